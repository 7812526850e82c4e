/*
 * Loads the user's library finance record in the background and places it on the screen.
 * doInBackground fetches one JSON object using the session cookie. It turns the object's
 * payedMoney and arrangeMoney arrays into PayMoney and ArrangeMoney lists and stores both on the
 * MyMoney object passed in by the caller. onPreExecute shows the loading view. onPostExecute tells
 * the adapter to redraw and then swaps the loading view for the content view, so the adapter reads
 * the MyMoney lists only after doInBackground has finished.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeTro.Util.Adapter.myArrangeExpandableAdapter;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.ArrangeMoney;
import com.dalbeTro.Util.Object.MyMoney;
import com.dalbeTro.Util.Object.PayMoney;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyAsyncTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * The constructor replaces this default with the caller's object, so the caller's MyMoney is
	 * the one that gets filled.
	 */
	private MyMoney myMoney = new MyMoney();
	private Context context;
	private RelativeLayout loadView, view;
	private String cookie;
	private myArrangeExpandableAdapter my_arrange_adapter;
	public MoneyAsyncTask(Context context, RelativeLayout loadView,
			RelativeLayout view, MyMoney myMoney, String cookie,
			myArrangeExpandableAdapter my_arrange_adapter) {
		this.context=context;
		this.loadView=loadView;
		this.view=view;
		this.myMoney=myMoney;
		this.cookie=cookie;
		this.my_arrange_adapter=my_arrange_adapter;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		String result = urlConn.infoConn(cookie, "library/Info/finance.php");
		try {
			JSONObject object = new JSONObject(result);
			// Both arrays must be present; if either key is missing, JSONException is thrown and
			// neither list is set.
			JSONArray payedMoneyArray = object.getJSONArray("payedMoney");
			JSONArray arrangeMoneyArray = object.getJSONArray("arrangeMoney");
			List<PayMoney> payedMoneyList = new ArrayList<PayMoney>();
			for (int i = 0; i < payedMoneyArray.length(); i++) {
				JSONObject dataRecord = (JSONObject) payedMoneyArray.get(i);
				PayMoney payedMoney = new PayMoney();
				payedMoney.setPlace(dataRecord.getString("place"));
				payedMoney.setType(dataRecord.getString("type"));
				payedMoney.setAmount(dataRecord.getString("amount"));
				payedMoney.setTime(dataRecord.getString("time"));
				payedMoney.setNote(dataRecord.getString("note"));
				payedMoneyList.add(payedMoney);
			}
			List<ArrangeMoney> arrangeMoneyList = new ArrayList<ArrangeMoney>();
			for (int i = 0; i < arrangeMoneyArray.length(); i++) {
				// Each record must have all five string keys, or the loop stops at that record
				// with a JSONException.
				JSONObject dataRecord = (JSONObject) arrangeMoneyArray.get(i);
				ArrangeMoney arrangeMoney = new ArrangeMoney();
				arrangeMoney.setPlace(dataRecord.getString("place"));
				arrangeMoney.setType(dataRecord.getString("type"));
				arrangeMoney.setAmount(dataRecord.getString("amount"));
				arrangeMoney.setTime(dataRecord.getString("time"));
				arrangeMoney.setNote(dataRecord.getString("note"));
				arrangeMoneyList.add(arrangeMoney);
			}
			// The lists are attached only after both arrays parse completely, so a bad record
			// leaves myMoney holding whatever lists it had before.
			myMoney.setPayedMoneyList(payedMoneyList);
			myMoney.setArrangeMoneyList(arrangeMoneyList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The Integer result is never used; onPostExecute runs the same steps whether or not the
		// parse succeeded.
		return null;
	}

	@Override
	protected void onPreExecute() {
		loadView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Integer result) {
		my_arrange_adapter.notifyDataSetChanged();
		loadView.setVisibility(View.GONE);
		view.setVisibility(RelativeLayout.VISIBLE);
	}
}
