/*
 * Screen showing the user's bookshelf in an expandable list. It reads the stored login cookie from
 * the "cookie_file" preferences. The activity creates an empty MyBook list and binds the adapter
 * to it. It then gives that list, the adapter, the cookie and three views (loading, content and
 * no-book) to MyBookAsyncTask. Back, from either the key or the top-menu button, finishes with a
 * slide-left animation.
 */
package com.dalbeTro.View.Personal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.WhiteTopMenu;
import com.dalbeTro.Util.Adapter.myBookExpandableAdapter;
import com.dalbeTro.Util.AsyncTask.MyBookAsyncTask;
import com.dalbeTro.Util.Object.MyBook;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends Activity {
	private myBookExpandableAdapter my_books_adapter; // Mybook的适配器
	/**
	 * The adapter and MyBookAsyncTask receive this same list instance, so it must not be
	 * reassigned.
	 */
	private List<MyBook> myBookList = new ArrayList<MyBook>(); // 书籍信息组
	private String cookie; // 实现同步登录的主要依赖，已加密的userid和passwd
	private SharedPreferences preferences;

	private WhiteTopMenu top_menu;
	/**
	 * nobook_view is handed to the async task along with view, so the task can choose between the
	 * list and the empty-shelf view.
	 */
	private RelativeLayout view, nobook_view; // 顶部工具栏下面的View
	private RelativeLayout load_view; // 等待加载的view
	private ExpandableListView my_books; // 实现数据的列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybook);

		preferences = getSharedPreferences("cookie_file",
				Context.MODE_PRIVATE);
		// The key repeats the file name; a missing value yields an empty cookie string.
		cookie = preferences.getString("cookie_file", ""); // 读取已加密的登录信息来实现同步登录

		initWidget(); // 初始化小控件
		initSize(); // 初始化控件的大小
		initEvent(); // 初始化事件

		// Depends on initWidget having created my_books_adapter; the argument order must match the
		// task's constructor.
		MyBookAsyncTask task = new MyBookAsyncTask(this, load_view, view,
				cookie, my_books_adapter, myBookList,nobook_view);
		task.execute(); // 请求数据的异步任务
	}

	private void initWidget() {
		
		nobook_view = (RelativeLayout) findViewById(R.id.nobook_view);
		top_menu = (WhiteTopMenu) findViewById(R.id.top_menu);
		load_view = (RelativeLayout) findViewById(R.id.load_view);
		my_books = (ExpandableListView) findViewById(R.id.my_books);
		view = (RelativeLayout) findViewById(R.id.view);

		my_books_adapter = new myBookExpandableAdapter(this, myBookList); // 绑定适配器
		my_books.setAdapter(my_books_adapter);

		top_menu.setTitle("我的书架", R.drawable.blue_book);
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		top_menu.back_btn.back_img
				.setBackgroundResource(R.drawable.blue_left); // 设置顶部菜单某些内容的图标
		top_menu.back_btn.back_text.setText("返回");
	}

	private void initSize() {

	}

	private void initEvent() {
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here; other keys fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
}
