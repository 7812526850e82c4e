/*
 * Fetches the user's bookshelf as a JSON array in the background and appends one MyBook per record
 * to the list the caller's adapter displays. The loading view is shown before the request.
 * Afterwards, on the UI thread, the adapter is notified, the loading view is hidden and the
 * content view is shown. An empty-shelf view is also shown when the reply held no records.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeTro.Util.Adapter.myBookExpandableAdapter;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.MyBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookAsyncTask extends AsyncTask<String, Integer, Integer> {
	private List<MyBook> myBookList = new ArrayList<MyBook>();
	private myBookExpandableAdapter my_books_adapter;
	private RelativeLayout loadView, view, nobook_view;
	private Context context;
	private String cookie;
	/**
	 * The record count from the reply, read later in onPostExecute; it stays 0 when the reply does
	 * not parse as an array.
	 */
	private int n = 0;

	public MyBookAsyncTask(Context context, RelativeLayout loadView,
			RelativeLayout view, String cookie,
			myBookExpandableAdapter my_books_adapter, List<MyBook> myBookList,
			RelativeLayout nobook_view) {
		this.context = context;
		this.loadView = loadView;
		this.view = view;
		this.cookie = cookie;
		this.my_books_adapter = my_books_adapter;
		// The list is shared with the adapter, so records added here appear once
		// notifyDataSetChanged runs.
		this.myBookList = myBookList;
		this.nobook_view = nobook_view;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		String result = urlConn.infoConn(cookie, "library/Info/bookshelf.php");
		try {
			JSONArray jsonArray = new JSONArray(result);
			n = jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dataRecord = (JSONObject) jsonArray.get(i);
				MyBook myBook = new MyBook();
				myBook.setBookName(dataRecord.getString("bookName"));
				myBook.setMainPeople(dataRecord.getString("mainPeople"));
				myBook.setPublishName(dataRecord.getString("publishName"));
				myBook.setISBN(dataRecord.getString("ISBN"));
				myBook.setClassNumber(dataRecord.getString("classNumber"));
				myBook.setBookType(dataRecord.getString("bookType"));
				// Existing entries are kept; each record is added after them.
				myBookList.add(myBook);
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
		my_books_adapter.notifyDataSetChanged();
		loadView.setVisibility(View.GONE);
		view.setVisibility(RelativeLayout.VISIBLE);
		// n is the array length, set before the loop. An empty array or an unparseable reply shows
		// the empty view; a record that fails partway through does not, because n is already
		// nonzero.
		if(n==0){
			nobook_view.setVisibility(RelativeLayout.VISIBLE);
		}
	}
}
