package com.dalbeTro;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Personal.*;
import com.example.ilibrary.R;

import org.junit.Test;

public class RecordsTest extends AppTest {

	private PersonalActivity personal(String user, String passwd) {
		SearchActivity search = start(user, passwd);
		search.findViewById(R.id.data).performClick();
		return next(search, PersonalActivity.class);
	}

	@Test
	public void explore() {
		PersonalActivity p = personal(USER, PASSWD);
		p.findViewById(R.id.my_book).performClick();
		MyBookActivity b = next(p, MyBookActivity.class);
		ExpandableListView l = b.findViewById(R.id.my_books);
		System.out.println("BOOK groups " + l.getExpandableListAdapter().getGroupCount() + " children " + l.getChildCount());
		p.findViewById(R.id.my_finance).performClick();
		MyArrangeActivity a = next(p, MyArrangeActivity.class);
		ExpandableListView al = a.findViewById(R.id.my_arrange);
		System.out.println("ARR groups " + al.getExpandableListAdapter().getGroupCount() + " children " + al.getChildCount());
		a.findViewById(R.id.white_menu_right).performClick();
		MyPayActivity pay = next(a, MyPayActivity.class);
		ListView pl = pay.findViewById(R.id.my_pay);
		System.out.println("PAY " + pl.getCount() + " children " + pl.getChildCount());
		p.findViewById(R.id.my_borrow).performClick();
		MyBorrowActivity br = next(p, MyBorrowActivity.class);
		ExpandableListView bl = br.findViewById(R.id.my_borrows);
		System.out.println("BOR groups " + bl.getExpandableListAdapter().getGroupCount() + " children " + bl.getChildCount());
	}
}
