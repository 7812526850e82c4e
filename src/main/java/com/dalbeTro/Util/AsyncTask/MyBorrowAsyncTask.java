/*
 * Loads the user's current loans in the background and appends one MyBorrow per JSON record to the
 * list that backs the caller's adapter. The reply's keys are mapped onto the loan's fields:
 * bookname, BeginDate, DateLine, borrowedNum, borrowed and borrowedUrl. The loading and content
 * views are switched as in the other info tasks. The no-book view is shown when the reply had no
 * records.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeTro.Util.Adapter.myBorrowExpandableAdapter;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.MyBorrow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBorrowAsyncTask extends AsyncTask<String, Integer, Integer> {
	private List<MyBorrow> myBorrowList = new ArrayList<MyBorrow>();
	private myBorrowExpandableAdapter my_borrows_adapter;
	private RelativeLayout loadView, view, nobook_view;
	private Context context;
	private String cookie;
	/**
	 * Package-private, unlike the other fields; holds the reply's array length for onPostExecute.
	 */
	int n = 0;

	public MyBorrowAsyncTask(Context context, RelativeLayout loadView,
			RelativeLayout view, String cookie,
			myBorrowExpandableAdapter my_borrows_adapter,
			List<MyBorrow> myBorrowList, RelativeLayout nobook_view) {
		this.context = context;
		this.loadView = loadView;
		this.view = view;
		this.cookie = cookie;
		this.my_borrows_adapter = my_borrows_adapter;
		this.myBorrowList = myBorrowList;
		this.nobook_view = nobook_view;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		String result = urlConn.infoConn(cookie, "library/Info/borrow.php");
		try {
			// If the reply is not a JSON array, n stays 0 and nothing is added, so the no-book
			// view appears.
			JSONArray jsonArray = new JSONArray(result);
			n = jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dataRecord = (JSONObject) jsonArray.get(i);
				MyBorrow myBorrow = new MyBorrow();
				myBorrow.setBookName(dataRecord.getString("bookname"));
				myBorrow.setBorrowTime(dataRecord.getString("BeginDate"));
				myBorrow.setReturnTime(dataRecord.getString("DateLine"));
				myBorrow.setRenewNum(dataRecord.getString("borrowedNum"));
				myBorrow.setIfOverTime(dataRecord.getString("borrowed"));
				// borrowedUrl is kept on each loan; ReBorrowAsyncTask takes a url as the target of
				// a renewal.
				myBorrow.setUrl(dataRecord.getString("borrowedUrl"));
				myBorrowList.add(myBorrow);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		loadView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Integer result) {
		my_borrows_adapter.notifyDataSetChanged();
		loadView.setVisibility(View.GONE);
		view.setVisibility(RelativeLayout.VISIBLE);
		// Only the count from the reply decides this, so entries already in the list before the
		// task ran do not hide the view.
		if (n == 0) {
			nobook_view.setVisibility(RelativeLayout.VISIBLE);
		}
	}
}
