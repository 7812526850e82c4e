/*
 * Asks the server to renew one loan and reports the outcome in a dialog. doInBackground sends the
 * renewal with the loan url, cookie, borrowedNum and number. Only when the reply is "success" does
 * it fetch the loan list again into a separate list. onPostExecute hides the loading view, shows a
 * message for each known reply, and on success replaces the caller's shared loan list with the
 * fetched one before notifying the adapter.
 */
package com.dalbeTro.Util.AsyncTask;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Adapter.myBorrowExpandableAdapter;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.MyBorrow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReBorrowAsyncTask extends AsyncTask<String, Integer, Integer> {
	private RelativeLayout load_view;
	/**
	 * content holds the renewal reply; it is compared with "success", "failed" and "timeOut".
	 */
	private String url, cookie, borrowedNum, number, content;
	private Dialog dialog;
	private myBorrowExpandableAdapter my_borrows_adapter;
	private List<MyBorrow> myBorrowList = new ArrayList<MyBorrow>();
	/**
	 * Filled off the UI thread and copied into myBorrowList only in onPostExecute.
	 */
	private List<MyBorrow> reloaded = new ArrayList<MyBorrow>();

	public ReBorrowAsyncTask(String url, String cookie, String borrowedNum,
			String number, RelativeLayout load_view, Dialog dialog,
			myBorrowExpandableAdapter my_borrows_adapter,
			List<MyBorrow> myBorrowList) {
		this.url = url;
		this.cookie = cookie;
		this.borrowedNum = borrowedNum;
		this.number = number;
		this.load_view = load_view;
		this.dialog = dialog;
		this.my_borrows_adapter = my_borrows_adapter;
		this.myBorrowList = myBorrowList;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlCon = new URLConn();
		// The four request values are written to the log before the reply is checked.
		content = urlCon.reBorrow(url, cookie, borrowedNum, number);
		Log.e("url", url);
		Log.e("borrowedNum", borrowedNum);
		Log.e("number", number);
		Log.e("content", content);
		// Only a success reply triggers the second request for the loan list.
		if (content.equals("success")) {
			String result = urlCon.infoConn(cookie,
					"library/Info/borrow.php");
			// The loans are read into reloaded, which replaces the list on the UI thread. If the
			// reloaded reply fails to parse, the list ends up empty or partly filled instead of
			// holding the old loans.
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dataRecord = (JSONObject) jsonArray.get(i);
					MyBorrow myBorrow = new MyBorrow();
					myBorrow.setBookName(dataRecord.getString("bookname"));
					myBorrow.setBorrowTime(dataRecord.getString("BeginDate"));
					myBorrow.setReturnTime(dataRecord.getString("DateLine"));
					myBorrow.setRenewNum(dataRecord.getString("borrowedNum"));
					myBorrow.setIfOverTime(dataRecord.getString("borrowed"));
					myBorrow.setUrl(dataRecord.getString("borrowedUrl"));
					reloaded.add(myBorrow);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		load_view.setVisibility(RelativeLayout.GONE);
		// Each of the three known replies shows the dialog with its own message; any other reply
		// only hides the loading view.
		if (content.equals("success")) {
			dialog.setWrongText("续借成功");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(RelativeLayout.VISIBLE);
			// The list is cleared and refilled in place, not reassigned, so the adapter holding
			// the same list object sees the new loans.
			myBorrowList.clear();
			myBorrowList.addAll(reloaded);
			my_borrows_adapter.notifyDataSetChanged();
		} else if (content.equals("failed")) {
			dialog.setWrongText("本书不需要续借");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(RelativeLayout.VISIBLE);
		} else if (content.equals("timeOut")) {
			dialog.setWrongText("网络请求错误，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(RelativeLayout.VISIBLE);
		}
	}
}
