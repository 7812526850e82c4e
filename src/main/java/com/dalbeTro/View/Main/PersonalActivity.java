/*
 * Shows the signed-in user's profile page: a header with the head image, name, type and signature,
 * a list of rows that open other screens, and a logout button that asks for confirmation first.
 * onCreate binds the views, sizes them from Constant's display size and attaches listeners.
 * onStart reloads the profile text and head image from the "cookie_file" preferences each time the
 * page becomes visible. Tapping the head image opens a popup menu; the camera or gallery choice
 * passes through onActivityResult to a square crop, and the cropped bitmap is then shown, saved as
 * a PNG and uploaded. The ICid field, read in onStart, is used in every file path, the image URL
 * and the upload task.
 */
package com.dalbeTro.View.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BackBtn;
import com.dalbeTro.Tool.BoolDialog;
import com.dalbeTro.Tool.PicMenu;
import com.dalbeTro.Tool.RoundImageView;
import com.dalbeTro.Util.AsyncTask.UpLoadHeadImgAsyncTask;
import com.dalbeTro.Util.Cache.ImageLoader;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.View.Personal.MyArrangeActivity;
import com.dalbeTro.View.Personal.MyBookActivity;
import com.dalbeTro.View.Personal.MyBorrowActivity;
import com.dalbeTro.View.Personal.NumberInfoActivity;
import com.dalbeTro.View.Personal.SignatureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds no data of its own beyond the fields below: the profile text lives in SharedPreferences
 * and the head image is fetched through mImageLoader.
 */
public class PersonalActivity extends Activity {
	/**
	 * Set from preferences in onStart, so it is null until the first onStart; the click and result
	 * handlers that use it can only run after that. It names the camera output file, the saved
	 * PNG, the server image URL and the upload task.
	 */
	private String ICid;
	
	// 退出对话框
	private BoolDialog bool_dialog;
	// 第一个view
	private RelativeLayout first_view;
	// “返回”按钮
	private BackBtn back_btn;
	// some func info
	private RelativeLayout info_first_view;
	// 头像背景
	private ImageView head_bg;
	// 头像
	private RoundImageView head_img;
	// 姓名，学生类型
	private RelativeLayout some_info;
	private TextView name;
	private TextView student_type;
	// 个人签名信息
	private TextView signature_info;
	// 第二个view
	private RelativeLayout second_view;
	// 个性签名
	private RelativeLayout signature;
	private ImageView signature_img;
	private TextView signature_text;
	private ImageView right1;
	private RelativeLayout line1;
	// 修改个人信息
	private RelativeLayout number_info;
	private ImageView number_info_img;
	private TextView number_info_text;
	private ImageView right2;
	private RelativeLayout line2;
	// 我的图书
	private RelativeLayout my_book;
	private ImageView my_book_img;
	private TextView my_book_text;
	private ImageView right3;
	private RelativeLayout line3;
	// 我的财务
	private RelativeLayout my_finance;
	private ImageView my_finance_img;
	private TextView my_finance_text;
	private ImageView right4;
	private RelativeLayout line4;
	// 我的借阅
	private RelativeLayout my_borrow;
	private ImageView my_borrow_img;
	private TextView my_borrow_text;
	private ImageView right5;
	// 退出登录
	private RelativeLayout last_bg;
	private Button logout;
	
	/**
	 * These three buttons belong to the PicMenu popup; initWidget copies them out so initEvent can
	 * attach listeners to them.
	 */
	private Button camera, select, cancel;
	private PicMenu myMenu;
	
