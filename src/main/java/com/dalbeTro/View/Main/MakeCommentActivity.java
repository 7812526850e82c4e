/*
 * Lets the user write a comment on one book and submit it. The book id comes from the starting
 * intent's bookId extra, and the user id comes from the ICid key of the cookie_file preferences.
 * Tapping the top bar's right-hand text hides the keyboard and rejects a blank comment through the
 * error dialog. Otherwise it shows the loading overlay and runs UploadCommentAsyncTask with an
 * intent for ShowCommentsActivity. The back key and the bar's left button both finish with the
 * same slide transition.
 */
package com.dalbeTro.View.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BlueTopMenu;
import com.dalbeTro.Tool.BlueTopMenu.OnBtnClickListener;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.AsyncTask.UploadCommentAsyncTask;
import com.dalbeTro.Util.Object.Constant;

public class MakeCommentActivity extends Activity{
	private BlueTopMenu top_menu;
	private String ICid;
	private String bookId;
	private EditText comment_edittext;
	private RelativeLayout load_view;
	private Dialog dialog;
	private RelativeLayout ok_button;
	private SharedPreferences preferences;
	
	/**
	 * Assigned in onCreate to the instance being created, giving code outside this class a static
	 * handle on it.
	 */
	public static MakeCommentActivity instance = null;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_comment);
		instance = this;
		preferences = getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		// The starting intent must carry extras holding a bookId string; started without extras,
		// bundle is null and the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		bookId = bundle.getString("bookId");
		// preferences is assigned first because initWidget reads ICid from it.
		initWidget();
		initSize();
		initEvent();
	}
	
	/**
	 * 初始化控件
	 */
	public void initWidget(){
		dialog = (Dialog) findViewById(R.id.dialog);
		ok_button = dialog.getOk_button();
		top_menu = (BlueTopMenu) findViewById(R.id.top_menu);
		comment_edittext = (EditText) findViewById(R.id.comment_edittext);
		// Puts the cursor after any text the layout already gave the field.
		comment_edittext.setSelection(comment_edittext.length());
		load_view = (RelativeLayout) findViewById(R.id.load_view);
		top_menu.setTitle("我的评论");
		top_menu.setRightText("发表");
		top_menu.back_btn.back_img.setBackgroundResource(R.drawable.white_left);
		top_menu.back_btn.back_text.setTextColor(Color.WHITE);
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
		// A missing key yields an empty id, which uploadComment still passes to the task.
		ICid = preferences.getString("ICid", "");
	}
	
	/**
	 * 设置控件大小
	 */
	public void initSize(){
		// The bar height is 0.09375 of the screen height, for example 180 px on a 1920 px display;
		// the comment box is anchored below it through R.id.top_menu.
		LayoutParams lp_top_menu = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(Constant.displayHeight*0.09375));
		top_menu.setLayoutParams(lp_top_menu);
		// On a 1080-wide screen the box is (int)(1080*0.9375)=1012 px wide, and MATCH_PARENT
		// height fills the space below the bar.
		LayoutParams lp_comment_edittext = new LayoutParams((int)(Constant.displayWidth*0.9375),
				LayoutParams.MATCH_PARENT);
		lp_comment_edittext.addRule(RelativeLayout.BELOW, R.id.top_menu);
		lp_comment_edittext.setMargins(0, (int)(0.0125*Constant.displayHeight), 0, 0);
		lp_comment_edittext.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		comment_edittext.setLayoutParams(lp_comment_edittext);
	}
	
	/**
	 * 事件处理
	 */
	public void initEvent(){
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
		top_menu.setRightTextOnClickListener(new OnRightTextBtnClickListener());
		// The empty listener makes the overlay consume taps that land on it.
		load_view.setOnClickListener(new loadOnClickListener());
		ok_button.setOnClickListener(new OKOnClickListener());
	}
	
	private void uploadComment(){
		// The overlay is shown here, before the task starts; the task also receives load_view.
		load_view.setVisibility(View.VISIBLE);
		Intent intent  = new Intent();
		intent.setClass(this, ShowCommentsActivity.class);
		// The comment is sent untrimmed; trimming is used only for the blank check in
		// OnRightTextBtnClickListener.
		UploadCommentAsyncTask task = new UploadCommentAsyncTask(ICid, comment_edittext.getText().toString(),
				bookId, load_view, intent, this, dialog);
		task.execute(new String[]{});
	}
	
	/**
	 * 按键返回事件的处理
	 */
	@Override  
	public boolean onKeyDown(int keyCode,KeyEvent event){   
	    // Only the first press is handled, and repeats fall through to the default handling;
	    // overridePendingTransition follows finish so the slide applies to this exit.
	    if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
	        finish();
	        MakeCommentActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        return true;   
	    }else{
	         return super.onKeyDown(keyCode, event);
	    }
	}
	
	class loadOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		}
	}
	
	class OnRightTextBtnClickListener implements OnBtnClickListener{
		@SuppressLint("NewApi")
		@Override
		public void onBtnClick() {
			//获得系统的软键盘对象
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			//如果软键盘处于激活状态, 就关掉它
			if (im.isActive()) {  
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}
			// A comment of only whitespace counts as blank: the dialog is shown and no upload
			// starts.
			if(comment_edittext.getText().toString().trim().isEmpty()){
				dialog.setWrongText("评论不能为空");
				dialog.bg.startAnimation(Constant.dialog_animation_show);
				dialog.setVisibility(View.VISIBLE);
				return;
			}
			uploadComment();
		}
	}
	
	class backBtnOnClickListener implements OnBtnClickListener{
		@Override
		public void onBtnClick() {
			finish();
			// Uses the same slide as the back key, so both ways out look alike.
			MakeCommentActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	private class OKOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Dismisses the error dialog shown for a blank comment, with the same hide animation
			// LoginActivity uses.
			dialog.bg.startAnimation(Constant.dialog_animation_hide);
			dialog.setVisibility(View.GONE);
		}
	}
}
