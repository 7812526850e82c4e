/*
 * At startup, it first logs in with the given credentials, if any, and saves the profile to
 * preferences. It then downloads the hot-reading list, reporting progress to the bar. A login
 * failure only shows a toast and does not stop the download. If the download succeeds, the parsed
 * books go into Constant.book, StartActivity finishes and the intent starts. If the download
 * fails, the dialog is shown.
 */
package com.dalbeTro.Util.AsyncTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.HotReading;
import com.dalbeTro.View.Main.StartActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页热门书籍
 */
public class HotReadingAsyncTask extends AsyncTask<Void, Integer, Void> {
	private ProgressBar progressBar;
	private String content;
	private Context context;
	private Intent intent;
	private TextView text;
	private Dialog dialog;
	private String passwd,userid;
	private SharedPreferences preferences;
	private String result = "";
	private SharedPreferences.Editor editor;

	public HotReadingAsyncTask(ProgressBar progressBar, Intent intent, Context context, TextView text, Dialog dialog, String userid, String passwd, SharedPreferences preferences) {
		this.progressBar = progressBar;
		this.context = context;
		this.intent = intent;
		this.text = text;
		this.dialog = dialog;
		this.passwd = passwd;
		this.userid = userid;
		this.preferences = preferences;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (userid != "" && passwd != "") {
			URLConn urlConn = new URLConn();
			// loginConn answers "error", "no", "timeOut", or a session value.
			result = urlConn.loginConn("library/Info/my.php", userid, passwd);
			if (!result.equals("error") && !result.equals("no") && !result.equals("timeOut")) {
				// Any other reply is taken as the session value. It is passed to infoConn and
				// saved as cookie_file.
				String info = urlConn.infoConn(result, "library/Info/info.php");
				editor = preferences.edit();
				try {
					JSONObject infoObject = new JSONObject(info);
					editor.putString("ICid", infoObject.getString("ICid"));
					editor.putString("passwd", passwd);
					editor.putString("userid", userid);
					editor.putString("name", infoObject.getString("name"));
					editor.putString("stutype", infoObject.getString("stutype"));
					editor.putString("signature", urlConn.getSignature(infoObject.getString("ICid")));
					editor.putString("cookie_file", result);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
					// Nothing was stored, so the login fails as a request error.
					result = "no";
				}
			}
		}
		try {
			URL uri=new URL(Constant.IP+"library/hotReading.php");
            URLConnection ucon=uri.openConnection();
            // Only the connect timeout is set, at 10 seconds.
            ucon.setConnectTimeout(10000);
            InputStream is=ucon.getInputStream();
            BufferedInputStream bis=new BufferedInputStream(is);//缓存bis
            ByteArrayBuffer baf=new ByteArrayBuffer(100);
            int current=0;
            // Progress is bytes read times 100 over the content length: 2500 of 10000 bytes gives
            // 25. It is published once per byte read.
            int lenghtOfFile=ucon.getContentLength();
            long total=0;
            while((current=bis.read())!=-1){
            	total++;
                publishProgress((int)(total*100/lenghtOfFile));
                baf.append((byte)current);
            }
            // Decoded as UTF-8 only after every byte is buffered.
            content= new String(baf.toByteArray(),"UTF-8");
		} catch (Exception e) {
			// Any failure becomes the "error" value checked in onPostExecute.
			content="error";
		}
		return null;
	}

	@SuppressLint({ "NewApi", "ShowToast" })
	@Override
	protected void onPostExecute(Void result) {
		// Login results only produce toasts. The hot-reading branch below runs whatever the login
		// result was.
		if (this.result.equals("error")) {
			Toast.makeText(context, "用户密码错误", Toast.LENGTH_LONG).show();
		} else if (this.result.equals("no")){
			Toast.makeText(context, "登入失败", Toast.LENGTH_LONG).show();
		} else if (this.result.equals("timeOut")) {
			Toast.makeText(context,"网络错误或延时，请检查网络", Toast.LENGTH_LONG).show();
		}
		if(content!="error"&&content!=null){
			List<HotReading> book=new ArrayList<HotReading>();
			try {
				JSONArray jsonArray = new JSONArray(content);
				// Reads the first Constant.n entries. On a JSONException the loop stops, and the
				// entries parsed before it still go into Constant.book.
				for(int i=0;i<Constant.n;i++){
					JSONObject temp = (JSONObject) jsonArray.get(i);
					HotReading hotReading=new HotReading();
					hotReading.setBookname(temp.getString("book_name"));
					hotReading.setBookid(temp.getString("book_id"));
					book.add(hotReading);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 放入所有热点阅读书籍内容
			Constant.book = book;
			// Finishes StartActivity through its static instance before starting the next screen.
			StartActivity.instance.finish();
			context.startActivity(intent);
		}else{
			dialog.setWrongText("网络错误或延时，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the percentage computed in doInBackground.
		progressBar.setProgress(values[0]);
	}
}
