/*
 * Loads a book's comments through URLConn.getComment, appends each parsed Comment to the caller's
 * list and then notifies the caller's adapter. A "timeOut" reply or unparsable JSON shows the
 * error dialog. An empty array shows nocomment_view instead. The load view is hidden in every
 * case.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Adapter.commentAdapter;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.Comment;
import com.dalbeTro.Util.Object.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论
 */
public class GetCommentAsyncTask extends AsyncTask<String, Integer, Integer>{
	/**
	 * The constructor replaces this with the caller's list, so added comments land in the list the
	 * adapter reads.
	 */
	private List<Comment> comment_list = new ArrayList<Comment>();
	private String result = "";
	private Context context;
	private RelativeLayout load_view;
	private String bookId;
	private ListView comment_listview;
	public commentAdapter adapter;
	private RelativeLayout nocomment_view;
	private Dialog dialog;

	public GetCommentAsyncTask(Context context, RelativeLayout load_view, String bookId, List<Comment> comment_list, ListView comment_listview, commentAdapter adapter, RelativeLayout nocomment_view, Dialog dialog) {
		super();
		this.context = context;
		this.load_view = load_view;
		this.bookId = bookId;
		this.comment_list = comment_list;
		this.comment_listview=comment_listview;
		this.adapter=adapter;
		this.nocomment_view=nocomment_view;
		this.dialog = dialog;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		result = urlConn.getComment(bookId);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// this.result is the reply text. The result parameter is always null because
		// doInBackground returns null.
		if (this.result.equals("timeOut")){
			dialog.setWrongText("网络错误或延时，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONArray jsonArray = new JSONArray(this.result);
				// An empty array leaves comment_list untouched.
				if(jsonArray.length()==0){
					nocomment_view.setVisibility(View.VISIBLE);
				}else{
					for(int i=0;i<jsonArray.length();i++){
						JSONObject dataRecord = (JSONObject) jsonArray.get(i);
						Comment comment = new Comment();
						comment.setBookId(dataRecord.getString("bookId"));
						comment.setContent(dataRecord.getString("content"));
						comment.setICid(dataRecord.getString("ICid"));
						comment.setPostdate(dataRecord.getString("postdate"));
						// Appended, not replaced: entries already in the list stay.
						comment_list.add(comment);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dialog.setWrongText("网络错误或延时，请检查网络");
				dialog.bg.startAnimation(Constant.dialog_animation_show);
				dialog.setVisibility(View.VISIBLE);
			}
		}

		load_view.setVisibility(View.GONE);
		// Runs after every branch so the list redraws with whatever was added.
		adapter.notifyDataSetChanged();
		super.onPostExecute(result);
	}
}
