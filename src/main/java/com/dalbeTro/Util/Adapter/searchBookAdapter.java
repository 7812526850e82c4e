/*
 * Binds a list of BookInfo search results to ListView rows and sizes each row's child views from
 * the screen size held in Constant. Each row shows the book's name, number and publisher, a cover
 * loaded through an ImageLoader, and a panel holding one LinearInfo per BookDetail. The caller
 * passes in two Integer lists, indexed by position, and keeps sharing them with this adapter. In
 * list, 1 means the row's panel is open and 0 means it is closed. In showList, 1 means details
 * were already requested. A click on the row's more image takes one of three paths: it starts a
 * request through SearchResultActivity.detail, reopens the panel, or closes it.
 */
package com.dalbeTro.Util.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.LinearInfo;
import com.dalbeTro.Util.Cache.ImageLoader;
import com.dalbeTro.Util.Object.BookInfo;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.View.Main.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索后的书列表
 */
public class searchBookAdapter extends BaseAdapter{

	/**
	 * Holds a row's child views so that findViewById runs only when a row view is first inflated,
	 * not each time the view is reused.
	 */
	public final class ViewHolder {
		public ImageView bookHeadImage;
		public TextView bookName;
		public TextView bookNumber;
		public ImageView downloadImage;
		public TextView publishName;
		public LinearLayout ll;
		public RelativeLayout text;
		public RelativeLayout title_view;
	}
	
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The constructor replaces this with the caller's list, so open or closed changes made here
	 * are visible to the caller.
	 */
	private List<Integer> list=new ArrayList<Integer>();
	/**
	 * A position is set to 1 once its details have been requested, so a later click only shows the
	 * panel again and makes no new request.
	 */
	private List<Integer> showList=new ArrayList<Integer>();
	private List<BookInfo> myBookList = new ArrayList<BookInfo>();
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	/**
	 * Read from Constant when the object is built. The sizes below scale from a 480x800 reference:
	 * on a 1080 px wide screen, width*10/480 gives a 22 px margin.
	 */
	private int width=Constant.displayWidth,height=Constant.displayHeight;
	private RelativeLayout loadView;
	
	public searchBookAdapter(Context context, List<BookInfo> myBookList,List<Integer> list,List<Integer> showList,RelativeLayout loadView) {
		this.context=context;
		this.myBookList=myBookList;
		this.mInflater = LayoutInflater.from(context);
		this.mImageLoader =new ImageLoader(context,1);
		this.list=list;
		this.showList=showList;
		this.loadView=loadView;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return this.mImageLoader;
	}

	/**
	 * Appends a 0 to both flag lists for each book before returning the size. This ensures that
	 * list.get(position) in getView has an entry for every position up to size-1.
	 */
	public int getCount() {
		for(int i=0; i < myBookList.size(); i++){
			list.add(0);
			showList.add(0);
		}
        return myBookList.size();
    }
    
    public Object getItem(int position) {
        return null;
    }
    
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Layout params are computed only when a row is newly inflated. A recycled convertView keeps
     * the params it was given before and only gets its data rebound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
    		convertView=mInflater.inflate(R.layout.listview_search_result_name,null);
    		
    		holder.bookHeadImage = (ImageView)convertView.findViewById(R.id.book_img);
    		holder.bookName = (TextView)convertView.findViewById(R.id.book_name);
			holder.bookNumber = (TextView)convertView.findViewById(R.id.book_number);
			holder.publishName = (TextView)convertView.findViewById(R.id.publish_name);
			holder.downloadImage = (ImageView) convertView.findViewById(R.id.more);
			holder.ll=(LinearLayout)convertView.findViewById(R.id.hideRelativeLayout);
			holder.text=(RelativeLayout)convertView.findViewById(R.id.text);
			holder.title_view=(RelativeLayout)convertView.findViewById(R.id.title_view);
			
