/*
 * Confirm/cancel dialog view inflated from its own layout. bg and both buttons are public, so the
 * hosting screen attaches its own click handling and animation, and setWrongText sets the message.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;

/**
 * 确定/取消对话框，隐藏到屏幕显示它为止
 */
public class BoolDialog extends RelativeLayout {

	public RelativeLayout bg;
	public Button ok_btn;
	public Button cancle_btn;
	private TextView wrong_text;

	public BoolDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_bool_dialog, this);
		bg = (RelativeLayout) findViewById(R.id.bool_dialog_bg);
		ok_btn = (Button) findViewById(R.id.bool_dialog_ok);
		cancle_btn = (Button) findViewById(R.id.bool_dialog_cancle);
		wrong_text = (TextView) findViewById(R.id.bool_dialog_text);
		// GONE hides the whole view, so it takes no layout space until the host changes its
		// visibility.
		setVisibility(GONE);
	}

	public void setWrongText(String text) {
		wrong_text.setText(text);
	}
}
