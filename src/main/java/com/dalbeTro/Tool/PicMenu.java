/*
 * Popup with three public buttons for taking a photo, picking from the gallery or cancelling; the
 * caller sets their actions and where the popup is shown.
 */
package com.dalbeTro.Tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.ilibrary.R;

/**
 * 换头像的底部弹窗：拍照、从相册选择、取消
 */
public class PicMenu extends PopupWindow {

	public Button camera;
	public Button select;
	public Button cancle;

	public PicMenu(Activity context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_pic_menu, null);
		camera = (Button) view.findViewById(R.id.pic_menu_camera);
		select = (Button) view.findViewById(R.id.pic_menu_select);
		cancle = (Button) view.findViewById(R.id.pic_menu_cancle);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key input, such as the back key, while it is shown.
		setFocusable(true);
	}
}
