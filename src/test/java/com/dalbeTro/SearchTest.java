package com.dalbeTro;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Main.SearchResultActivity;
import com.example.ilibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

	@Test
	public void explore() throws Exception {
		SearchActivity search = start(USER, PASSWD);
		SearchResultActivity res = (SearchResultActivity) null;
		enter((EditTextView) search.findViewById(R.id.search_edit_text), "java");
		res = next(search, SearchResultActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) res.findViewById(R.id.search_books);
		ListView l = p.getRefreshableView();
		System.out.println("XX count " + l.getCount() + " mode " + p.getMode() + " cur " + p.getCurrentMode() + " h " + p.getHeight() + " childs " + l.getChildCount()+ " disp "+com.dalbeTro.Util.Object.Constant.displayHeight);
		l.setSelection(l.getCount() - 1);
		settle();
		System.out.println("XX last " + l.getLastVisiblePosition() + " childs " + l.getChildCount());
		int x = p.getWidth() / 2, y = p.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
		System.out.println("XX state refreshing " + p.isRefreshing() + " tasks " );
		settle();
		System.out.println("XX count " + l.getCount());
	}
}
