/*
 * Logs in on a background thread with the given user id and password while loadView is shown. On
 * success it fetches the profile and saves the credentials, profile fields, signature and session
 * value to preferences in one commit. On the UI thread, each failure reply maps to its own dialog
 * message. Success finishes LoginActivity and starts the passed intent.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.View.Main.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginAsyncTask extends AsyncTask<String, Integer, Integer>{
	private Context context;
	private String userid, passwd;
	private SharedPreferences preferences;
	private String content = "";
	private SharedPreferences.Editor editor;
	private RelativeLayout loadView;
	private Intent intent;
	private Dialog dialog;
	
	public LoginAsyncTask(Context context, String userid, String passwd, SharedPreferences preferences, RelativeLayout loadView, Intent intent, Dialog dialog) {
		super();
		this.context = context;
		this.userid = userid;
		this.passwd = passwd;
		this.preferences = preferences;
		this.loadView = loadView;
		this.intent = intent;
		this.dialog = dialog;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		// The reply is "error", "no", "timeOut", or a session value used below for infoConn and
		// cookie_file.
		content = urlConn.loginConn("library/Info/my.php", userid, passwd);
		if (!content.equals("error") && !content.equals("no") && !content.equals("timeOut")) {
			String info = urlConn.infoConn(content, "library/Info/info.php");
			editor = preferences.edit();
			try {
				JSONObject infoObject = new JSONObject(info);
				// ICid, name and stutype come from the info JSON. The signature is fetched
				// separately from the ICid.
				editor.putString("ICid", infoObject.getString("ICid"));
				editor.putString("passwd", passwd);
				editor.putString("userid", userid);
				editor.putString("name", infoObject.getString("name"));
				editor.putString("stutype", infoObject.getString("stutype"));
				editor.putString("signature", urlConn.getSignature(infoObject.getString("ICid")));
				editor.putString("cookie_file", content);
				// commit writes synchronously, which runs off the UI thread here.
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
				// Nothing was stored, so the login fails as a request error.
				content = "no";
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		loadView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// Hidden before any branch, so the spinner is gone on both success and failure.
		loadView.setVisibility(View.GONE);
		if (content.equals("error")){
			dialog.setWrongText("用户名或密码错误，请重新输入");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		}else if (content.equals("no")){
			dialog.setWrongText("网络请求错误，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		} else if (content.equals("timeOut")) {
			dialog.setWrongText("网络请求超时，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		}else{
			// Finishes LoginActivity through its static instance before starting the next screen.
			LoginActivity.instance.finish();
			context.startActivity(intent);
		}
	}
	
}
