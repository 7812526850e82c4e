/*
 * Uploads the head image for the given ICid on a background thread; nothing is reported back to
 * the UI.
 */
package com.dalbeTro.Util.AsyncTask;

import android.os.AsyncTask;

import com.dalbeTro.Util.Conn.URLConn;

public class UpLoadHeadImgAsyncTask extends AsyncTask<String, Integer, Integer> {
	private String ICid;

	public UpLoadHeadImgAsyncTask(String ICid) {
		this.ICid=ICid;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		urlConn.uploadImg(ICid);
		return null;
	}
}
