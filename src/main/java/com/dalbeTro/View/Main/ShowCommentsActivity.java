/*
 * Shows the comments on one book, identified by the "bookId" extra. If the caller also passed a
 * "comment_list", that list is shown as is. Otherwise an empty list is bound to the adapter and
 * GetCommentAsyncTask fills it in the background; the task is handed the loading view, list view,
 * no-comment view and dialog. The right top button replaces this page with MakeCommentActivity for
 * the same book.
 */
package com.dalbeTro.View.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BlueTopMenu;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Adapter.commentAdapter;
import com.dalbeTro.Util.AsyncTask.GetCommentAsyncTask;
import com.dalbeTro.Util.Object.Comment;
import com.dalbeTro.Util.Object.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看用户评论页面
 */
public class ShowCommentsActivity extends Activity {
	private BlueTopMenu top_menu;
	private RelativeLayout load_view;
	private List<Comment> comment_list=new ArrayList<Comment>();
	private ListView comment_listview;
	private String bookId;
	public commentAdapter adapter;
	private RelativeLayout nocomment_view;
	private Dialog dialog;
	private RelativeLayout ok_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_comment);
		Bundle bundle=getIntent().getExtras();
		bookId=bundle.getString("bookId");
		// Unchecked cast: the extra is taken to be a list of Comment, or null when absent.
		List<Comment> newComment_list=(List<Comment>) bundle.getSerializable("comment_list");
		initWidget();
		initSize();
		initEvent();
		// With no list passed in, comments are loaded in the background into comment_list, which
		// the adapter already holds.
		if (newComment_list==null) {
			adapter=new commentAdapter(ShowCommentsActivity.this, comment_list);
			comment_listview.setAdapter(adapter);
			// The loading view is shown here and handed to the task.
			load_view.setVisibility(View.VISIBLE);
			GetCommentAsyncTask getCommentAsyncTask=new GetCommentAsyncTask(ShowCommentsActivity.this, load_view, bookId, comment_list, comment_listview, adapter, nocomment_view, dialog);
			getCommentAsyncTask.execute();
		}else {
			// The empty field list is dropped in favour of the passed one, so the adapter below is
			// built on the caller's list.
			comment_list.clear();
			comment_list=newComment_list;
			adapter=new commentAdapter(this, comment_list);
			comment_listview.setAdapter(adapter);
		}
	}
	/**
	 * Finds the views and sets up the top bar; it must run before initSize and initEvent, which
	 * use top_menu and ok_button.
	 */
	public void initWidget(){
		dialog=(Dialog)findViewById(R.id.dialog);
		ok_button=dialog.getOk_button();
		nocomment_view=(RelativeLayout) findViewById(R.id.nocomment_view);
		top_menu=(BlueTopMenu) findViewById(R.id.top_menu);
		load_view=(RelativeLayout) findViewById(R.id.load_view);
		comment_listview=(ListView) findViewById(R.id.comment_listview);
		
		top_menu.setTitle("用户评论");
		top_menu.back_btn.back_img.setBackgroundResource(R.drawable.white_left);
		top_menu.setRightImg(R.drawable.white_comment);
		top_menu.back_btn.back_text.setTextColor(Color.WHITE);
		// The third part, the right-hand button for writing a comment, is visible here but not on
		// the search page.
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
	}
	public void initSize(){
		// The top bar takes 12/128 of the screen height, as on the search page.
		RelativeLayout.LayoutParams lp_top_menu=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Constant.displayHeight*(12.0/128.0)));
		top_menu.setLayoutParams(lp_top_menu);
	}
	public void initEvent(){
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
		top_menu.setRightBtnClickListener(new OnCommentOnClickListener());
		ok_button.setOnClickListener(new OKOnClickListener());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a long press closes the page, and it is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class OKOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Hides the message dialog, the same one given to the comment task.
			dialog.bg.startAnimation(Constant.dialog_animation_hide);
			dialog.setVisibility(View.GONE);
		}
	}
	
	class backBtnOnClickListener implements BlueTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
	
	class OnCommentOnClickListener implements BlueTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("bookId", bookId);
			intent.putExtras(bundle);
			intent.setClass(ShowCommentsActivity.this, MakeCommentActivity.class);
			// finish runs before MakeCommentActivity starts, so this page leaves the back stack
			// and only the bookId is passed on.
			finish();
			ShowCommentsActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
}
