/*
 * Sends a user's signature text to the server in the background and, on success, stores it
 * locally. doInBackground keeps the server reply in the result field, and onPostExecute reads it
 * on the UI thread. A "timeOut" reply hides the loading view and shows the error dialog. Any other
 * reply saves the text under the "signature" key in the given preferences and closes the signature
 * screen.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.View.Personal.SignatureActivity;

public class UploadSignatureAsyncTask extends AsyncTask<String, Integer, Integer> {
	private String ICid;
	private String content;
	private RelativeLayout load_view;
	private String result;
	private Dialog dialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public UploadSignatureAsyncTask(String ICid, String content,
			RelativeLayout load_view, SharedPreferences preferences, Dialog dialog) {
		super();
		this.ICid = ICid;
		this.content = content;
		this.load_view = load_view;
		this.preferences = preferences;
		this.dialog = dialog;
	}

	// this method is used to execute uploading signature operation
	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		// upload the signature
		result = urlConn.uploadSignature(ICid, content);
		return null;
	}

	// after uploading the signature, save the signature and hide the loading view
	@Override
	protected void onPostExecute(Integer result) {
		if (this.result.equals("timeOut")) {
			load_view.setVisibility(View.GONE);
			dialog.setWrongText("网络请求超时，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		}
		else {//when completing the task
			// The editor is created here rather than in the constructor, so preferences are only
			// touched after a successful reply. commit() writes synchronously before the screen is
			// closed.
			editor = preferences.edit();
			editor.putString("signature", content);
			editor.commit();
			load_view.setVisibility(View.GONE);
			SignatureActivity.instance.finish();
		}
		super.onPostExecute(result);
	}

}
