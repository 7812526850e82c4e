/*
 * Supplies one list row per Comment, showing its content, ICid and post date. getView inflates and
 * lays out a row only when no recycled view is offered, and keeps the row's three text views in a
 * ViewHolder stored as its tag. It refills the text on every call.
 */
package com.dalbeTro.Util.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Util.Object.Comment;
import com.dalbeTro.Util.Object.Constant;

import java.util.ArrayList;
import java.util.List;

public class commentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Comment> comment_list = new ArrayList<Comment>();
	/**
	 * Screen size is read once, when the adapter is created. All margins and widths below scale
	 * against a 480 by 800 reference, so 20 * w / 480 is 30 px on a 720 px wide screen.
	 */
	private int w = Constant.displayWidth;
	private int h = Constant.displayHeight;

	public commentAdapter(Context context, List<Comment> comment_list) {
		this.context = context;
		this.comment_list = comment_list;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return comment_list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Layout params are built only for a fresh row. A recycled row keeps the ones set here, so
		// a change to them shows only on newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_comment, null);

			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.ICid = (TextView) convertView.findViewById(R.id.ICid);

			RelativeLayout.LayoutParams ICid_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ICid_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			// Each value is multiplied before it is divided, so integer truncation happens only
			// once. With h = 1280, 30 * h / 800 gives 48.
			ICid_lp.setMargins(20 * w / 480, 30 * h / 800, 0, 0);
			holder.ICid.setLayoutParams(ICid_lp);

			RelativeLayout.LayoutParams time_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Time sits to the right of ICid and shares its bottom edge, so the two read as one
			// header line.
			time_lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ICid);
			time_lp.addRule(RelativeLayout.RIGHT_OF, R.id.ICid);
			time_lp.setMargins(25 * w / 480, 0, 0, 0);
			holder.time.setLayoutParams(time_lp);

			RelativeLayout.LayoutParams content_lp = new RelativeLayout.LayoutParams(
					440 * w / 480, RelativeLayout.LayoutParams.WRAP_CONTENT);
			content_lp.addRule(RelativeLayout.BELOW, R.id.ICid);
			content_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			content_lp.setMargins(0, 15 * h / 800, 0, 0);
			holder.content.setLayoutParams(content_lp);
			holder.content.setPadding(0, 0, 0, 30 * h / 800);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set on every call, recycled or not, because a reused row still shows the comment
		// of its previous position.
		holder.content.setText(comment_list.get(position).getContent());
		holder.ICid.setText(comment_list.get(position).getICid());
		holder.time.setText(comment_list.get(position).getPostdate());

		return convertView;
	}

	public final class ViewHolder {
		public TextView content;
		public TextView time;
		public TextView ICid;
	}
}
