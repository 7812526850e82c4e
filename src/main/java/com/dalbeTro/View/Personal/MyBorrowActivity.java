/*
 * Screen listing the user's current loans in an expandable list, with renewal done through two
 * overlay dialogs. It reads the stored cookie and hands the cookie, the renewal prompt
 * (bool_dialog), the result dialog and the loading view to the adapter. Whatever renewal request
 * runs from the list therefore happens in the adapter. The activity itself wires only the prompt's
 * cancel button and the result dialog's OK button, and both just hide their dialog with the shared
 * hide animation. MyBorrowAsyncTask loads the loan list into the shared list and the adapter.
 */
package com.dalbeTro.View.Personal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BoolDialog;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Tool.WhiteTopMenu;
import com.dalbeTro.Util.Adapter.myBorrowExpandableAdapter;
import com.dalbeTro.Util.AsyncTask.MyBorrowAsyncTask;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.MyBorrow;

import java.util.ArrayList;
import java.util.List;

public class MyBorrowActivity extends Activity {
	private myBorrowExpandableAdapter my_borrows_adapter; // MyBorrow适配器
	/**
	 * The adapter and MyBorrowAsyncTask share this list instance.
	 */
	private List<MyBorrow> myBorrowList = new ArrayList<MyBorrow>(); // 书籍信息组
	private String cookie; // 实现同步登录的主要依赖，已加密的userid和passwd
	private SharedPreferences preferences; // 存储SharedPreferences信息

	private WhiteTopMenu top_menu; // 顶部工具栏
	private RelativeLayout view, nobook_view; // 工具栏下面的View
	private RelativeLayout load_view; // 等待view
	private ExpandableListView my_borrows; // 实现数据的列表

	/**
	 * Starts out as a view from the layout; the adapter receives it and this activity hides it on
	 * OK.
	 */
	private Dialog dialog; // 续借成功dialog
	/**
	 * Its prompt text is set once in initWidget and reused for every book.
	 */
	private BoolDialog bool_dialog; // 询问是否续借的dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myborrow);

		preferences = getSharedPreferences("cookie_file",
				Context.MODE_PRIVATE);
		// If no cookie has been stored, an empty string is passed on to both the adapter and the
		// task.
		cookie = preferences.getString("cookie_file", ""); // 读取已加密的登录信息来实现同步登录

		initWidget(); // 初始化小控件
		initSize(); // 初始化控件的大小
		initEvent(); // 初始化事件

		MyBorrowAsyncTask task = new MyBorrowAsyncTask(this, load_view, view,
				cookie, my_borrows_adapter, myBorrowList,nobook_view);
		task.execute(); // 请求数据的异步任务
	}

	private void initWidget() {
		nobook_view = (RelativeLayout) findViewById(R.id.nobook_view);
		
		dialog = (Dialog) findViewById(R.id.dialog);
		bool_dialog = (BoolDialog) findViewById(R.id.bool_dialog);
		top_menu = (WhiteTopMenu) findViewById(R.id.top_menu);
		load_view = (RelativeLayout) findViewById(R.id.load_view);
		my_borrows = (ExpandableListView) findViewById(R.id.my_borrows);
		view = (RelativeLayout) findViewById(R.id.view);

		// Set before the dialog is handed to the adapter, so every renewal prompt shows the same
		// question.
		bool_dialog.setWrongText("是否确定续借此书？");  //设置提示对话框的文字

		// The adapter must be built after both dialogs and load_view are found, since it receives
		// those references.
		my_borrows_adapter = new myBorrowExpandableAdapter(this, myBorrowList,
				cookie, bool_dialog, dialog, load_view); // 绑定适配器
		my_borrows.setAdapter(my_borrows_adapter);

		top_menu.setTitle("我的借阅", R.drawable.blue_borrow);
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		top_menu.back_btn.back_img
				.setBackgroundResource(R.drawable.blue_left); // 设置顶部菜单某些内容的图标
		top_menu.back_btn.back_text.setText("返回");
	}

	private void initSize() {

	}

	private void initEvent() {
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener()); //返回按钮的监听器
		dialog.getOk_button().setOnClickListener(new OKOnClickListener());  //续借成功的提示对话框的按钮监听器（确认键）
		// No confirm-button listener is attached in this activity.
		bool_dialog.cancle_btn.setOnClickListener(new CancleClickListener());  //询问是否续借的对话框的按钮监听器（取消键）
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the renewal prompt is showing, back closes only the prompt; a second back
			// press then leaves the screen.
			if (bool_dialog.getVisibility() == View.VISIBLE) //如果询问是否续借的对话框是可见的
			{
				bool_dialog.bg.startAnimation(Constant.dialog_animation_hide); //则执行关闭的动画
				bool_dialog.setVisibility(View.GONE); //开启关闭后，使其不可见
			} else {				
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			// The event is consumed in both branches, so the default back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	class backBtnOnClickListener implements WhiteTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private class CancleClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The animation is started on the dialog's bg view before the whole dialog is set to
			// GONE.
			bool_dialog.bg.startAnimation(Constant.dialog_animation_hide);
			bool_dialog.setVisibility(View.GONE);
		}

	}

	private class OKOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.bg.startAnimation(Constant.dialog_animation_hide);
			dialog.setVisibility(View.GONE);
		}
	}
}