			// Row height is one 6.4th of the screen height: 800 px gives 125 px.
			RelativeLayout.LayoutParams title_view_lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (height/6.4));
			holder.title_view.setLayoutParams(title_view_lp);
			
			// The cover is a square one fifth of the screen width, for example 96x96 on a 480 px
			// wide screen. It is centred vertically.
			RelativeLayout.LayoutParams bookHeadImage_lp= new RelativeLayout.LayoutParams(width/5,width/5);
			bookHeadImage_lp.setMargins(width*10/480, 0, 0, 0);
			bookHeadImage_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			holder.bookHeadImage.setPadding(0, 0, 0, 0);
			holder.bookHeadImage.setLayoutParams(bookHeadImage_lp);
			
			// The text block is 300/480 of the screen width and sits to the right of the cover.
			RelativeLayout.LayoutParams text_lp= new RelativeLayout.LayoutParams(width*300/480,RelativeLayout.LayoutParams.WRAP_CONTENT);
			text_lp.addRule(RelativeLayout.RIGHT_OF,R.id.book_img);
			text_lp.setMargins(width*8/480, 0, 0, 0);
			text_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			holder.text.setLayoutParams(text_lp);
			
			RelativeLayout.LayoutParams book_number_lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			book_number_lp.addRule(RelativeLayout.BELOW,R.id.book_name);
			book_number_lp.setMargins(0, height*5/800, 0, 0);
			holder.bookNumber.setLayoutParams(book_number_lp);
			
			RelativeLayout.LayoutParams publishName_lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			publishName_lp.addRule(RelativeLayout.BELOW,R.id.book_name);
			// The publisher sits below the name and to the right of the number, so the number and
			// publisher share one line.
			publishName_lp.addRule(RelativeLayout.RIGHT_OF,R.id.book_number);
			publishName_lp.setMargins(width*10/480, height*5/800, 0, 0);
			holder.publishName.setLayoutParams(publishName_lp);
			
			// The integer division runs first, then the double division. For width 480: 480/7 =
			// 68, and 68/1.5 = 45.33, which the cast turns into 45 px.
			RelativeLayout.LayoutParams downloadImage_lp= new RelativeLayout.LayoutParams((int)(width/7/1.5),RelativeLayout.LayoutParams.MATCH_PARENT);
			downloadImage_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			downloadImage_lp.setMargins(width*8/480, 0, width*17/480, 0);
			downloadImage_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			holder.downloadImage.setLayoutParams(downloadImage_lp);
			
			// The tag keeps the holder so the recycled-view branch can get it back without looking
			// up the views again.
			convertView.setTag(holder);
    	}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Texts are set on every call because a recycled view still shows the previous row's book.
		holder.bookName.setText(myBookList.get(position).getBookName());
		holder.bookNumber.setText(myBookList.get(position).getBookNumber());
		holder.publishName.setText(myBookList.get(position).getPublishName());
		holder.downloadImage.setImageResource(R.drawable.more);
		
		
		if (!this.mBusy){
			// The cover URL is a fixed endpoint with the book's getImgUrl value appended as the
			// key.
			mImageLoader.DisplayImage("http://203.0.113.10/web/BinHandler.dxml?cmdACT=frontcover&KEYID="+myBookList.get(position).getImgUrl(), holder.bookHeadImage, false);
		}else{
			mImageLoader.DisplayImage("http://203.0.113.10/web/BinHandler.dxml?cmdACT=frontcover&KEYID="+myBookList.get(position).getImgUrl(), holder.bookHeadImage, false);
		}
		// Clears the rows left from an earlier binding. Without this, a recycled view would
		// collect detail rows from other books.
		holder.ll.removeAllViews();
		for(int i=0;i<myBookList.get(position).getBookDetailList().size();i++){
			LinearInfo li=new LinearInfo(context,null);
			li.ifThere.setText(myBookList.get(position).getBookDetailList().get(i).getIfThere());
			li.place.setText(myBookList.get(position).getBookDetailList().get(i).getPlace());
			li.return_date.setText(myBookList.get(position).getBookDetailList().get(i).getReturn_date());
			holder.ll.addView(li);
		}
		
		// Visibility is restored from list so that a recycled row does not keep another position's
		// open state.
		if(list.get(position)==1){
			holder.ll.setVisibility(View.VISIBLE);
		}else{
			holder.ll.setVisibility(View.GONE);
		}
		
		// The listener captures holder and position. The override reads the enclosing final
		// position, not its p argument.
		holder.downloadImage.setOnClickListener(new MyClickListener(holder, position)  {
			@Override
			void click(ViewHolder h, View v, int p) {
				LinearLayout LL=h.ll;
			    // There are three cases. With list 0 and showList 0, details are requested and
			    // both flags become 1. With list 0 and showList 1, the panel is shown again. With
			    // list 1, the panel is hidden and list is set back to 0.
			    if(list.get(position)==0){
			    	if(showList.get(position)==0){
			    		SearchResultActivity activity=new SearchResultActivity();
			    		activity.detail(myBookList.get(position).getBookId(), LL, loadView, myBookList, position, "detail", null,showList);
			    		// Both flags are set as soon as the request starts, not when it finishes.
			    		list.set(position, 1);
			    		showList.set(position, 1);
			    	}else{
			    		h.ll.setVisibility(View.VISIBLE);
			    		list.set(position, 1);
			    	}
				}else{
					h.ll.setVisibility(View.GONE);
					list.set(position, 0);
				} 
			}
		});
		
        return convertView;
    }
    

    /**
     * Stores the holder and position when created and passes each click on to click().
     */
    abstract class MyClickListener implements View.OnClickListener {
    	int position;
    	ViewHolder holder;
		public MyClickListener(ViewHolder h,int p) {
			this.position=p;
			this.holder=h;
		}
		@Override
		public void onClick(View v) {
			click(holder,v,position);
		}
		abstract void click(ViewHolder h,View v,int p);
	}
}
