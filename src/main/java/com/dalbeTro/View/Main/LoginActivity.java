/*
 * Presents the login screen, sizes its widgets from the screen dimensions held in Constant, and
 * wires their listeners. On a login tap it checks that both fields are non-blank. It then hands
 * the credentials, the shared preferences, the loading overlay, an intent for PersonalActivity and
 * the error dialog to LoginAsyncTask. The camera icon in the user-id field starts a scan activity,
 * and onActivityResult writes the scanned text back into that field. Touching the password field
 * fetches a portrait for the typed id through the ImageLoader, and one Dialog view shows
 * validation errors until its OK button dismisses it.
 */
package com.dalbeTro.View.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.Tool.RoundImageView;
import com.dalbeTro.Util.AsyncTask.LoginAsyncTask;
import com.dalbeTro.Util.Cache.ImageLoader;
import com.dalbeTro.Util.Object.Constant;

@SuppressLint("NewApi") 
@SuppressWarnings("static-access")
public class LoginActivity extends Activity{

	/*ImageLoader的实例*/
	private ImageLoader mImageLoader;
	
	private Button login_btn;
	/*Screen是否忙碌*/
	private boolean mBusy = false;
	private ImageView search_btn;
	private ImageView head_bg;
	private RoundImageView head_img;
	private RelativeLayout login_bg;
	private RelativeLayout loadView;
	private EditTextView userid_edit_text;
	private EditTextView passwd_edit_text;
	private Dialog dialog;
	private RelativeLayout ok_button;
	/**
	 * Opened on the private preferences file cookie_file and passed to LoginAsyncTask;
	 * MakeCommentActivity reads the key ICid from this same file.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Assigned in onCreate to the instance being created, giving code outside this class a static
	 * handle on the activity.
	 */
	public static LoginActivity instance = null; 
	
