/*
 * Opens each record screen from the personal area and checks its lists against the local server's
 * data. Group rows are read straight from the list's child views. Details are read either by
 * expanding a group or by asking the adapter for a child view. The renewal test keeps two loan
 * screens of one account open: one loaded before the other renews a book to its limit. Because the
 * server state outlives each test, counts are compared only with lists just loaded.
 */
package com.dalbeTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbeTro.Tool.BoolDialog;
import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Personal.MyArrangeActivity;
import com.dalbeTro.View.Personal.MyBookActivity;
import com.dalbeTro.View.Personal.MyBorrowActivity;
import com.dalbeTro.View.Personal.MyPayActivity;
import com.example.ilibrary.R;

import java.time.LocalDate;

import org.junit.Test;

/** 我的书架、我的财务、我的借阅与续借：从首页的头像进个人界面，再点各行 */
public class RecordsTest extends AppTest {

	/**
	 * Each test sets this before row() runs; row() clicks inside this screen and expects the next
	 * screen to start from it.
	 */
	private PersonalActivity personal;

	/** 点个人界面里以 rowText 为文字的那一行（PersonalActivity 在代码里改了行的 id） */
	private <T extends android.app.Activity> T row(int rowText, Class<T> screen) {
		((View) personal.findViewById(rowText).getParent()).performClick();
		// The label is found by resource id, and its parent row takes the click.
		return next(personal, screen);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 点开第 i 组后显示的详情行 */
	private View expand(ExpandableListView list, int i) {
		// Position i and id 0 act as a click on group i. The detail row then sits at child i + 1,
		// which holds only while no earlier group is expanded and the list is at its top.
		list.performItemClick(list.getChildAt(i), i, 0);
		settle();
		return list.getChildAt(i + 1);
	}

	@Test
	public void bookshelfListsBooksOrShowsEmptyView() {
		personal = personal(USER, PASSWD);
		MyBookActivity shelf = row(R.id.my_book_text, MyBookActivity.class);
		ExpandableListView books = shelf.findViewById(R.id.my_books);
		assertEquals(3, books.getChildCount());
		assertEquals("Java编程思想", text(books.getChildAt(0), R.id.myBookName));
		assertEquals("三体", text(books.getChildAt(2), R.id.myBookName));
		View info = expand(books, 0);
		assertEquals("(美)埃克尔著 ; 陈昊鹏译", text(info, R.id.mainPeople_text));
		assertEquals("978-7-111-21382-6", text(info, R.id.ISBN_text));
		assertEquals(View.GONE, shelf.findViewById(R.id.nobook_view).getVisibility());

		// A second account whose password holds +, & and %; its shelf is empty, so the empty view
		// shows and the list counts zero.
		personal = personal("201230560002", "abc+1&2%3");
		shelf = row(R.id.my_book_text, MyBookActivity.class);
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.nobook_view).getVisibility());
		assertEquals(0, ((ExpandableListView) shelf.findViewById(R.id.my_books)).getCount());
	}

	@Test
	public void financeShowsArrearsAndPaidRecords() {
		personal = personal(USER, PASSWD);
		// There are two owed items, and expanding the first shows its amount and place; the right
		// menu button leads on to the paid records.
		MyArrangeActivity arrears = row(R.id.my_finance_text, MyArrangeActivity.class);
		ExpandableListView owed = arrears.findViewById(R.id.my_arrange);
		assertEquals(2, owed.getChildCount());
		assertEquals("算法导论", text(owed.getChildAt(0), R.id.note));
		assertEquals("Effective Java", text(owed.getChildAt(1), R.id.note));
		View info = expand(owed, 0);
		assertEquals("2.30", text(info, R.id.amount_text));
		assertEquals("五山校区中文书库", text(info, R.id.place_text));

		arrears.findViewById(R.id.white_menu_right).performClick();
		ListView paid = next(arrears, MyPayActivity.class).findViewById(R.id.my_pay);
		assertEquals(2, paid.getChildCount());
		assertEquals("C程序设计", text(paid.getChildAt(0), R.id.note));
		assertEquals("1.50", text(paid.getChildAt(0), R.id.amount_text));
		assertEquals("围城", text(paid.getChildAt(1), R.id.note));
		assertEquals("2014-11-05", text(paid.getChildAt(1), R.id.time_text));
	}

	/** 第 i 本借阅的书的详情（应还日期、续借次数、是否超期），由列表的适配器画出 */
	private static View info(ExpandableListView list, int i) {
		// getChildView with no view to reuse builds a new detail view on each call. A group need
		// not be expanded, and each result is a snapshot of the adapter at that moment.
		return list.getExpandableListAdapter().getChildView(i, 0, true, null, list);
	}

	/** 点借阅行 i 的续借按钮并确认 */
	private void renew(MyBorrowActivity screen, int i) {
		ImageView button = ((ExpandableListView) screen.findViewById(R.id.my_borrows)).getChildAt(i).findViewById(R.id.borrow);
		button.performClick();
		BoolDialog confirm = screen.findViewById(R.id.bool_dialog);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertEquals("是否确定续借此书？", text(confirm, R.id.bool_dialog_text));
		confirm.ok_btn.performClick();
		// settle() runs the renewal request, and any reload it starts, before the dialog is
		// checked.
		settle();
		assertEquals(View.GONE, confirm.getVisibility());
	}

	/** 回复对话框的文字，读后点确定关掉 */
	private static String reply(MyBorrowActivity screen) {
		View dialog = screen.findViewById(R.id.dialog);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		String text = text(dialog, R.id.dialog_text);
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(View.GONE, dialog.getVisibility());
		return text;
	}

	/**
	 * 续借按钮只给未超期且续借 0/2、1/2 的书；回复 timeOut、success（列表重新载入）、failed（列表载入后
	 * 服务器上这本书已续满）各有其对话框。服务器状态在整个 JVM 里保留，所以都与刚显示的列表比较。
	 */
	@Test
	public void loansOfferRenewalByStateAndShowEachReply() throws Exception {
		personal = personal(USER, PASSWD);
		MyBorrowActivity stale = row(R.id.my_borrow_text, MyBorrowActivity.class);
		ExpandableListView loans = stale.findViewById(R.id.my_borrows);
		assertEquals(4, loans.getChildCount());
		// pick is the renewable loan with the highest count so far. best holds that count's first
		// digit as a char code and starts below any digit, so a 1/2 loan wins over 0/2 and the
		// loop below needs fewer rounds.
		int pick = -1, best = -1;
		boolean overdue = false, full = false;
		for (int i = 0; i < 4; i++) {
			View info = info(loans, i);
			String num = text(info, R.id.borrowedNum_text);
			// A loan is renewable only when it is not overdue and its count is not 2/2; exactly
			// then its button must have a click listener and the matching background.
			boolean late = text(info, R.id.borrowed_text).equals("是"), can = !late && !num.equals("2/2");
			overdue |= late;
			full |= !late && num.equals("2/2");
			ImageView button = loans.getChildAt(i).findViewById(R.id.borrow);
			assertEquals(num + late, can, button.hasOnClickListeners());
			assertEquals(can ? R.drawable.reborrow_btn_select : R.drawable.no_reborrow_select,
					shadowOf(button.getBackground()).getCreatedFromResId());
			if (can && num.charAt(0) > best) {
				best = num.charAt(0);
				pick = i;
			}
		}
		assertTrue("overdue and 2/2 loans are listed", overdue && full);
		assertTrue("a loan can still be renewed", pick >= 0);
		String name = text(loans.getChildAt(pick), R.id.bookName);

		final int late = pick;
		// serverDown points the HTTP proxy at a closed port, so this renewal cannot reach the
		// server.
		serverDown(() -> renew(stale, late));
		assertEquals("网络请求错误，请检查网络", reply(stale));

		// 另一个借阅界面把这本书续满
		MyBorrowActivity fresh = row(R.id.my_borrow_text, MyBorrowActivity.class);
		ExpandableListView list = fresh.findViewById(R.id.my_borrows);
		ImageView button;
		// Each success reloads the list. The same book stays at pick, the first digit of its count
		// grows by one (e.g. 0/2 to 1/2) and its due date moves 30 days later. The loop stops once
		// the button loses its listener, which must be at 2/2.
		do {
			View before = info(list, pick);
			renew(fresh, pick);
			assertEquals("续借成功", reply(fresh));
			View after = info(list, pick);
			assertEquals(name, text(list.getChildAt(pick), R.id.bookName));
			assertEquals(text(before, R.id.borrowedNum_text).charAt(0) + 1, text(after, R.id.borrowedNum_text).charAt(0));
			assertEquals(LocalDate.parse(text(before, R.id.DateLine_text)).plusDays(30).toString(), text(after, R.id.DateLine_text));
			button = list.getChildAt(pick).findViewById(R.id.borrow);
		} while (button.hasOnClickListeners());
		assertEquals("2/2", text(info(list, pick), R.id.borrowedNum_text));

		// 旧列表上仍有按钮，服务器拒绝
		renew(stale, pick);
		assertEquals("本书不需要续借", reply(stale));
		assertTrue(((ImageView) loans.getChildAt(pick).findViewById(R.id.borrow)).hasOnClickListeners());
	}
}
