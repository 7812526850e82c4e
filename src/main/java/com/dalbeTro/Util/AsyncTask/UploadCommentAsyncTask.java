/*
 * Uploads a user's comment on a book in the background, then fetches that book's full comment list
 * and passes it to the screen named by the supplied intent. doInBackground keeps the raw server
 * reply in the result field instead of returning it, and onPostExecute reads that field on the UI
 * thread, so the two steps share state through it. A "timeOut" reply hides the loading view and
 * shows the error dialog. Any other reply is parsed as a JSON array into Comment objects. The
 * comment-entry activity is then closed, and the intent is started with the book id and the list.
 */
package com.dalbeTro.Util.AsyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.Comment;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.View.Main.MakeCommentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCommentAsyncTask extends AsyncTask<String, Integer, Integer> {
	private String ICid;
	private String content;
	private String bookId;
	private RelativeLayout load_view;
	private Intent intent;
	private Context context;
	private String result;
	private Dialog dialog;
	/**
	 * Filled only in onPostExecute. It is sent as a Serializable extra, which works because
	 * ArrayList implements Serializable.
	 */
	private List<Comment> comment_list = new ArrayList<Comment>();

	public UploadCommentAsyncTask(String ICid, String content, String bookId,
			RelativeLayout load_view, Intent intent, Context context,
			Dialog dialog) {
		super();
		this.ICid = ICid;
		this.content = content;
		this.bookId = bookId;
		this.load_view = load_view;
		this.intent = intent;
		this.context = context;
		this.dialog = dialog;
	}

	// this method is used to execute uploading comment operation
	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		// upload the comment; an upload that fails shows the time-out instead of the list
		result = urlConn.uploadComment(content, ICid, bookId);
		// get the comments after uploading
		if (!result.equals("timeOut")) {
			// Replaces the upload reply with the comment-list JSON, so onPostExecute parses the
			// list rather than the upload answer. A time-out here also leaves "timeOut" in the
			// field.
			result = urlConn.getComment(bookId);
		}
		return null;
	}

	// after uploading the comment, show the comment information
	@Override
	protected void onPostExecute(Integer result) {
		// this.result is the field holding the server reply. The Integer parameter is always null,
		// because doInBackground returns null.
		if (this.result.equals("timeOut")) {
			load_view.setVisibility(View.GONE);
			dialog.setWrongText("网络请求超时，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONArray jsonArray = new JSONArray(this.result);
				if (jsonArray.length() == 0) { // if no comment, then give the
												// tip
					dialog.setWrongText("改书籍暂时没有用户评论");
					dialog.bg.startAnimation(Constant.dialog_animation_show);
					dialog.setVisibility(View.VISIBLE);
				} else { // json array comment content to object
					// Each element must hold bookId, content, ICid and postdate. A missing key
					// throws a JSONException, which is caught below, leaving only the records read
					// before it in the list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject dataRecord = (JSONObject) jsonArray.get(i);
						Comment comment = new Comment();
						comment.setBookId(dataRecord.getString("bookId"));
						comment.setContent(dataRecord.getString("content"));
						comment.setICid(dataRecord.getString("ICid"));
						comment.setPostdate(dataRecord.getString("postdate"));
						comment_list.add(comment);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//contine function,when uploading comment completed,display the comment
			load_view.setVisibility(View.GONE);
			MakeCommentActivity.instance.finish();
			Bundle bundle = new Bundle();
			bundle.putString("bookId", bookId);
			bundle.putSerializable("comment_list",
			(Serializable)(comment_list));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