	/**
	 * Links the scan started by CodeScanOnClickListener to its result in onActivityResult; results
	 * under any other request code are ignored there.
	 */
	private static final int SCAN_REQUEST_CODE = 1;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		mImageLoader = new ImageLoader(this, 2);
		// 初始化
		initWidget();
		// initSize and initEvent both dereference the views looked up by initWidget, so they must
		// run after it.
		initSize();
		initEvent();
	}
	
	
	/**
	 * 设置忙碌状态值
	 */
	public void setFlagBusy(boolean busy){
		this.mBusy = busy;
	}
	
	/**
	 * Returns the loader built in onCreate; it is null before onCreate has run.
	 */
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initWidget() {
		dialog = (Dialog) findViewById(R.id.dialog);
		// The OK button belongs to the Dialog view, so dialog must be looked up before ok_button
		// can be taken from it.
		ok_button = dialog.getOk_button();
		login_bg = (RelativeLayout) findViewById(R.id.login_bg);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		head_bg = (ImageView) findViewById(R.id.head_bg);
		head_img = (RoundImageView) findViewById(R.id.head_img);
		userid_edit_text = (EditTextView) findViewById(R.id.userid_edit_text);
		// The camera icon starts visible because the id field starts empty;
		// useridDtSearchTextWatcher later swaps it with the clear button as text appears.
		userid_edit_text.camera.setVisibility(View.VISIBLE);
		passwd_edit_text = (EditTextView) findViewById(R.id.passwd_edit_text);
		login_btn = (Button) findViewById(R.id.login_btn);
		loadView = (RelativeLayout) findViewById(R.id.load_view);
		userid_edit_text.setHint("用户名");
		passwd_edit_text.setHint("密码");
		// Only the password field is masked; the id field keeps plain input.
		passwd_edit_text.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		preferences = getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
	}

	/**
	 * 设置控件大小
	 */
	@SuppressWarnings("unused")
	private void initSize() {
		// Every size is a fraction of the screen size from Constant, so the layout scales with the
		// device; on a 1080x1920 display the card is (int)(1080*0.85)=918 wide and
		// (int)(1920*0.88)=1689 high.
		LayoutParams lp_login_bg = new LayoutParams((int)(Constant.displayWidth*0.85), (int)(Constant.displayHeight*0.88));
		lp_login_bg.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		login_bg.setLayoutParams(lp_login_bg);
		// The search button is a square half the portrait's side, and equal padding on all four
		// sides shrinks the icon drawn inside it.
		LayoutParams lp_search_btn = new LayoutParams((int)(Constant.displayWidth*0.3055555555555556/2),
				(int)(Constant.displayWidth*0.3055555555555556/2));
		search_btn.setPadding((int)(Constant.displayWidth*0.027777777777777776), 
				(int)(Constant.displayWidth*0.027777777777777776), 
				(int)(Constant.displayWidth*0.027777777777777776), 
				(int)(Constant.displayWidth*0.027777777777777776));
		search_btn.setLayoutParams(lp_search_btn);
		LayoutParams lp_head_bg = new LayoutParams((int)(Constant.displayWidth*0.3333333333333333), 
				(int)(Constant.displayWidth*0.3333333333333333));
		lp_head_bg.setMargins(0,  (int)(Constant.displayHeight*0.125), 0, 0);
		lp_head_bg.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		head_bg.setLayoutParams(lp_head_bg);
		// Runtime ids 1, 2 and 3 let the later BELOW rules chain the views: portrait background,
		// then id field, then password field, then login button.
		head_bg.setId(1);
		LayoutParams lp_head_img = new LayoutParams((int)(Constant.displayWidth*0.3055555555555556), 
				(int)(Constant.displayWidth*0.3055555555555556));
		lp_head_img.addRule(RelativeLayout.BELOW, 1);
		// BELOW alone would put the portrait under its background, so a negative margin pulls it
		// back up; on a 1080-wide screen the background is 359, the portrait 329 and the margin
		// -344, leaving the portrait inset 15 px at top and bottom.
		lp_head_img.setMargins(0,  -(int)(Constant.displayWidth*0.3194444444444444), 0, 0);
		lp_head_img.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		head_img.setLayoutParams(lp_head_img);
		LayoutParams lp_userid_edit_text = new LayoutParams((int)(Constant.displayWidth*0.67), 
				(int)(Constant.displayWidth*0.10307692307692308));
		// The id field hangs below the background (id 1), not below the portrait, so the
		// portrait's negative margin does not move it.
		lp_userid_edit_text.addRule(RelativeLayout.BELOW, 1);
		lp_userid_edit_text.setMargins(0, (int)(Constant.displayHeight*0.0703125), 0, 0);
		lp_userid_edit_text.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		userid_edit_text.setLayoutParams(lp_userid_edit_text);
		userid_edit_text.setId(2);
		userid_edit_text.editText.setPadding((int)(Constant.displayWidth*0.027777777777777776), 0, 0, 0);
		LayoutParams lp_passwd_edit_text = new LayoutParams((int)(Constant.displayWidth*0.67), 
				(int)(Constant.displayWidth*0.10307692307692308));
		lp_passwd_edit_text.addRule(RelativeLayout.BELOW, 2);
		lp_passwd_edit_text.setMargins(0, (int)(Constant.displayHeight*0.0234375), 0, 0);
		lp_passwd_edit_text.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		passwd_edit_text.setLayoutParams(lp_passwd_edit_text);
		passwd_edit_text.setId(3);
		passwd_edit_text.editText.setPadding((int)(Constant.displayWidth*0.027777777777777776), 0, 0, 0);
		LayoutParams lp_login_btn = new LayoutParams((int)(Constant.displayWidth*0.5), 
				(int)(Constant.displayWidth*0.1));
		lp_login_btn.addRule(RelativeLayout.BELOW, 3);
		lp_login_btn.setMargins(0, (int)(Constant.displayHeight*0.0546875), 0, 0);
		lp_login_btn.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		login_btn.setLayoutParams(lp_login_btn);
	}

	/**
	 * 事件处理
	 */
	private void initEvent() {
		// 登录按钮点击事件
		login_btn.setOnClickListener(new loginOnClickListener());
		// 搜索按钮的点击事件
		search_btn.setOnClickListener(new searchOnClickListener());
		// An empty click listener makes the loading overlay consume taps that land on it.
		loadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		userid_edit_text.deleteText.setOnClickListener(new useridDtSearchOnClickListener());
		userid_edit_text.editText.addTextChangedListener(new useridDtSearchTextWatcher());
		userid_edit_text.camera.setOnClickListener(new CodeScanOnClickListener());
		passwd_edit_text.deleteText.setOnClickListener(new passwdDtSearchOnClickListener());
		passwd_edit_text.editText.addTextChangedListener(new passwdDtSearchTextWatcher());
		passwd_edit_text.editText.setOnTouchListener(new passETOnTouchListener());
		ok_button.setOnClickListener(new OKOnClickListener());
	}

	/**
	 * 登录操作
	 */
	@SuppressLint("NewApi")
	private void login() {
		// The strings are passed to the task untrimmed; trim is used only for the blank check, so
		// "  " counts as empty but " a " is sent with its spaces.
		String passwd_text = passwd_edit_text.getText().toString();
		String userid_text = userid_edit_text.getText().toString();
		
		// Either field blank shows the error dialog and returns without starting a task.
		if(passwd_text.trim().isEmpty() || userid_text.trim().isEmpty()){
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setWrongText("用户名和密码不能为空");
			dialog.setVisibility(View.VISIBLE);
			return;
		}
		// The PersonalActivity intent is not started here; it goes to LoginAsyncTask along with
		// the overlay and the dialog.
		Intent intent = new Intent();
		intent.setClass(this, PersonalActivity.class);
		LoginAsyncTask task = new LoginAsyncTask(this, userid_text, passwd_text, preferences, 
				loadView, intent, dialog);
		// All inputs travel through the constructor, so execute gets an empty array, and each tap
		// builds a new task.
		task.execute(new String[]{});
	}
	

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no child view consumed reach here; they hide the soft keyboard when the
		// input method is active and then fall through to the default handling.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (im.isActive()) {  
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		} 
		return super.onTouchEvent(event);
	}
		
	// 这里的extras就是data数据， 里面存放的是字符串，即二维码扫描的内容
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCAN_REQUEST_CODE:
			// A cancelled scan leaves the id field unchanged; a successful one replaces its text
			// with the extra named result, which also fires useridDtSearchTextWatcher.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				//显示扫描到的内容
				userid_edit_text.editText.setText(bundle.getString("result"));
			}
			break;
		default:
			break;
		}
		
		
	}

	class loginOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			login();
		}
	}
	
	/*加载用户头像*/
	private void loadImg(String ICid){
		if (!this.mBusy) {
			// The portrait URL is the id placed between a fixed portraits path and a .png suffix,
			// so an id of 1234 requests .../portraits/1234.png into head_img.
			this.mImageLoader.DisplayImage("http://203.0.113.10/portraits/"+ICid+".png", head_img, false);
		} else {
			this.mImageLoader.DisplayImage("http://203.0.113.10/portraits/"+ICid+".png", head_img, false);
		}
	}
	
	private class useridDtSearchTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field shows the camera icon and hides the clear button; any text swaps
			// them, so exactly one of the two is visible.
			if(s.length() == 0){
				userid_edit_text.deleteText.setVisibility(View.GONE);
				userid_edit_text.camera.setVisibility(View.VISIBLE);
			}else{
				userid_edit_text.deleteText.setVisibility(View.VISIBLE);
				userid_edit_text.camera.setVisibility(View.GONE);
			}
		}
	}

	private class useridDtSearchOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clearing the text fires the watcher, which brings back the camera icon.
			userid_edit_text.editText.setText("");
		}
	}
	
	private class passwdDtSearchTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The password field has only a clear button, with no camera icon to swap.
			if(s.length() == 0){
				passwd_edit_text.deleteText.setVisibility(View.GONE);
			}else{
				passwd_edit_text.deleteText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class passwdDtSearchOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			passwd_edit_text.editText.setText("");
		}
	}
	
	/**
	 * The portrait loads once per press, on ACTION_DOWN, and only when a user id is present.
	 */
	private class passETOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(!userid_edit_text.editText.getText().toString().equals("")){
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					loadImg(userid_edit_text.editText.getText().toString());
			}
			// Returning false leaves the touch unconsumed, so the EditText still takes focus and
			// places the cursor.
			return false;
		}
	}
	
	/**
	 * 搜索按钮的点击事件
	 * 
	 */
	class searchOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 弹出一个dialog的OK按钮的点击事件
	 */
	private class OKOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Mirrors the show sequence in login by animating the dialog background and then
			// changing the dialog's visibility.
			dialog.bg.startAnimation(Constant.dialog_animation_hide);
			dialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 扫描条码点击事件
	 * 
	 */
	class CodeScanOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes an instance of the scan activity already in the task
			// come forward with the activities above it finished, instead of a new copy stacking
			// up.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCAN_REQUEST_CODE);
		}
	}
}
