/*
 * Blue title bar inflated from its own layout, with a BackBtn on the left, a title, a right icon
 * and a right text. Each part is shown or hidden through setVisibility and gets its own click
 * callback. Every callback goes through click(), which adapts the argument-free OnBtnClickListener
 * to a View click listener.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;

/**
 * 蓝色顶部菜单：返回按钮、标题、右侧图标、右侧文字
 */
public class BlueTopMenu extends RelativeLayout {

	public BackBtn back_btn;
	private TextView title;
	private ImageView right_img;
	private TextView right_text;

	public interface OnBtnClickListener {
		void onBtnClick();
	}

	public BlueTopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_blue_top_menu, this);
		back_btn = (BackBtn) findViewById(R.id.blue_menu_back);
		title = (TextView) findViewById(R.id.blue_menu_title);
		right_img = (ImageView) findViewById(R.id.blue_menu_right_img);
		right_text = (TextView) findViewById(R.id.blue_menu_right_text);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setRightImg(int drawableId) {
		right_img.setImageResource(drawableId);
	}

	public void setRightText(String text) {
		right_text.setText(text);
	}

	/**
	 * Each argument is a View visibility constant (VISIBLE, INVISIBLE or GONE) for one child; this
	 * four-argument overload leaves the bar's own visibility as it is.
	 */
	public void setVisibility(int back, int title, int rightImage, int rightText) {
		back_btn.setVisibility(back);
		this.title.setVisibility(title);
		right_img.setVisibility(rightImage);
		right_text.setVisibility(rightText);
	}

	/**
	 * The click is set on the whole BackBtn, so its arrow and its text both react.
	 */
	public void setLeftBtnClickListener(OnBtnClickListener listener) {
		back_btn.setOnClickListener(click(listener));
	}

	public void setRightBtnClickListener(OnBtnClickListener listener) {
		right_img.setOnClickListener(click(listener));
	}

	public void setRightTextOnClickListener(OnBtnClickListener listener) {
		right_text.setOnClickListener(click(listener));
	}

	/**
	 * The listener is not checked for null here; a null one fails only when the view is clicked.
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
