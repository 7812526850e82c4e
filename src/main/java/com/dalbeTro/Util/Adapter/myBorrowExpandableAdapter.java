/*
 * Lists borrowed books as expandable groups. Each header shows the book name and a renew button
 * whose image and click handling depend on the overdue flag and renewal count, and the single
 * child shows borrow date, return date, renewal count and overdue flag. Tapping an enabled renew
 * button opens the shared bool_dialog. Confirming it hides the dialog, shows load_view and starts
 * a ReBorrowAsyncTask with the row's url, the cookie, the renewal count and the position. The
 * constructor stores itself in the static instance, and that field is what the task receives as
 * the adapter.
 */
package com.dalbeTro.Util.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BoolDialog;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.AsyncTask.ReBorrowAsyncTask;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.MyBorrow;

import java.util.ArrayList;
import java.util.List;

public class myBorrowExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<MyBorrow> myBorrowList = new ArrayList<MyBorrow>();
	private int height = Constant.displayHeight;
	private int width = Constant.displayWidth;
	/**
	 * Passed unchanged into each renew listener and from there to the task.
	 */
	private String cookie;
	private BoolDialog bool_dialog;
	private Dialog dialog;
	private RelativeLayout load_view;
	/**
	 * Every constructor call overwrites this, so it refers to the adapter created most recently.
	 * okOnClickListener passes this field to the task, not the enclosing adapter.
	 */
	public static myBorrowExpandableAdapter instance = null;

	public myBorrowExpandableAdapter(Context context,
			List<MyBorrow> myBorrowList, String cookie,
			BoolDialog bool_dialog, Dialog dialog, RelativeLayout load_view) {
		this.context = context;
		this.myBorrowList = myBorrowList;
		this.cookie = cookie;
		this.bool_dialog = bool_dialog;
		this.dialog = dialog;
		this.load_view = load_view;
		instance = this;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Always inflates a new layout and reads the entry at groupPosition. The one child per group
	 * holds the loan's dates, renewal count and overdue flag.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.listview_my_borrow_info, null);

		RelativeLayout first_view = (RelativeLayout) relativeLayout
				.findViewById(R.id.first_view);
		RelativeLayout second_view = (RelativeLayout) relativeLayout
				.findViewById(R.id.second_view);
		RelativeLayout third_view = (RelativeLayout) relativeLayout
				.findViewById(R.id.third_view);
		RelativeLayout fourth_view = (RelativeLayout) relativeLayout
				.findViewById(R.id.fourth_view);

		RelativeLayout.LayoutParams first_view_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, width / 6);
		RelativeLayout.LayoutParams second_view_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, width / 6);
		RelativeLayout.LayoutParams third_view_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, width / 6);
		RelativeLayout.LayoutParams fourth_view_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, width / 6);

		// Replacing the params drops the layout file's rules, so rows 2 to 4 are re-anchored below
		// line1, line2 and line3. Each row is width/6 high, which is 80 px at a width of 480.
		second_view_lp.addRule(RelativeLayout.BELOW, R.id.line1);
		third_view_lp.addRule(RelativeLayout.BELOW, R.id.line2);
		fourth_view_lp.addRule(RelativeLayout.BELOW, R.id.line3);

		first_view.setLayoutParams(first_view_lp);
		second_view.setLayoutParams(second_view_lp);
		third_view.setLayoutParams(third_view_lp);
		fourth_view.setLayoutParams(fourth_view_lp);

		TextView BeginDate_text = (TextView) relativeLayout
				.findViewById(R.id.BeginDate_text);
		TextView DateLine_text = (TextView) relativeLayout
				.findViewById(R.id.DateLine_text);
		TextView borrowedNum_text = (TextView) relativeLayout
				.findViewById(R.id.borrowedNum_text);
		TextView borrowed_text = (TextView) relativeLayout
				.findViewById(R.id.borrowed_text);

		BeginDate_text.setText(myBorrowList.get(groupPosition).getBorrowTime());
		DateLine_text
				.setText(myBorrowList.get(groupPosition).getReturnTime());
		borrowedNum_text.setText(myBorrowList.get(groupPosition).getRenewNum());
		borrowed_text
				.setText(myBorrowList.get(groupPosition).getIfOverTime());
		return relativeLayout;
	}

	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return myBorrowList.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.listview_my_borrow_name, null);

		RelativeLayout title_view = (RelativeLayout) relativeLayout
				.findViewById(R.id.title_view);
		RelativeLayout.LayoutParams title_view_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (width / 5.3));
		title_view.setLayoutParams(title_view_lp);

		TextView textView = (TextView) relativeLayout
				.findViewById(R.id.bookName);
		textView.setText(myBorrowList.get(groupPosition).getBookName());

		// Renewal is offered only when the loan is not overdue and fewer than two renewals were used
		if (myBorrowList.get(groupPosition).getIfOverTime().equals("是")) {
			// getIfOverTime must not be null here, or equals throws. An overdue loan always gets
			// the disabled image and no listener, whatever its renewal count.
			ImageView imageView = (ImageView) relativeLayout
					.findViewById(R.id.borrow);
			imageView.setBackgroundResource(R.drawable.no_reborrow_select);
		} else if (myBorrowList.get(groupPosition).getRenewNum().equals("0/2")
				|| myBorrowList.get(groupPosition).getRenewNum().equals("1/2")) {
			// Only the counts "0/2" and "1/2" make the button live. The listener captures this
			// row's url, count and position as a string, such as "3" for groupPosition 3.
			ImageView imageView = (ImageView) relativeLayout
					.findViewById(R.id.borrow);
			imageView.setBackgroundResource(R.drawable.reborrow_btn_select);
			imageView
					.setOnClickListener(new borrowOnClickListener(myBorrowList
							.get(groupPosition).getUrl(), cookie,
							myBorrowList.get(groupPosition).getRenewNum(), groupPosition+""));
		} else if (myBorrowList.get(groupPosition).getRenewNum().equals("2/2")) {
			// A count of "2/2" gets the disabled image. Any other count string on a loan that is
			// not overdue leaves the button with the layout's default look and no listener.
			ImageView imageView = (ImageView) relativeLayout
					.findViewById(R.id.borrow);
			imageView.setBackgroundResource(R.drawable.no_reborrow_select);
		}

		return relativeLayout;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * First of the two taps in a renewal: it holds the row's values until the user confirms in
	 * bool_dialog.
	 */
	private class borrowOnClickListener implements View.OnClickListener {
		private String url;
		private String cookie;
		private String borrowedNum;
		private String number;

		public borrowOnClickListener(String url, String cookie,
				String borrowedNum, String number) {
			this.url = url;
			this.cookie = cookie;
			this.borrowedNum = borrowedNum;
			this.number = number;
		}

		public void onClick(View v) {
			bool_dialog.bg
					.startAnimation(Constant.dialog_animation_show);
			// ok_btn is bound again on each tap, and one dialog serves every row, so confirming
			// acts on the row tapped last.
			bool_dialog.setVisibility(bool_dialog.VISIBLE);
			bool_dialog.ok_btn
					.setOnClickListener(new okOnClickListener(url, cookie,
							borrowedNum, number));
		}
	}
	
	private class okOnClickListener implements View.OnClickListener {
		private String url;
		private String cookie;
		private String borrowedNum;
		private String number;

		public okOnClickListener(String url, String cookie,
				String borrowedNum, String number) {
			this.url = url;
			this.cookie = cookie;
			this.borrowedNum = borrowedNum;
			this.number = number;
		}
		public void onClick(View v) {
			bool_dialog.bg
					.startAnimation(Constant.dialog_animation_hide);
			bool_dialog.setVisibility(bool_dialog.GONE);
			// load_view is shown before the task starts. The task receives load_view and dialog
			// together with instance and the full borrow list.
			load_view.setVisibility(RelativeLayout.VISIBLE);
			ReBorrowAsyncTask reBorrowAsyncTask = new ReBorrowAsyncTask(url,
					cookie, borrowedNum,number,load_view,dialog,instance,myBorrowList);
			reBorrowAsyncTask.execute();
		}

	}

}
