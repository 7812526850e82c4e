/*
 * Exercises the home and result screens against the local server: hot books, typed and dictated
 * queries, paging by pull-up, empty and failed replies, the holdings toggle on each row and the
 * book detail screen. Helpers find the search field by the number the screens give it. They read
 * rows from the ListView inside the PullToRefreshListView, whose first position is the pull header
 * and last the footer. Each action is followed by settle(), and covers that load on other threads
 * are awaited with waitFor().
 */
package com.dalbeTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.Tool.LinearInfo;
import com.dalbeTro.View.Main.BookDetailActivity;
import com.dalbeTro.View.Main.LoginActivity;
import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Main.SearchResultActivity;
import com.example.ilibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

	/** The search field; both screens renumber it 2 in initSize. */
	private EditTextView field(Activity a) {
		return (EditTextView) a.findViewById(2);
	}

	private ListView list(Activity a) {
		// The inner ListView holds the adapter, so its positions and counts include the header and
		// footer.
		return ((PullToRefreshListView) a.findViewById(R.id.search_books)).getRefreshableView();
	}

	/** Row i of the results (the list's first position is the pull header). */
	private View row(Activity a, int i) {
		ListView l = list(a);
		// Only visible rows are children, so book i, at position i + 1, is that child index less
		// the first visible position; e.g. with position 5 first visible, book 4 is child 0.
		return l.getChildAt(i + 1 - l.getFirstVisiblePosition());
	}

	private String name(Activity a, int i) {
		// Scrolls book i into view first, so row() finds a child for it.
		list(a).setSelection(i + 1);
		settle();
		return ((TextView) row(a, i).findViewById(R.id.book_name)).getText().toString();
	}

	/** Books held by the list: its count less the pull header and footer. */
	private int books(Activity a) {
		// E.g. 25 books give a count of 27.
		return list(a).getCount() - 2;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The words spoken into the dictation dialog the mic opens. */
	private void say(Activity a, String words) {
		field(a).say.performClick();
		// The mic opens an AlertDialog whose view is an EditText; the words typed there are
		// submitted by the positive button as the query.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(words);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Scrolls to the last book and drags the list up past its footer, as a finger does. */
	private void pullUp(Activity a) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.search_books);
		// Count - 2 is the last book's position, just before the footer.
		p.getRefreshableView().setSelection(p.getRefreshableView().getCount() - 2);
		settle();
		// The drag starts 20 px above the bottom edge, moves up 40 px every 10 ms for ten steps
		// and lifts 400 px higher at 200 ms.
		int x = p.getWidth() / 2, y = p.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
		settle();
	}

	@Test
	public void homeSearchesHotBooksAndTitlesAndOpensPersonOrLogin() {
		SearchActivity search = start(USER, PASSWD);
		// Child 1 of the hot-book row is a title, and tapping it opens results whose first book
		// has that title.
		TextView hot = (TextView) ((LinearLayout) search.findViewById(R.id.books)).getChildAt(1);
		hot.performClick();
		SearchResultActivity result = next(search, SearchResultActivity.class);
		assertEquals(hot.getText().toString(), name(result, 0));

		enter(field(search), "Effective");
		result = next(search, SearchResultActivity.class);
		assertEquals(1, books(result));
		assertEquals("Effective Java", name(result, 0));

		// With a stored login the person icon opens the personal area; once the preferences are
		// cleared it opens the login screen.
		search.findViewById(R.id.data).performClick();
		assertEquals(PersonalActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		search.getSharedPreferences("cookie_file", Context.MODE_PRIVATE).edit().clear().commit();// 如注销后
		search.findViewById(R.id.data).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void voiceSearchJoinsDictatedWordsOnBothScreens() {
		SearchActivity search = start(USER, PASSWD);
		// Dictation on the home screen opens the result screen, while on the result screen it
		// reruns the search in place.
		say(search, "Head First Java");
		SearchResultActivity result = next(search, SearchResultActivity.class);
		assertEquals("Head First Java", field(search).getText());
		assertEquals(1, books(result));
		assertEquals("Head First Java", name(result, 0));

		say(result, "Thinking in Java");
		assertEquals("Thinking in Java", field(result).getText());
		assertEquals(1, books(result));
		assertEquals("Thinking in Java", name(result, 0));
	}

	@Test
	public void resultsPageOnToTheEndAndNewSearchesReplaceThem() throws Exception {
		SearchActivity search = start(USER, PASSWD);
		enter(field(search), "java");
		final SearchResultActivity result = next(search, SearchResultActivity.class);
		// The first page holds 20 books, and the cover loads on another thread, so it is awaited.
		assertEquals(20, books(result));
		assertEquals("Java编程思想", name(result, 0));
		waitFor(() -> ((ImageView) row(result, 0).findViewById(R.id.book_img)).getDrawable() != null);
		assertNotNull(((ImageView) row(result, 0).findViewById(R.id.book_img)).getDrawable());

		pullUp(result);// 第2页追加
		assertEquals(25, books(result));
		assertEquals("Java测试驱动开发", name(result, 24));
		assertEquals(null, dialogText(result));
		pullUp(result);// 第3页为空
		assertEquals(25, books(result));
		assertEquals("没有更多书籍", dialogText(result));
		// OK closes the no-more dialog, and the list must no longer be refreshing.
		result.findViewById(R.id.dialog_ok).performClick();
		assertFalse(((PullToRefreshListView) result.findViewById(R.id.search_books)).isRefreshing());

		enter(field(result), "Python");
		// A query with no match shows the empty view, and a later search with results hides it.
		assertEquals(View.VISIBLE, result.findViewById(R.id.nobook_view).getVisibility());
		enter(field(result), "三体");
		assertEquals(View.GONE, result.findViewById(R.id.nobook_view).getVisibility());
		assertEquals(1, books(result));
		assertEquals("三体", name(result, 0));

		// With the proxy at a closed port the request fails, the load view is hidden and the
		// timeout dialog appears.
		serverDown(() -> enter(field(result), "java"));
		assertEquals("网络请求超时，请检查网络", dialogText(result));
		assertEquals(View.GONE, result.findViewById(R.id.load_view).getVisibility());
		result.findViewById(R.id.dialog_ok).performClick();
		// Only the first request ending in /library.php goes to a server answering HTML, and that
		// reply gives the error dialog rather than the timeout one.
		firstReply("/library.php", "<html>error</html>", () -> enter(field(result), "java"));// 回复不是书目
		assertEquals("网络请求错误，请检查网络", dialogText(result));
		assertEquals(View.GONE, result.findViewById(R.id.load_view).getVisibility());
	}

	@Test
	public void rowArrowTogglesHoldingsAndTapOpensDetails() throws Exception {
		SearchActivity search = start(USER, PASSWD);
		enter(field(search), "Java核心技术");
		final SearchResultActivity result = next(search, SearchResultActivity.class);
		assertEquals(2, books(result));

		// The arrow shows two holdings: one lent, with a return date after today, and one on the
		// shelf. Two more presses hide and then show them again.
		row(result, 0).findViewById(R.id.more).performClick();
		settle();
		LinearLayout holdings = (LinearLayout) row(result, 0).findViewById(R.id.hideRelativeLayout);
		assertEquals(View.VISIBLE, holdings.getVisibility());
		assertEquals(2, holdings.getChildCount());
		LinearInfo lent = (LinearInfo) holdings.getChildAt(0), there = (LinearInfo) holdings.getChildAt(1);
		assertEquals("借出", lent.ifThere.getText().toString());
		assertEquals("五山校区中文书库", lent.place.getText().toString());
		assertTrue(LocalDate.parse(lent.return_date.getText()).isAfter(LocalDate.now()));
		assertEquals("在馆", there.ifThere.getText().toString());
		assertEquals("大学城校区中文书库", there.place.getText().toString());
		row(result, 0).findViewById(R.id.more).performClick();
		settle();
		assertEquals(View.GONE, row(result, 0).findViewById(R.id.hideRelativeLayout).getVisibility());
		row(result, 0).findViewById(R.id.more).performClick();
		settle();
		assertEquals(View.VISIBLE, row(result, 0).findViewById(R.id.hideRelativeLayout).getVisibility());

		enter(field(result), "三体");
		assertEquals(View.GONE, row(result, 0).findViewById(R.id.hideRelativeLayout).getVisibility());// 新结果都收起
		// Position 1 is the first book, after the pull header.
		list(result).performItemClick(row(result, 0), 1, 0);
		settle();
		final BookDetailActivity detail = next(result, BookDetailActivity.class);
		// initSize renumbers the fields: 3 书名, 5 主要负责人, 7 出版资料, 12..22 丛编项..索书号
		String[] fields = {"书名：三体", "主要负责人：刘慈欣著", "出版资料：北京 : 人民邮电出版社, 2008", "丛编项：中文图书",
				"载体形态：302页 ; 24cm", "主题：科学幻想小说-中国-当代", "中图分类：I247.5", "ISBN：978-7-5366-9293-0", "索书号：I247.5/L693"};
		int[] ids = {3, 5, 7, 12, 14, 16, 18, 20, 22};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(fields[i], text(detail, ids[i]));
		}
		assertEquals("雨果奖获奖作品", text(detail, R.id.book_brief_content));
		ImageView cover = (ImageView) detail.findViewById(R.id.book_img);
		waitFor(() -> cover.getDrawable() != null);
		assertNotNull(cover.getDrawable());
	}
}
