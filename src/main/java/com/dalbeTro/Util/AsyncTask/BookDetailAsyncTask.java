/*
 * Fetches one book's details through URLConn.detailConn on a background thread, showing loadView
 * while it runs. Back on the UI thread, it parses the reply into the BookInfo at position. It
 * stores the raw bookInfo object as a string, builds a BookDetail list from the paired detail and
 * return_date arrays, and then refreshes SearchResultActivity's shared adapter. With detailType
 * "detail" it only reveals the given panel. Any other type builds a Bundle from moreDetail and
 * starts the passed Intent.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.BookDetail;
import com.dalbeTro.Util.Object.BookInfo;
import com.dalbeTro.Util.Object.BookMoreDrtail;
import com.dalbeTro.View.Main.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书的详细信息
 */
public class BookDetailAsyncTask extends AsyncTask<String, Integer, Integer>{
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask runs the two in that order.
	 */
	private String detailResult = "";
	private Context context;
	private LinearLayout ll;
	private RelativeLayout loadView;
	private String bookId;
	private List<BookInfo> bookInfoList;
	private int position;
	private String detailType;
	private Intent intent;
	private List<Integer> showList;
	
	public BookDetailAsyncTask(Context context, LinearLayout ll, RelativeLayout loadView, String bookId, List<BookInfo> bookInfoList, int position, String detailType, Intent intent, List<Integer> showList) {
		super();
		this.context = context;
		this.ll = ll;
		this.loadView = loadView;
		this.bookId = bookId;
		this.bookInfoList = bookInfoList;
		this.position = position;
		this.detailType = detailType;
		this.intent = intent;
		this.showList = showList;
	}

	@Override
	protected void onPreExecute() {
		loadView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		detailResult = urlConn.detailConn(bookId);
		// Returns nothing: the reply is handed over through detailResult.
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		try {
			JSONObject object = new JSONObject(detailResult);
			JSONObject bookInfoObject = new JSONObject(detailResult).getJSONObject("bookInfo");
			bookInfoList.get(position).setBook_info(bookInfoObject.toString());
			JSONArray detailArray = object.getJSONArray("detail");
			JSONArray return_dataArray = object.getJSONArray("return_date");
			List<BookDetail> bookdetailList=new ArrayList<BookDetail>();
			// The two arrays are read at the same index. If return_date has fewer entries,
			// JSONException is thrown and caught here, so the book keeps its old detail list even
			// though its bookInfo string was already updated.
			for(int i=0;i<detailArray.length();i++){
				JSONObject detailObject = (JSONObject) detailArray.get(i);
				JSONObject return_dataObject=(JSONObject) return_dataArray.get(i);
				BookDetail bookdetail=new BookDetail();
				bookdetail.setIfThere(detailObject.getString("ifThere"));
				bookdetail.setPlace(detailObject.getString("place"));
				bookdetail.setReturn_date(return_dataObject.getString("date"));
				bookdetailList.add(bookdetail);
			}
			bookInfoList.get(position).setBookDetailList(bookdetailList);
			// The adapter is reached through a static field, so rows rebind with the new detail
			// rows.
			SearchResultActivity.search_book_adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hidden even when parsing failed.
		loadView.setVisibility(View.GONE);
		// Any type other than "detail" needs a non-null intent. searchBookAdapter passes "detail"
		// with a null intent.
		if(detailType.equals("detail")){
			ll.setVisibility(View.VISIBLE);
		}else{
			SearchResultActivity activity=new SearchResultActivity();
			BookMoreDrtail bmd = activity.moreDetail(bookInfoList.get(position).getBook_info());
			// Marks the book as already fetched, the same flag searchBookAdapter checks before
			// requesting again.
			showList.set(position, 1);
			Bundle bundle=new Bundle();
			bundle.putSerializable("book_info", bmd);
			bundle.putString("imgURL", "http://203.0.113.10/web/BinHandler.dxml?cmdACT=frontcover&KEYID="+bookInfoList.get(position).getImgUrl());
			bundle.putString("bookId", bookId);
			intent.putExtras(bundle);
			loadView.setVisibility(View.GONE);
			context.startActivity(intent);
			SearchResultActivity.instance.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	    
	}
}
