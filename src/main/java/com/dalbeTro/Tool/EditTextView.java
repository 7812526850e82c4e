/*
 * Input box composite that inflates a layout holding an EditText and three icons. The icons are
 * public, so each screen wires their visibility and clicks itself. The class adds helpers for
 * hint, text, background and key handling.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;

/**
 * 带图标的输入框：清除、扫码、话筒三个图标都先隐藏，由各界面按文字显示
 */
public class EditTextView extends RelativeLayout {

	public EditText editText;
	public ImageView deleteText;
	public ImageView camera;
	public ImageView say;

	public interface etOnKeyClickListener {
		boolean onKeyClick(View v, int keyCode, KeyEvent event);
	}

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_edit_text_view, this);
		editText = (EditText) findViewById(R.id.et_edit);
		deleteText = (ImageView) findViewById(R.id.et_delete);
		camera = (ImageView) findViewById(R.id.et_camera);
		say = (ImageView) findViewById(R.id.et_say);
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public String getText() {
		// Returns the empty string, not null, when nothing is typed.
		return editText.getText().toString();
	}

	/**
	 * 换掉输入框的背景
	 */
	public void setBackground(int drawableId) {
		// Child 0 is the root of the inflated layout, which inflate added to this view, so the
		// drawable goes on the box and not on this RelativeLayout. This method is an overload of
		// View.setBackground(Drawable), not an override.
		getChildAt(0).setBackgroundResource(drawableId);
	}

	/**
	 * 输入框的按键（回车）交给listener
	 */
	public void setEditSearchTextOnKeyListener(final etOnKeyClickListener listener) {
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The returned value decides whether the event is consumed. One Enter press
				// reaches the listener twice, as ACTION_DOWN and then ACTION_UP, so the listener
				// must check the action itself.
				return listener.onKeyClick(v, keyCode, event);
			}
		});
	}
}
