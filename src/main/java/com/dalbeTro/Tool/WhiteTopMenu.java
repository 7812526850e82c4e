/*
 * White title bar inflated from its layout, with a BackBtn on the left, a title that can carry an
 * icon, and a text button on the right, plus setVisibility and click setters for each part. Its
 * OnBtnClickListener is its own interface, separate from BlueTopMenu's of the same shape, so one
 * implementation does not fit both.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;

/**
 * 白色顶部菜单：返回按钮、带图标的标题、右侧文字按钮
 */
public class WhiteTopMenu extends RelativeLayout {

	public BackBtn back_btn;
	private TextView title;
	private TextView right_btn;

	public interface OnBtnClickListener {
		void onBtnClick();
	}

	public WhiteTopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_white_top_menu, this);
		back_btn = (BackBtn) findViewById(R.id.white_menu_back);
		title = (TextView) findViewById(R.id.white_menu_title);
		right_btn = (TextView) findViewById(R.id.white_menu_right);
	}

	/**
	 * 标题文字，iconId画在文字左边
	 */
	public void setTitle(String text, int iconId) {
		title.setText(text);
		// iconId goes in the left slot at its intrinsic size, and 0 in a slot means no drawable
		// there, so setTitle(text, 0) removes the icon.
		title.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
	}

	public void setRightBtnText(String text) {
		right_btn.setText(text);
	}

	/**
	 * Takes visibility constants for the back button, title and right button; the bar itself keeps
	 * its own visibility.
	 */
	public void setVisibility(int back, int title, int rightButton) {
		back_btn.setVisibility(back);
		this.title.setVisibility(title);
		right_btn.setVisibility(rightButton);
	}

	public void setLeftBtnClickListener(OnBtnClickListener listener) {
		back_btn.setOnClickListener(click(listener));
	}

	public void setRightBtnClickListener(OnBtnClickListener listener) {
		right_btn.setOnClickListener(click(listener));
	}

	/**
	 * Wraps the argument-free callback; the clicked View is dropped.
	 */
	private static OnClickListener click(final OnBtnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBtnClick();
			}
		};
	}
}
