/*
 * Message dialog view: the host sets the text with setWrongText, shows the view, and attaches its
 * own handling to the control returned by getOk_button.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;

/**
 * 提示对话框：盖住所在的RelativeLayout，隐藏到屏幕显示它为止
 */
public class Dialog extends RelativeLayout {

	/*显示和隐藏时做动画的框*/
	public RelativeLayout bg;
	private TextView wrong_text;
	private RelativeLayout ok_button;

	public Dialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_dialog, this);
		bg = (RelativeLayout) findViewById(R.id.dialog_bg);
		wrong_text = (TextView) findViewById(R.id.dialog_text);
		ok_button = (RelativeLayout) findViewById(R.id.dialog_ok);
		setVisibility(GONE);
	}

	public void setWrongText(String text) {
		wrong_text.setText(text);
	}

	/**
	 * The OK control is a RelativeLayout, not a Button, and this class sets no listener on it, so
	 * closing on OK is left to the host.
	 */
	public RelativeLayout getOk_button() {
		return ok_button;
	}
}
