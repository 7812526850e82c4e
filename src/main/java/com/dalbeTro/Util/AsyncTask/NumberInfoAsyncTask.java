/*
 * Fetches the reader's account details in the background and writes them into the text views held
 * by NumberInfoTextView. The raw reply is kept in a field between the two threads and parsed in
 * onPostExecute. A missing key stops the filling at that field. The loading view is then hidden
 * and the scroll view is shown either way.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.NumberInfoTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberInfoAsyncTask extends AsyncTask<String, Integer, Integer> {
	private RelativeLayout loadView;
	private Context context;
	private NumberInfoTextView numberInfoTextView;
	private String cookie;
	private ScrollView scrollView;
	/**
	 * The raw reply, set in doInBackground and read in onPostExecute; it shares its name with that
	 * callback's parameter.
	 */
	private String result;
	public NumberInfoAsyncTask(Context context, RelativeLayout loadView,
			NumberInfoTextView numberInfoTextView, String cookie,
			ScrollView scrollView) {
		this.context=context;
		this.loadView=loadView;
		this.numberInfoTextView=numberInfoTextView;
		this.cookie=cookie;
		this.scrollView=scrollView;
	}


	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		// Only the network call runs in the background. The views are filled on the UI thread in
		// onPostExecute.
		result = urlConn.infoConn(cookie, "library/Info/info.php");
		return null;
	}

	@Override
	protected void onPreExecute() {
		loadView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// The Integer parameter shadows the field, so this.result is used to get the reply
			// text.
			JSONObject infoObject = new JSONObject(this.result);
			numberInfoTextView.name_text.setText(infoObject.getString("name"));
			numberInfoTextView.reader_type_text.setText(infoObject.getString("stutype"));
			numberInfoTextView.ID_number_text.setText(infoObject.getString("userid"));
			numberInfoTextView.credit_text.setText(infoObject.getString("creditnum"));
			numberInfoTextView.arrange_text.setText(infoObject.getString("owe"));
			numberInfoTextView.state_text.setText(infoObject.getString("state"));
			numberInfoTextView.IC_number_text.setText(infoObject.getString("ICid"));
			numberInfoTextView.paper_type_text.setText(infoObject.getString("IDType"));
			// The validity period is shown as startDate and endDate joined by a fixed separator.
			numberInfoTextView.time_text.setText(infoObject.getString("startDate")+" 至  "+infoObject.getString("endDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These steps come after the catch, so the views switch even on a bad reply; fields set
		// before the failing key show new text, and the rest keep their old text.
		loadView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}
}
