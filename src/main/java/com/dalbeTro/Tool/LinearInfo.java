/*
 * One holdings row inflated from its layout, exposing three TextViews that callers fill directly
 * with availability, location and due date, the same three values a BookDetail holds.
 */
package com.dalbeTro.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ilibrary.R;

/**
 * 馆藏的一行：是否在馆、馆藏地点、应还日期
 */
public class LinearInfo extends LinearLayout {

	public TextView ifThere;
	public TextView place;
	public TextView return_date;

	public LinearInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_linear_info, this);
		ifThere = (TextView) findViewById(R.id.info_if_there);
		place = (TextView) findViewById(R.id.info_place);
		return_date = (TextView) findViewById(R.id.info_return_date);
	}
}
