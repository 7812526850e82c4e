/*
 * List adapter over paid-fee records. Each getView builds a vertical row from two inflated
 * layouts: a title showing the note, and an info block with place, type, amount and time. Row
 * heights come from Constant.displayWidth, read once when the adapter is created, not from the
 * layout files.
 */
package com.dalbeTro.Util.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.PayMoney;

import java.util.List;

/**
 * 已交费列表，每行与欠费列表相同：备注标题 + 地点、类型、金额、时间
 */
public class myPayedAdapter extends BaseAdapter {

	private Context context;
	private List<PayMoney> payList;
	/**
	 * Read once at construction, so a later change to Constant.displayWidth does not affect this
	 * adapter.
	 */
	private int width = Constant.displayWidth;

	public myPayedAdapter(Context context, List<PayMoney> payList) {
		this.context = context;
		this.payList = payList;
	}

	public int getCount() {
		return payList.size();
	}

	public Object getItem(int position) {
		return payList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		PayMoney payMoney = payList.get(position);
		// A new row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout title = (RelativeLayout) inflater.inflate(R.layout.listview_my_arrange_title, null);
		// Title height is width/5.3 truncated to int, so a width of 1080 gives 1080/5.3 = 203.77,
		// which becomes 203.
		title.findViewById(R.id.title_view).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (width / 5.3)));
		((TextView) title.findViewById(R.id.note)).setText(payMoney.getNote());
		row.addView(title);

		RelativeLayout info = (RelativeLayout) inflater.inflate(R.layout.listview_my_arrange_info, null);
		int[] views = { R.id.first_view, R.id.second_view, R.id.third_view, R.id.fourth_view };
		// lines[0] is a placeholder that is never read: the first cell gets no BELOW rule, and
		// each cell i from 1 to 3 is placed below separator line i.
		int[] lines = { 0, R.id.line1, R.id.line2, R.id.line3 };
		for (int i = 0; i < views.length; i++) {
			// Each info cell is width/6 high, so 1080/6 = 180; a fresh LayoutParams per cell
			// replaces the one from the XML.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width / 6);
			if (i > 0) {
				lp.addRule(RelativeLayout.BELOW, lines[i]);
			}
			info.findViewById(views[i]).setLayoutParams(lp);
		}
		((TextView) info.findViewById(R.id.place_text)).setText(payMoney.getPlace());
		((TextView) info.findViewById(R.id.type_text)).setText(payMoney.getType());
		((TextView) info.findViewById(R.id.amount_text)).setText(payMoney.getAmount());
		((TextView) info.findViewById(R.id.time_text)).setText(payMoney.getTime());
		row.addView(info);
		return row;
	}
}
