/*
 * Splash screen that reads the saved userid and passwd from the "cookie_file" preferences and
 * stores the screen size in Constant. It then sizes the logo, loading text and progress bar from
 * that screen size. After the first layout pass it measures the bookname view and derives
 * Constant.n from its height. If neither Wi-Fi nor mobile data is up, it shows a dialog whose OK
 * button ends the process. Otherwise it starts HotReadingAsyncTask with the widgets, credentials,
 * preferences and an intent for SearchActivity.
 */
package com.dalbeTro.View.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.AsyncTask.HotReadingAsyncTask;
import com.dalbeTro.Util.Object.Constant;

/**
 * app的启动界面，完成初始化工作
 */
public class StartActivity extends Activity {
	private SharedPreferences preferences; //保存SharedPreferences文件
	/**
	 * Static handle to the most recently created splash activity, assigned in onCreate.
	 */
	public static StartActivity instance = null; //保存StartActivity实例
	/**
	 * Stays 0 until the global layout callback runs, because a view has no height before it is
	 * laid out.
	 */
	private int h;  //bookname控件所占高度
	private HotReadingAsyncTask task;

	private String userid; //用户名
	private String passwd; //密码

	private TextView text; //正在加载...
	private ImageView logo; //app图标
	private ProgressBar progressBar; //app加载读条
	private TextView bookname;
	private Dialog dialog; //提示对话框
	private RelativeLayout ok_button; //提示对话框按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		//读取SharedPreferences数据
		preferences = getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		userid = preferences.getString("userid", "");
		passwd = preferences.getString("passwd", "");
		
		instance = this;  //实例化对象
		// These two values must be set before initSize, which derives every splash dimension from
		// them.
		Constant.displayWidth = getResources().getDisplayMetrics().widthPixels;  //窗口宽度
		Constant.displayHeight = getResources().getDisplayMetrics().heightPixels;  //窗口高度
		Constant.init();
		Constant.createSDCardDir();
		// initWidget must run first, because initSize and initEvent use the fields it fills.
		initWidget();  //初始化控件
		initSize(); //初始化控件大小
		initEvent(); //初始化事件
		
		//读取bookname所占高度，据此计算Constant.n
		ViewTreeObserver vto = bookname.getViewTreeObserver();
	    // The listener is added after setContentView, so it fires once the layout has been
	    // measured.
	    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			//绘图结束后调用该方法
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Removing the listener first makes the calculation run only on the first layout pass
			// rather than on every relayout.
			bookname.getViewTreeObserver().
			removeGlobalOnLayoutListener(this);

			h = bookname.getHeight();
			// The result is integer-truncated; for example a height of 1920 and h of 60 give 1920
			// * 4.1 / 7 / 60 = 18.74, so Constant.n is 18.
			Constant.n =
				(int) (Constant.displayHeight * 4.1 / 7 / h);

		}
		});
	    
	    ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
        boolean wifi=
        		con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting(); 
        boolean internet=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
        		&& con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		// Either Wi-Fi or mobile counts as online, and a connection that is still being set up
		// also counts. A device without a mobile radio has no mobile network info.
		if (!(wifi | internet)) {
			//如未连接网络
			dialog.setWrongText("请先开启网络！");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		} else {
			//若已连接网络，则执行HotReadingAsyncTask
			Intent intent = new Intent(this, SearchActivity.class);
			// The task gets the progress bar, status text and dialog it may update, the stored
			// credentials, the preferences, and the intent for the next screen.
			task = new HotReadingAsyncTask
					(progressBar, intent, this, text, dialog, userid, passwd, preferences);
			task.execute();
		}

	}

	private void initWidget() {
		text = (TextView) findViewById(R.id.text);
		logo = (ImageView) findViewById(R.id.logo);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		dialog = (Dialog) findViewById(R.id.dialog);
		ok_button = dialog.getOk_button();
		bookname = (TextView) findViewById(R.id.bookname);
	}

	private void initEvent() {
		ok_button.setOnClickListener(new OKOnClickListener());
	}
	
	private class OKOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.bg.startAnimation(Constant.dialog_animation_hide);
			dialog.setVisibility(View.GONE);
			// Ends the whole process, not just this activity, so the offline dialog offers no way
			// to continue into the app.
			System.exit(0);
		}
	}

	private void initSize() {
		// Example on a 1080 x 1920 screen: logo 360 px square, logo top margin 288, text margin
		// 48, progress bar width 832 (37/48 of 1080 is 832.5, truncated), progress bar margin 240.
		int logo_w_h = (int) (1 / 3.0 * Constant.displayWidth); //图标的宽高
		int logo_margin_top = (int) (3 / 20.0 * Constant.displayHeight);  //图标距离屏幕上边沿的距离
		int text_margin_top = (int) (1 / 40.0 * Constant.displayHeight);  //“正在加载...”字样距离图标的距离
		int progressBar_w = (int) (37 / 48.0 * Constant.displayWidth);  //加载读条的宽度
		int progressBar_margin_top = (int) (1 / 8.0 * Constant.displayHeight);  //加载读条的距离“正在加载...”字样的距离

		//控制图标（logo）的布局
		LayoutParams logo_lp = new LayoutParams(logo_w_h, logo_w_h);
		logo_lp.setMargins(0, logo_margin_top, 0, 0);
		logo_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		logo.setLayoutParams(logo_lp);
		// The ids 1 and 2 set here are the anchors that the BELOW rules for the text and the
		// progress bar refer to, so they must stay in step.
		logo.setId(1);  //设置时确定控件相对位置

		//控制“正在加载...”的布局
		LayoutParams text_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		text_lp.addRule(RelativeLayout.BELOW, 1);
		text_lp.setMargins(0, text_margin_top, 0, 0);
		text_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		text.setLayoutParams(text_lp);
		text.setId(2);
		//控制加载读条的布局
		LayoutParams progressBar_lp = new LayoutParams(progressBar_w, 8);
		progressBar_lp.addRule(RelativeLayout.BELOW, 2);
		progressBar_lp.setMargins(0, progressBar_margin_top, 0, 0);
		progressBar_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		progressBar.setLayoutParams(progressBar_lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键时退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The back key also ends the process instead of finishing the activity; a repeat count
			// of 0 ignores auto-repeat while the key is held.
			System.exit(0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
