package com.dalbeTro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.dalbeTro.Tool.BoolDialog;
import com.dalbeTro.View.Main.LoginActivity;
import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.example.ilibrary.R;

import org.junit.Test;

public class PersonalTest extends AppTest {

	private PersonalActivity personal() {
		SearchActivity search = start(USER, PASSWD);
		search.findViewById(R.id.data).performClick();
		return next(search, PersonalActivity.class);
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personalAreaShowsProfileAndLogsOut() {
		PersonalActivity p = personal();
		assertEquals("张明", text(p, R.id.name));
		assertEquals("本科生", text(p, R.id.student_type));
		System.out.println("SIG " + text(p, R.id.signature_info));
		p.findViewById(R.id.logout).performClick();
		BoolDialog d = (BoolDialog) p.findViewById(R.id.bool_dialog);
		assertEquals(View.VISIBLE, d.getVisibility());
		d.ok_btn.performClick();
		SharedPreferences prefs = p.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		assertEquals("", prefs.getString("cookie_file", ""));
		assertTrue(p.isFinishing());
		next(p, LoginActivity.class);
	}
}
