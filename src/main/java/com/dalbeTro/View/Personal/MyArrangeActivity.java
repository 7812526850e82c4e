/*
 * Screen listing the user's outstanding charges in an expandable list. It reads the stored login
 * cookie and binds the adapter to a shared MyMoney object. It then hands that same object, the
 * cookie and the adapter to MoneyAsyncTask, which also receives the loading view and the content
 * view. The right top-menu button passes the paid-money list from MyMoney to MyPayActivity as a
 * serializable extra.
 */
package com.dalbeTro.View.Personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.WhiteTopMenu;
import com.dalbeTro.Util.Adapter.myArrangeExpandableAdapter;
import com.dalbeTro.Util.AsyncTask.MoneyAsyncTask;
import com.dalbeTro.Util.Object.ArrangeMoney;
import com.dalbeTro.Util.Object.MyMoney;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyArrangeActivity extends Activity {
	private myArrangeExpandableAdapter my_arrange_adapter; // MyArrange适配器
	/**
	 * One instance is shared by the adapter and the async task, so it must not be reassigned after
	 * initWidget.
	 */
	private MyMoney myMoney = new MyMoney(); // 欠费及交费信息
	private String cookie; // 实现同步登录的主要依赖，已加密的userid和passwd
	private SharedPreferences preferences; // 持久保存SharedPreferences

	private WhiteTopMenu top_menu; // 顶部菜单
	private RelativeLayout view; // 顶部菜单下面的界面
	private RelativeLayout load_view; // 等待加载的view
	private ExpandableListView my_arranges; // 实现数据的列表
	private List<ArrangeMoney> arrangeList = new ArrayList<ArrangeMoney>(); // 欠费内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myarrange);

		preferences = getSharedPreferences("cookie_file",
				Context.MODE_PRIVATE);
		// The preference key is the same as the file name; when nothing is stored, the cookie is
		// an empty string.
		cookie = preferences.getString("cookie_file", ""); // 读取已加密的登录信息来实现同步登录


		initWidget(); // 初始化小控件
		initSize(); // 初始化控件的大小
		initEvent(); // 初始化事件

		// Must run after initWidget, because my_arrange_adapter is only created there and would
		// otherwise be passed as null.
		MoneyAsyncTask task = new MoneyAsyncTask(this, load_view, view, myMoney,
				cookie, my_arrange_adapter);
		task.execute(); // 请求数据的异步任务
	}

	private void initWidget() {
		top_menu = (WhiteTopMenu) findViewById(R.id.top_menu);
		load_view = (RelativeLayout) findViewById(R.id.load_view);
		my_arranges = (ExpandableListView) findViewById(R.id.my_arrange);
		view = (RelativeLayout) findViewById(R.id.view);

		my_arrange_adapter = new myArrangeExpandableAdapter(this, myMoney); // 绑定适配器
		my_arranges.setAdapter(my_arrange_adapter);
		
		top_menu.setTitle("当前欠费", R.drawable.blue_finance);  // 设置标题
		top_menu.setRightBtnText("当前交费");  // 设置右上角按钮的文字
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		top_menu.back_btn.back_img
				.setBackgroundResource(R.drawable.blue_left); // 设置顶部菜单某些内容的图标
		top_menu.back_btn.back_text.setText("返回");
	}

	private void initSize() {

	}

	private void initEvent() {
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
		top_menu.setRightBtnClickListener(new rightBtnOnClickListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking a repeat count of 0 handles only the first press, so holding back does not
		// finish the screen repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 处理返回键
			finish();
			// Called right after finish so that the slide-left animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 左上角的那个返回按钮的监听器
	 */
	class backBtnOnClickListener implements WhiteTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 右上角的那个当前交费按钮的监听器
	 */
	class rightBtnOnClickListener implements WhiteTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			// 跳转到当前交费
			Intent intent = new Intent();
			Bundle bundle = new Bundle(); 
			// The key "payList" must match the one MyPayActivity reads; the list is taken from
			// myMoney at click time, so it holds whatever the task has filled in by then.
			bundle.putSerializable("payList",
					(Serializable) myMoney.getPayedMoneyList());
			intent.putExtras(bundle);
			intent.setClass(MyArrangeActivity.this, MyPayActivity.class);
			startActivity(intent);
			// The push_right animations mirror the push_left ones used when returning.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
