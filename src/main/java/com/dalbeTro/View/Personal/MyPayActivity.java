/*
 * Screen showing a list of paid charges that another screen passes in. It reads the "payList"
 * serializable extra, which MyArrangeActivity puts, and binds it to a plain ListView through
 * myPayedAdapter. No network request is made here, and back finishes with a slide-left animation.
 */
package com.dalbeTro.View.Personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.WhiteTopMenu;
import com.dalbeTro.Util.Adapter.myPayedAdapter;
import com.dalbeTro.Util.Object.PayMoney;

import java.util.ArrayList;
import java.util.List;

public class MyPayActivity extends Activity {
	private myPayedAdapter my_pay_adapter; // 已交费的适配器
	/**
	 * The empty list created here is replaced in onCreate by the list taken from the intent.
	 */
	private List<PayMoney> payList = new ArrayList<PayMoney>(); // 已交费的书籍信息列表

	private WhiteTopMenu top_menu;
	private RelativeLayout load_view; // 等待加载的View
	private ListView my_pay; // 已交费的列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypay);
		
		// 获取所有的已交费
		payList = (ArrayList) getIntent().getExtras().getSerializable("payList");

		// initWidget must come after payList is read, because it builds the adapter from that
		// list.
		initWidget(); // 初始化小控件
		initSize(); // 初始化控件的大小
		initEvent(); // 初始化事件

	}

	private void initWidget() {

		top_menu = (WhiteTopMenu) findViewById(R.id.top_menu);
		load_view = (RelativeLayout) findViewById(R.id.load_view);
		my_pay = (ListView) findViewById(R.id.my_pay);

		my_pay_adapter = new myPayedAdapter(this, payList); // 绑定适配器
		my_pay.setAdapter(my_pay_adapter);

		top_menu.setTitle("当前欠费", R.drawable.blue_finance);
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
		// Only the first back press (repeat count 0) finishes the screen; other keys go to the
		// default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 左上角的那个返回按钮监听器
	 *
	 */
	class backBtnOnClickListener implements WhiteTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
