/*
 * Shows each entry of myMoney's arrange list as an expandable group: the header shows its note and
 * the single child shows place, type, amount and time. Both view methods inflate a fresh layout on
 * each call and size its panels from the screen width. Each reads the entry at groupPosition, so
 * the list needs more than groupPosition entries whenever a view is requested.
 */
package com.dalbeTro.Util.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.MyMoney;

public class myArrangeExpandableAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	private MyMoney myMoney = new MyMoney();
	private int height = Constant.displayHeight; 
	private int width = Constant.displayWidth; 
	
	public myArrangeExpandableAdapter(Context context,MyMoney myMoney){
		this.context = context;
		this.myMoney = myMoney;
	}
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * convertView is ignored, so a new detail layout is inflated each time a child is drawn and no
	 * view state carries over between groups.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.listview_my_arrange_info, null);
		
		RelativeLayout first_view = (RelativeLayout)relativeLayout.findViewById(R.id.first_view);
		RelativeLayout second_view = (RelativeLayout)relativeLayout.findViewById(R.id.second_view);
		RelativeLayout third_view = (RelativeLayout)relativeLayout.findViewById(R.id.third_view);
		RelativeLayout fourth_view = (RelativeLayout)relativeLayout.findViewById(R.id.fourth_view);
		
		// Each of the four detail rows is width/6 tall, tied to screen width rather than height.
		// On a 480 px wide screen that is 80 px per row.
		RelativeLayout.LayoutParams first_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams second_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams third_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams fourth_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		
		// New LayoutParams replace the ones from the layout file, so the BELOW rules that stack
		// rows 2 to 4 under line1, line2 and line3 must be added again here. The first row gets no
		// rule and sits at the top of the panel.
		second_view_lp.addRule(RelativeLayout.BELOW,R.id.line1);
		third_view_lp.addRule(RelativeLayout.BELOW,R.id.line2);
		fourth_view_lp.addRule(RelativeLayout.BELOW,R.id.line3);
		
		first_view.setLayoutParams(first_view_lp);
		second_view.setLayoutParams(second_view_lp);
		third_view.setLayoutParams(third_view_lp);
		fourth_view.setLayoutParams(fourth_view_lp);

		TextView place_text = (TextView)relativeLayout.findViewById(R.id.place_text);
		TextView type_text = (TextView)relativeLayout.findViewById(R.id.type_text);
		TextView amount_text = (TextView)relativeLayout.findViewById(R.id.amount_text);
		TextView time_text = (TextView)relativeLayout.findViewById(R.id.time_text);
		
		place_text.setText(myMoney.getArrangeMoneyList().get(groupPosition).getPlace());
		type_text.setText(myMoney.getArrangeMoneyList().get(groupPosition).getType());
		amount_text.setText(myMoney.getArrangeMoneyList().get(groupPosition).getAmount());
		time_text.setText(myMoney.getArrangeMoneyList().get(groupPosition).getTime());
		return relativeLayout;
	}

	/**
	 * Every group has exactly one child, the detail panel for the same list entry.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return myMoney.getArrangeMoneyList().size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.listview_my_arrange_title, null);
		
		RelativeLayout title_view = (RelativeLayout)relativeLayout.findViewById(R.id.title_view);
		// 5.3 is a double, so width/5.3 is floating-point division, truncated by the cast. 480 /
		// 5.3 is about 90.57, which gives a 90 px header.
		RelativeLayout.LayoutParams title_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(width/5.3));
		title_view.setLayoutParams(title_view_lp);
		
		TextView textView = (TextView)relativeLayout.findViewById(R.id.note);
		
		// The header shows only the note. The other four fields appear in the child.
		textView.setText(myMoney.getArrangeMoneyList().get(groupPosition).getNote());
		
		return relativeLayout;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Detail rows are not selectable, so tapping the child does nothing in the list.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
