/*
 * Runs a book search for one page of results and merges it into the list shown by a
 * pull-to-refresh list view. flag selects the mode: 0 replaces the results of a new search, and 1
 * appends the next page. Each book added also gets a 0 in two parallel lists, list and showList,
 * so they stay the same length as bookInfoList. The network call is the only background step.
 * Parsing, view switching and the dialog messages for timeout, no more results or a bad reply all
 * happen in onPostExecute.
 */
package com.dalbeTro.Util.AsyncTask;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.Adapter.searchBookAdapter;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.Util.Object.BookInfo;
import com.dalbeTro.Util.Object.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookAsyncTask extends AsyncTask<String, Integer, Integer> {
	private String key, searchResult;
	private RelativeLayout loadView, view,nobook_view;
	private PullToRefreshListView search_books;
	private searchBookAdapter search_book_adapter;
	/**
	 * Buffer used when flag is 0, so bookInfoList keeps its old results until the whole reply has
	 * parsed.
	 */
	private List<BookInfo> _bookInfoList = new ArrayList<BookInfo>();
	private List<BookInfo> bookInfoList = new ArrayList<BookInfo>();
	/**
	 * flag 0 means a new search and 1 means the next page; any other value parses the records but
	 * stores none.
	 */
	private int page, flag = 0;
	private RelativeLayout bg;
	private Dialog dialog;
	/**
	 * One entry per book, added together with each book, so an index into bookInfoList is also
	 * valid here.
	 */
	private List<Integer> list = new ArrayList<Integer>(), showList = new ArrayList<Integer>();

	public SearchBookAsyncTask(String key, RelativeLayout loadView,
                               RelativeLayout view, List<BookInfo> bookInfoList,
                               searchBookAdapter search_book_adapter, int page, int flag,
                               List<Integer> list, List<Integer> showList, RelativeLayout bg,
                               Dialog dialog,RelativeLayout nobook_view,PullToRefreshListView search_books) {
		this.loadView = loadView;
		this.bookInfoList = bookInfoList;
		this.key = key;
		this.search_book_adapter = search_book_adapter;
		this.view = view;
		this.page = page;
		this.flag = flag;
		this.list = list;
		this.showList = showList;
		this.bg = bg;
		this.dialog = dialog;
		this.nobook_view=nobook_view;
		this.search_books=search_books;
	}

	@Override
	protected Integer doInBackground(String... params) {
		URLConn urlConn = new URLConn();
		// searchResult is either the JSON text or the marker "timeOut", checked first in
		// onPostExecute.
		searchResult = urlConn.searchConn(key, page);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (searchResult.equals("timeOut")) {
			if (flag == 0) {
				loadView.setVisibility(RelativeLayout.GONE);
				view.setVisibility(RelativeLayout.VISIBLE);
				bg.setVisibility(RelativeLayout.GONE);
			}
			dialog.setWrongText("网络请求超时，请检查网络");
			dialog.bg.startAnimation(Constant.dialog_animation_show);
			dialog.setVisibility(RelativeLayout.VISIBLE);
		} else {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(searchResult);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element holds the book's fields inside a nested "code"
						// object.
						JSONObject dataRecord = ((JSONObject) jsonArray.get(i))
								.getJSONObject("code");
						BookInfo bookInfo = new BookInfo();
						bookInfo.setBookName(dataRecord.getString("book_name"));
						bookInfo.setBookNumber(dataRecord
								.getString("book_numbers"));
						bookInfo.setPublishName(dataRecord
								.getString("public_hourse"));
						bookInfo.setBookId(dataRecord.getString("book_id"));
						bookInfo.setImgUrl(dataRecord.getString("book_img"));
						if (flag == 0) {
							_bookInfoList.add(bookInfo);
						} else if (flag == 1) {
							bookInfoList.add(bookInfo);
							list.add(0);
							showList.add(0);
						}
					}
					// With flag 0 and a reply of 20 books, all three lists are cleared;
					// bookInfoList then takes the 20 buffered books, and list and showList each
					// get 20 zeros.
					if (flag == 0) {
						list.clear();
						showList.clear();
						bookInfoList.clear();
						bookInfoList.addAll(_bookInfoList);
						for (int i = 0; i < bookInfoList.size(); i++) {
							list.add(0);
							showList.add(0);
						}
					}
					// The loading overlay and the no-book view are hidden only for a new search; a
					// page load keeps the current views.
					if (flag == 0) {
						nobook_view.setVisibility(View.GONE);
						loadView.setVisibility(RelativeLayout.GONE);
						view.setVisibility(RelativeLayout.VISIBLE);
						bg.setVisibility(RelativeLayout.GONE);
					}
					search_book_adapter.notifyDataSetChanged();
					// Pull-up loading is switched on only when at least 20 books are held; for
					// example, a first search returning 12 books leaves the list view's mode
					// unchanged.
					if (bookInfoList.size() >= 20) {
						search_books.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
						search_books.getLoadingLayoutProxy(false, true)
								.setPullLabel("上拉加载更多...");
						search_books.getLoadingLayoutProxy(false, true)
								.setRefreshingLabel("加载中...");
						search_books.getLoadingLayoutProxy(false, true)
								.setReleaseLabel("松开加载更多...");
					}
				} else {
					// An empty page while appending shows a dialog; an empty new search shows the
					// no-book view instead.
					if (flag == 1) {
						dialog.setWrongText("没有更多书籍");
						dialog.bg.startAnimation(Constant.dialog_animation_show);
						dialog.setVisibility(RelativeLayout.VISIBLE);
					} else if (flag == 0) {
						loadView.setVisibility(RelativeLayout.GONE);
						view.setVisibility(RelativeLayout.VISIBLE);
						bg.setVisibility(RelativeLayout.GONE);
						nobook_view.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that does not parse is reported as a request error. Records appended
				// before the error are shown.
				if (flag == 0) {
					loadView.setVisibility(RelativeLayout.GONE);
					view.setVisibility(RelativeLayout.VISIBLE);
					bg.setVisibility(RelativeLayout.GONE);
				}
				search_book_adapter.notifyDataSetChanged();
				dialog.setWrongText("网络请求错误，请检查网络");
				dialog.bg.startAnimation(Constant.dialog_animation_show);
				dialog.setVisibility(RelativeLayout.VISIBLE);
			}
		}
		// Every path releases the pull footer, so a later pull can load again.
		search_books.onRefreshComplete();
		super.onPostExecute(result);
	}
}
