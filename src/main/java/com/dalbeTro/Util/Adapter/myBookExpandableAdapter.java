/*
 * Lists MyBook entries as expandable groups. Each header shows the book name, and the single child
 * shows main people, publisher name, ISBN, class number and book type. getGroupView and
 * getChildView both inflate a new layout per call, size its panels from the screen width, and fill
 * the text from myBookList at groupPosition.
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
import com.dalbeTro.Util.Object.MyBook;

import java.util.ArrayList;
import java.util.List;

public class myBookExpandableAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * The constructor overwrites this with the caller's list itself, not a copy. Changes the
	 * caller makes to that list are seen by the next getGroupCount or view call.
	 */
	private List<MyBook> myBookList = new ArrayList<MyBook>();
	private int height = Constant.displayHeight; 
	private int width = Constant.displayWidth; 
	
	public myBookExpandableAdapter(Context context,List<MyBook> myBookList){
		this.context = context;
		this.myBookList = myBookList;
	}
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * convertView is ignored, so every call inflates a fresh detail panel.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.listview_my_book_info, null);
		
		RelativeLayout first_view = (RelativeLayout)relativeLayout.findViewById(R.id.first_view);
		RelativeLayout second_view = (RelativeLayout)relativeLayout.findViewById(R.id.second_view);
		RelativeLayout third_view = (RelativeLayout)relativeLayout.findViewById(R.id.third_view);
		RelativeLayout fourth_view = (RelativeLayout)relativeLayout.findViewById(R.id.fourth_view);
		RelativeLayout fifth_view = (RelativeLayout)relativeLayout.findViewById(R.id.fifth_view);
		
		// There are five rows, each width/6 high. With a width of 720 that is 120 px per row, 600
		// px for the rows alone.
		RelativeLayout.LayoutParams first_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams second_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams third_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams fourth_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,width/6);
		RelativeLayout.LayoutParams fifth_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width/6);
		
		// The replacement params drop any rules from the layout file, so rows 2 to 5 are
		// re-anchored below line1 to line4. Without these rules, all five rows would overlap at
		// the top of the panel.
		second_view_lp.addRule(RelativeLayout.BELOW,R.id.line1);
		third_view_lp.addRule(RelativeLayout.BELOW,R.id.line2);
		fourth_view_lp.addRule(RelativeLayout.BELOW,R.id.line3);
		fifth_view_lp.addRule(RelativeLayout.BELOW, R.id.line4);
		
		first_view.setLayoutParams(first_view_lp);
		second_view.setLayoutParams(second_view_lp);
		third_view.setLayoutParams(third_view_lp);
		fourth_view.setLayoutParams(fourth_view_lp);
		fifth_view.setLayoutParams(fifth_view_lp);
		
		TextView mainPeople_text = (TextView)relativeLayout.findViewById(R.id.mainPeople_text);
		TextView publishName_text = (TextView)relativeLayout.findViewById(R.id.publishName_text);
		TextView ISBN_text = (TextView)relativeLayout.findViewById(R.id.ISBN_text);
		TextView classNumber_text = (TextView)relativeLayout.findViewById(R.id.classNumber_text);
		TextView bookType_text = (TextView)relativeLayout.findViewById(R.id.bookType_text);
		
		// All five fields come from the same list entry. groupPosition must stay below
		// myBookList.size(), the value getGroupCount reports.
		mainPeople_text.setText(myBookList.get(groupPosition).getMainPeople());
		publishName_text.setText(myBookList.get(groupPosition).getPublishName());
		ISBN_text.setText(myBookList.get(groupPosition).getISBN());
		classNumber_text.setText(myBookList.get(groupPosition).getClassNumber());
		bookType_text.setText(myBookList.get(groupPosition).getBookType());
		
		return relativeLayout;
	}

	/**
	 * Each book has exactly one child, its detail panel.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return myBookList.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.listview_my_book_name, null);
		
		RelativeLayout title_view = (RelativeLayout)relativeLayout.findViewById(R.id.title_view);
		// width/5.3 is computed as a double and truncated. 720 / 5.3 is about 135.8, so the header
		// is 135 px high.
		RelativeLayout.LayoutParams title_view_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(width/5.3));
		title_view.setLayoutParams(title_view_lp);
		
		TextView textView = (TextView)relativeLayout.findViewById(R.id.myBookName);
		textView.setText(myBookList.get(groupPosition).getBookName());
		
		return relativeLayout;
	}

	/**
	 * Ids are not stable and every group and child id is zero, so the list cannot track items by
	 * id.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