	/**
	 * The "cookie_file" preferences store ICid, name, stutype, signature, userid and passwd;
	 * onStart reads them and the logout confirm clears them.
	 */
	private SharedPreferences preferences;
	/**
	 * Read only by loadImg in this class and changed only through setFlagBusy.
	 */
	private boolean mBusy = false;
	/**
	 * Created in onCreate before any view work, because onStart's loadImg depends on it.
	 */
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initWidget runs, because each findViewById below
		// looks up views in it.
		setContentView(R.layout.activity_personal);
		// get cookie
		preferences = getSharedPreferences("cookie_file", MODE_PRIVATE);
		// get image loader
		mImageLoader = new ImageLoader(this, 2);
		// init operations
		initWidget();
		// The order matters: initWidget fills the fields that initSize resizes and that initEvent
		// attaches listeners to; calling either one earlier would dereference null fields.
		initSize();
		initEvent();
	}
	
	/**
	 * Only stores the flag; the next loadImg call reads it.
	 */
	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	// init widget
	private void initWidget() {
		bool_dialog = (BoolDialog)findViewById(R.id.bool_dialog);
		bool_dialog.setWrongText("是否确定退出？");
		
		first_view = (RelativeLayout)findViewById(R.id.first_view);
		back_btn = (BackBtn)findViewById(R.id.back_btn);
		
		info_first_view = (RelativeLayout)findViewById(R.id.info_first_view);
		head_bg = (ImageView)findViewById(R.id.head_bg);
		head_img = (RoundImageView)findViewById(R.id.head_img);
		some_info = (RelativeLayout)findViewById(R.id.some_info);
		name = (TextView)findViewById(R.id.name);
		student_type = (TextView)findViewById(R.id.student_type);
		signature_info = (TextView)findViewById(R.id.signature_info);
		
		second_view = (RelativeLayout)findViewById(R.id.second_view);
		signature = (RelativeLayout)findViewById(R.id.signature);
		signature_img = (ImageView)findViewById(R.id.signature_img);
		signature_text = (TextView)findViewById(R.id.signature_text);
		right1 = (ImageView)findViewById(R.id.right1);
		line1 = (RelativeLayout)findViewById(R.id.line1);
		
		number_info = (RelativeLayout)findViewById(R.id.number_info);
		number_info_img = (ImageView)findViewById(R.id.number_info_img);
		number_info_text = (TextView)findViewById(R.id.number_info_text);
		right2 = (ImageView)findViewById(R.id.right2);
		line2 = (RelativeLayout)findViewById(R.id.line2);
		
		my_book = (RelativeLayout)findViewById(R.id.my_book);
		my_book_img = (ImageView)findViewById(R.id.my_book_img);
		my_book_text = (TextView)findViewById(R.id.my_book_text);
		right3 = (ImageView)findViewById(R.id.right3);
		line3 = (RelativeLayout)findViewById(R.id.line3);
		
		my_finance = (RelativeLayout)findViewById(R.id.my_finance);
		my_finance_img = (ImageView)findViewById(R.id.my_finance_img);
		my_finance_text = (TextView)findViewById(R.id.my_finance_text);
		right4 = (ImageView)findViewById(R.id.right4);
		line4 = (RelativeLayout)findViewById(R.id.line4);
		
		my_borrow = (RelativeLayout)findViewById(R.id.my_borrow);
		my_borrow_img = (ImageView)findViewById(R.id.my_borrow_img);
		my_borrow_text = (TextView)findViewById(R.id.my_borrow_text);
		right5 = (ImageView)findViewById(R.id.right5);
		
		last_bg = (RelativeLayout)findViewById(R.id.last_bg);
		logout = (Button)findViewById(R.id.logout);
		
		// Makes the back button's arrow and text white so they show up on the header.
		back_btn.back_img.setBackgroundResource(R.drawable.white_left);
		back_btn.back_text.setTextColor(Color.WHITE);
		
		// The popup is built once and reused; showAtLocation in headOnClickListener shows it and
		// each menu button dismisses it.
		myMenu = new PicMenu(PersonalActivity.this);
		myMenu.setAnimationStyle(R.style.PopupAnimation);
		myMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		camera = myMenu.camera;
		select = myMenu.select;
		cancel = myMenu.cancle;
	}
	
	// 控件尺寸定位
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initSize() {
		// first_view
		LayoutParams lp_first_view = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Constant.displayHeight*0.5));
		// Id 1 is the anchor for second_view's BELOW rule. Every numeric setId in this method
		// pairs with a BELOW or RIGHT_OF rule, so changing an id means changing its rule too.
		first_view.setLayoutParams(lp_first_view);
		first_view.setId(1);
		
		// back_btn
		LayoutParams lp_back_btn = new LayoutParams((int)(Constant.displayWidth*120.0/480), (int)(Constant.displayWidth*120.0/480/3));
		lp_back_btn.setMargins(0, (int)(Constant.displayWidth*10.0/480), 0, 0);
		back_btn.setPadding((int)(Constant.displayWidth*15.0/480), 0, 0, 0);
		back_btn.setLayoutParams(lp_back_btn);
		
		// info_first_view
		LayoutParams lp_info_first_view = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_info_first_view.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		info_first_view.setLayoutParams(lp_info_first_view);
		
		// head_bg
		LayoutParams lp_head_bg = new LayoutParams((int)((double)1/3*Constant.displayWidth), (int)((double)1/3*Constant.displayWidth));
		lp_head_bg.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		head_bg.setLayoutParams(lp_head_bg);
		head_bg.setId(2);
		
		// head_img
		LayoutParams lp_head_img = new LayoutParams((int)((double)11/36*Constant.displayWidth), (int)((double)11/36*Constant.displayWidth));
		lp_head_img.addRule(RelativeLayout.BELOW, 2);
		lp_head_img.setMargins(0, (int)(-((double)23/36*Constant.displayWidth/2)), 0, 0);
		lp_head_img.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		head_img.setLayoutParams(lp_head_img);
		
		// some_info
		LayoutParams lp_some_info = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_some_info.addRule(RelativeLayout.BELOW, 2);
		// Also BELOW id 2, so the name block starts under the background, with a gap of 40 on a
		// 480-wide screen.
		lp_some_info.setMargins(0, (int)((double)1/12*Constant.displayWidth), 0, 0);
		lp_some_info.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		some_info.setLayoutParams(lp_some_info);
		some_info.setId(3);
		
		// signature_info
		LayoutParams lp_signature_info = new LayoutParams((int)(Constant.displayWidth*350.0/480), LayoutParams.WRAP_CONTENT);
		lp_signature_info.addRule(RelativeLayout.BELOW, 3);
		lp_signature_info.setMargins(0, (int)((double)1/72*Constant.displayWidth), 0, 0);
		lp_signature_info.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		signature_info.setLayoutParams(lp_signature_info);
		
		// second_view
		LayoutParams lp_second_view = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_second_view.addRule(RelativeLayout.BELOW, 1);
		second_view.setLayoutParams(lp_second_view);
		
		// just save space use
		int line_hight = (int)(0.109375*Constant.displayHeight);
		int img_width = (int)(0.046875*Constant.displayHeight);
		int img_margins = (int)((double)7/72*Constant.displayWidth);
		int text_margins = (int)((double)6/72*Constant.displayWidth);
		int right_margins = (int)((double)5/72*Constant.displayWidth);
		int right_width = (int)((double)6/72*Constant.displayWidth);
		int line_width = (int)((double)65/72*Constant.displayWidth);
		
		// signature	content
		LayoutParams lp_signature = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, line_hight);
		signature.setLayoutParams(lp_signature);
		signature.setId(4);
		
		// signature	imageview
		LayoutParams lp_signature_img = new LayoutParams(img_width, img_width);
		lp_signature_img.setMargins(img_margins, 0, 0, 0);
		lp_signature_img.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		signature_img.setLayoutParams(lp_signature_img);
		signature_img.setId(5);
		
		// signature	textview
		LayoutParams lp_signature_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_signature_text.addRule(RelativeLayout.RIGHT_OF, 5);
		lp_signature_text.setMargins(text_margins, 0, 0, 0);
		lp_signature_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		signature_text.setLayoutParams(lp_signature_text);
		
		// right 1
		LayoutParams lp_right1 = new LayoutParams(right_width, right_width/2);
		lp_right1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp_right1.setMargins(0, 0, right_margins, 0);
		lp_right1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right1.setLayoutParams(lp_right1);
		
		// line	1
		LayoutParams lp_line1 = new LayoutParams(line_width, 1);
		lp_line1.addRule(RelativeLayout.BELOW, 4);
		lp_line1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		line1.setLayoutParams(lp_line1);
		line1.setId(6);
		
		// number_info	content
		LayoutParams lp_number_info = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, line_hight);
		lp_number_info.addRule(RelativeLayout.BELOW, 6);
		number_info.setLayoutParams(lp_number_info);
		number_info.setId(7);
		
		// number_info	imageview
		LayoutParams lp_number_info_img = new LayoutParams(img_width, img_width);
		lp_number_info_img.setMargins(img_margins, 0, 0, 0);
		lp_number_info_img.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		number_info_img.setLayoutParams(lp_number_info_img);
		number_info_img.setId(8);
		
		// number_info	textview
		LayoutParams lp_number_info_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_number_info_text.addRule(RelativeLayout.RIGHT_OF, 8);
		lp_number_info_text.setMargins(text_margins, 0, 0, 0);
		lp_number_info_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		number_info_text.setLayoutParams(lp_number_info_text);
		
		// right 2
		LayoutParams lp_right2 = new LayoutParams(right_width, right_width/2);
		lp_right2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp_right2.setMargins(0, 0, right_margins, 0);
		lp_right2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right2.setLayoutParams(lp_right2);
		
		// line	2
		LayoutParams lp_line2 = new LayoutParams(line_width, 1);
		lp_line2.addRule(RelativeLayout.BELOW, 7);
		lp_line2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		line2.setLayoutParams(lp_line2);
		line2.setId(9);
		
		// my_book	content
		LayoutParams lp_my_book = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, line_hight);
		lp_my_book.addRule(RelativeLayout.BELOW, 9);
		my_book.setLayoutParams(lp_my_book);
		my_book.setId(10);
		
		// my_book	imageview
		LayoutParams lp_my_book_img = new LayoutParams(img_width, img_width);
		lp_my_book_img.setMargins(img_margins, 0, 0, 0);
		lp_my_book_img.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		my_book_img.setLayoutParams(lp_my_book_img);
		my_book_img.setId(11);
		
		// my_book	textview
		LayoutParams lp_my_book_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_my_book_text.addRule(RelativeLayout.RIGHT_OF, 11);
		lp_my_book_text.setMargins(text_margins, 0, 0, 0);
		lp_my_book_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		my_book_text.setLayoutParams(lp_my_book_text);
		
		// right 3
		LayoutParams lp_right3 = new LayoutParams(right_width, right_width/2);
		lp_right3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp_right3.setMargins(0, 0, right_margins, 0);
		lp_right3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right3.setLayoutParams(lp_right3);
		
		// line	3
		LayoutParams lp_line3 = new LayoutParams(line_width, 1);
		lp_line3.addRule(RelativeLayout.BELOW, 10);
		lp_line3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		line3.setLayoutParams(lp_line3);
		line3.setId(12);
		
		// my_finance	content
		LayoutParams lp_my_finance = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, line_hight);
		lp_my_finance.addRule(RelativeLayout.BELOW, 12);
		my_finance.setLayoutParams(lp_my_finance);
		my_finance.setId(13);
		
		// my_finance	imageview
		LayoutParams lp_my_finance_img = new LayoutParams(img_width, img_width);
		lp_my_finance_img.setMargins(img_margins, 0, 0, 0);
		lp_my_finance_img.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		my_finance_img.setLayoutParams(lp_my_finance_img);
		my_finance_img.setId(14);
		
		// my_finance	textview
		LayoutParams lp_my_finance_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_my_finance_text.addRule(RelativeLayout.RIGHT_OF, 14);
		lp_my_finance_text.setMargins(text_margins, 0, 0, 0);
		lp_my_finance_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		my_finance_text.setLayoutParams(lp_my_finance_text);
		
		// right 4
		LayoutParams lp_right4 = new LayoutParams(right_width, right_width/2);
		lp_right4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp_right4.setMargins(0, 0, right_margins, 0);
		lp_right4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right4.setLayoutParams(lp_right4);
		
		// line	4
		LayoutParams lp_line4 = new LayoutParams(line_width, 1);
		lp_line4.addRule(RelativeLayout.BELOW, 13);
		lp_line4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		line4.setLayoutParams(lp_line4);
		line4.setId(15);
		
		// my_borrow	content
		LayoutParams lp_my_borrow = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, line_hight);
		lp_my_borrow.addRule(RelativeLayout.BELOW, 15);
		my_borrow.setLayoutParams(lp_my_borrow);
		my_borrow.setId(16);
		
		// my_borrow	imageview
		LayoutParams lp_my_borrow_img = new LayoutParams(img_width, img_width);
		lp_my_borrow_img.setMargins(img_margins, 0, 0, 0);
		lp_my_borrow_img.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		my_borrow_img.setLayoutParams(lp_my_borrow_img);
		my_borrow_img.setId(17);
		
		// my_borrow	textview
		LayoutParams lp_my_borrow_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_my_borrow_text.addRule(RelativeLayout.RIGHT_OF, 17);
		lp_my_borrow_text.setMargins(text_margins, 0, 0, 0);
		lp_my_borrow_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		my_borrow_text.setLayoutParams(lp_my_borrow_text);
		
		// right 5
		LayoutParams lp_right5 = new LayoutParams(right_width, right_width/2);
		lp_right5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp_right5.setMargins(0, 0, right_margins, 0);
		lp_right5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right5.setLayoutParams(lp_right5);
		
		// logout
		LayoutParams lp_logout = new LayoutParams(line_width, line_width/7);
		lp_logout.addRule(RelativeLayout.BELOW, 16);
		lp_logout.setMargins(0, (int)(0.03125*Constant.displayHeight), 0, 0);
		lp_logout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		logout.setLayoutParams(lp_logout);
		// Id 18 lets last_bg be placed under the logout button as bottom padding of the same 25.
		logout.setId(18);
		
		// last_bg
		LayoutParams lp_last_bg = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(0.03125*Constant.displayHeight));
		lp_last_bg.addRule(RelativeLayout.BELOW, 18);
		last_bg.setLayoutParams(lp_last_bg);
	}
	
	// 初始化事件监听
	private void initEvent() {
		// Every row opens its own screen, except logout, which only shows the confirm dialog; the
		// actual logout runs in OkLogoutOnClickListener.
		signature.setOnClickListener(new signatureOnClickListener());
		number_info.setOnClickListener(new numberInfoOnClickListener());
		my_book.setOnClickListener(new myBookOnClickListener());
		my_finance.setOnClickListener(new myFinanceOnClickListener());
		my_borrow.setOnClickListener(new myBorrowOnClickListener());
		logout.setOnClickListener(new logoutOnClickListener());
		back_btn.setOnClickListener(new backBtnOnClickListener());
		
		// The head image starts the change-picture flow. The camera and select buttons each launch
		// an activity whose result comes back through onActivityResult with request code 2 or 1.
		head_img.setOnClickListener(new headOnClickListener());
		camera.setOnClickListener(new cameraOnClickListener());
		select.setOnClickListener(new selectOnClickListener());
		cancel.setOnClickListener(new cancleOnClickListener());
		
		// The dialog's own buttons are wired here, so the dialog has no behaviour until initEvent
		// has run.
		bool_dialog.cancle_btn.setOnClickListener(new CancleClickListener());
		bool_dialog.ok_btn.setOnClickListener(new OkLogoutOnClickListener());
	}
	
	/**
	 * Hides the confirm dialog without changing any stored data.
	 */
	private class CancleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			bool_dialog.bg.startAnimation(Constant.dialog_animation_hide);
			bool_dialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the saved login and profile keys and sets ICid back to the same default that onStart
	 * falls back to. It then closes this page and opens the login screen.
	 */
	private class OkLogoutOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 清除Cookie
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("cookie_file");
			editor.putString("ICid", "游客");
			editor.remove("name");
			editor.remove("stutype");
			editor.remove("signature");
			editor.remove("userid");
			editor.remove("passwd");
			// commit writes synchronously, so the cleared values are stored before the login
			// screen starts.
			editor.commit();
			// 跳转登陆页面
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, LoginActivity.class);
			PersonalActivity.this.finish();
			PersonalActivity.this.startActivity(intent);
		}
	}
	
	// 裁剪图片
	public void startPhotoZoom(Uri uri) {
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    
	    // 下面这个crop=true是设置在开启的Intent中设置显示的View可以剪裁
	    intent.putExtra("crop", "true");
	
	    // aspectX aspectY 是宽高的比例
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	
	    // outputX outputY 是裁剪图片宽高
	    intent.putExtra("outputX", 150);
	    intent.putExtra("outputY", 150);
	    intent.putExtra("return-data", true);
	    
	    startActivityForResult(intent, 3);
	}
	
	// 剪切后的大图
	private void setPicToView(Intent picdata) {
	    // Runs only with a non-null result Intent; if the extras are missing, nothing is shown,
	    // saved or uploaded.
	    Bundle bundle = picdata.getExtras();
	    
	    if (bundle != null) {
	        Bitmap photo = bundle.getParcelable("data");
	        // 显示头像
			head_img.setImageBitmap(photo);
			// 保存到SD卡
			savaBitmap(photo);
			// 上传头像
			UpLoadHeadImgAsyncTask task = new UpLoadHeadImgAsyncTask(ICid);
			task.execute();
	    }
	}
	
	// 保存文件到指定路径
    public void savaBitmap(Bitmap bitmap) {
    	String pathName = android.os.Environment.getExternalStorageDirectory().getPath()
    			+ "/iLibrary/Camera/" + ICid + ".png";
		File f = new File(pathName);
		FileOutputStream fOut = null;
		
		try {
			f.getParentFile().mkdirs();
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return;
		}
		// 把Bitmap对象解析成流
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 图库更新底片
		Uri uri = Uri.fromFile(f);   
		// The media scanner broadcast makes the new file visible to the gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);   
		sendBroadcast(intent);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes pair with their callers: 1 is the gallery pick in
		// selectOnClickListener, 2 is the camera in cameraOnClickListener and 3 is the crop in
		// startPhotoZoom. Cases 1 and 2 both lead to a crop, and case 3 finishes the flow.
		switch (requestCode) {
		// 如果是直接从相册获取图片
		case 1:
			// Only a null result Intent is skipped here; resultCode is not checked.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// 如果是调用相机拍照时
		case 2:
			// A cancelled camera leaves no photo to crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			// The camera returns no Intent data because its output went to EXTRA_OUTPUT, so the
			// photo is found again by rebuilding the same path that cameraOnClickListener passed.
			File temp = new File(android.os.Environment.getExternalStorageDirectory().getPath()
					+ "/DCIM/Camera/" + ICid + ".png");
			// 发送图库更新底片
			Uri uri = Uri.fromFile(temp);   
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);   
			sendBroadcast(intent);
			
			startPhotoZoom(Uri.fromFile(temp));
			break;
		// 取得裁剪后的图片
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		
		// The super call runs after every case, including unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 加载头像
	private void loadImg(String ICid) {
		if(!mBusy){
			mImageLoader.DisplayImage("http://203.0.113.10/lib-Pimg/" 
		+ ICid + ".png", head_img, false);
		}else{
			mImageLoader.DisplayImage("http://203.0.113.10/lib-Pimg/" 
					+ ICid + ".png", head_img, false);
		}
	}
	
	@Override
	protected void onStart() {
		// Runs on every return to this page, not only on first launch, so changes made in
		// SignatureActivity or NumberInfoActivity show up when the user comes back. Each key has
		// its own default text for when it is missing.
		super.onStart();
		
		// 设置姓名
		ICid = preferences.getString("ICid", "游客");
		name.setText(preferences.getString("name", "无名氏~"));
		student_type.setText(preferences.getString("stutype", "无身份~"));
		signature_info.setText(preferences.getString("signature", "设置个性签名~~~"));
		// ICid must be read before loadImg, because the image URL is built from it.
		loadImg(ICid);
	}
	
	/**
	 * The five row listeners below each open one screen with the same slide-in-from-right
	 * animation and leave this page on the back stack.
	 */
	class signatureOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, SignatureActivity.class);
			PersonalActivity.this.startActivity(intent);
			PersonalActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	class numberInfoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, NumberInfoActivity.class);
			PersonalActivity.this.startActivity(intent);
			PersonalActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	class myBookOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, MyBookActivity.class);
			PersonalActivity.this.startActivity(intent);
			PersonalActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * The finance row opens MyArrangeActivity.
	 */
	class myFinanceOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, MyArrangeActivity.class);
			PersonalActivity.this.startActivity(intent);
			PersonalActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	class myBorrowOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, MyBorrowActivity.class);
			PersonalActivity.this.startActivity(intent);
			PersonalActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * Only shows the dialog with its show animation; logging out waits for the dialog's ok button.
	 */
	class logoutOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			bool_dialog.bg.startAnimation(Constant.dialog_animation_show);
			bool_dialog.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike the hardware back key in onKeyDown, this finishes the page and also starts
	 * SearchActivity.
	 */
	class backBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, SearchActivity.class);
			PersonalActivity.this.finish();
			PersonalActivity.this.startActivity(intent);
			PersonalActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Shows the popup at the bottom of the root view with the id activity_personal.
	 */
	class headOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 显示弹窗
			myMenu.showAtLocation((View) findViewById(R.id.activity_personal), Gravity.BOTTOM,
					0, 0);
		}
	}
	
	/**
	 * Dismisses the popup first, then asks the camera to write its photo to a fixed path named by
	 * ICid. onActivityResult case 2 rebuilds the same path, so the two must stay in sync.
	 */
	class cameraOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (myMenu.isShowing()) {
				myMenu.dismiss();
			}
			
			// 配置文件
			String pathName = android.os.Environment.getExternalStorageDirectory().getPath()
					+ "/DCIM/Camera/" + ICid + ".png";
			File file = new File(pathName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Opens the image picker on external media. Case 1 reads the chosen item's URI from the result
	 * data.
	 */
	class selectOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (myMenu.isShowing()) {
				myMenu.dismiss();
			}
			
			// 调用系统相册
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Only closes the popup; no activity is started.
	 */
	class cancleOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (myMenu.isShowing()) {
				myMenu.dismiss();
			}
		}
	}
	
	/**
	 * A first press of back closes the confirm dialog if it is open, and otherwise finishes the
	 * page with the slide-left animation. Either way it returns true, so the event is consumed.
	 * Held-key repeats and all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (bool_dialog.getVisibility() == View.VISIBLE) {
				bool_dialog.bg.startAnimation(Constant.dialog_animation_hide);
				bool_dialog.setVisibility(View.GONE);
			} else {
				PersonalActivity.this.finish();
				PersonalActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
