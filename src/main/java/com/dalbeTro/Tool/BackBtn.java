/*
 * Compound back button: it inflates its arrow-and-label layout into itself and exposes both
 * children so callers can restyle them, while clicks are set on the whole layout.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ilibrary.R;

/**
 * 返回按钮：箭头加“返回”，整体可点击
 */
public class BackBtn extends LinearLayout {

	public ImageView back_img;
	public TextView back_text;

	public BackBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_back_btn, this);
		back_img = (ImageView) findViewById(R.id.back_btn_img);
		back_text = (TextView) findViewById(R.id.back_btn_text);
	}
}
