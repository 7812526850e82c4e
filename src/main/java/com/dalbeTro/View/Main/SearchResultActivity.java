/*
 * Shows book search results for a keyword and lets the user search again by typing or by speech.
 * Each new search comes from the intent keyword, the Enter key or the last speech result. It
 * resets page to 0 and runs SearchBookAsyncTask, which is handed the shared book list, selection
 * lists, adapter and loading views to fill. Pulling from the list end fetches the next page into
 * the same list. Tapping a result opens BookDetailActivity at once when the book already carries
 * its detail JSON; otherwise it goes through detail and BookDetailAsyncTask. Speech segments are
 * collected in mIatResults and copied into the search box and into key.
 */
package com.dalbeTro.View.Main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.ilibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbeTro.Tool.BlueTopMenu;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.Tool.speech.JsonParser;
import com.dalbeTro.Util.Adapter.searchBookAdapter;
import com.dalbeTro.Util.AsyncTask.BookDetailAsyncTask;
import com.dalbeTro.Util.AsyncTask.SearchBookAsyncTask;
import com.dalbeTro.Util.Object.BookInfo;
import com.dalbeTro.Util.Object.BookMoreDrtail;
import com.dalbeTro.Util.Object.Constant;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends Activity {
	
	/**
	 * Static and assigned only in onCreate, so it refers to the most recently created instance of
	 * this page.
	 */
	public static SearchResultActivity instance = null;
	private ImageView search_img;
	private RelativeLayout bg;
	private RelativeLayout ok_button;
	private Dialog dialog;
	/**
	 * Static and replaced on every initWidget call; the same object is handed to each
	 * SearchBookAsyncTask and backs the pull-to-refresh list.
	 */
	public static searchBookAdapter search_book_adapter;
	/**
	 * Current search keyword: updated from the search box on Enter and after every speech result,
	 * and reused for each later page.
	 */
	private String key="";
	/**
	 * list and showList are given to the adapter and to every search and detail task, so all of
	 * them work on the same two list objects.
	 */
	private List<Integer> list=new ArrayList<Integer>();
	private List<Integer> showList=new ArrayList<Integer>();
	/**
	 * Zero-based page index; reset to 0 for each new search and increased only by the load-more
	 * listener.
	 */
	private int page=0;
	/**
	 * The same object the adapter is built with; the search tasks fill it and item clicks read
	 * from it.
	 */
	private List<BookInfo> myBookList=new ArrayList<BookInfo>();
	private RelativeLayout nobook_view;
	private BlueTopMenu top_menu;
	private EditTextView search_edit_text;
	private RelativeLayout load_view;
	private PullToRefreshListView search_books;
	private RelativeLayout view;
	private RelativeLayout ed_bottom;
	private RelativeLayout edit_text_view;
	/**************************************************************/
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	//语音识别对象
	private SpeechRecognizer mIat; 
	// 引擎类型
	private String mEngineType = "cloud";
	//语音配置对象
	private SharedPreferences mSharedPreferences;
	//语音听写UI
	private RecognizerDialog mIatDialog;
	//语音错误码，0为正常
	int ret = 0; 
	/**************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		instance = this;
		// Keyword passed in by the caller under "bookname"; when it is null the page opens with no
		// search running.
		key=getIntent().getExtras().getString("bookname");
		initWidget();
		initSize();
		initEvent();
		if (key!=null) {
			// A first search always starts at page 0, and the 0 argument after page marks a fresh
			// search, while the load-more path passes 1.
			this.page=0;
			// The loading view and overlay are shown before the task starts; both are handed to
			// the task along with the other views.
			load_view.setVisibility(View.VISIBLE);
			bg.setVisibility(View.VISIBLE);
			SearchBookAsyncTask searchBookAsyncTask=new SearchBookAsyncTask(key, load_view, view, myBookList, search_book_adapter, page, 0, list, showList, bg, dialog, nobook_view,search_books);
			searchBookAsyncTask.execute();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget(){
		nobook_view=(RelativeLayout) findViewById(R.id.nobook_view);
		// The in-layout Dialog shows messages; its OK button is wired in initEvent to hide it
		// again.
		dialog=(Dialog) findViewById(R.id.dialog);
		ok_button=dialog.getOk_button();
		
		top_menu=(BlueTopMenu) findViewById(R.id.top_menu);
		search_edit_text=(EditTextView)findViewById(R.id.search_edit_text);
		search_img=(ImageView) findViewById(R.id.search_img);
		edit_text_view=(RelativeLayout)findViewById(R.id.edit_text_view);
		ed_bottom=(RelativeLayout)findViewById(R.id.ed_bottom);
		
		load_view=(RelativeLayout)findViewById(R.id.load_view);
		search_books=(PullToRefreshListView)findViewById(R.id.search_books);
		view=(RelativeLayout)findViewById(R.id.view);
		
		bg=(RelativeLayout)findViewById(R.id.bg);
		
		
		// Pulling is off at start, so load-more cannot fire until another mode is set;
		// search_books itself is handed to every search task.
		search_books.setMode(PullToRefreshBase.Mode.DISABLED);
		// Built only after the views are found, because it needs load_view.
		search_book_adapter=new searchBookAdapter(this, myBookList, list,showList, load_view);
		search_books.setAdapter(search_book_adapter);
		
		
		search_edit_text.setBackground(R.drawable.search_edittext);
		search_edit_text.setHint("输入书名...");
		
		// The microphone shows while the box is empty; the text watcher swaps it with the delete
		// button as text appears and disappears.
		search_edit_text.say.setVisibility(View.VISIBLE);//初始化话筒可见
		
		top_menu.setTitle("搜索结果");
		top_menu.back_btn.back_img.setBackgroundResource(R.drawable.white_left);
		top_menu.back_btn.back_text.setTextColor(Color.WHITE);
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
	}
	
	/**
	 * 初始化各控件大小
	 */
	private void initSize(){
		// Sizes are fractions of the screen: on a 1080 x 1920 display the box is 1080*10.8/11.5 =
		// 1014 px wide and 1014/9 = 112 px high, the left text padding is 112 px, the top margin
		// 1920*1.3/128 = 19 px and the icon padding 112/6 = 18 px.
		int edit_text_w=(int)(Constant.displayWidth*(10.8/11.5));
		int edit_text_h=edit_text_w/9;
		int edit_text_p=(int) (Constant.displayWidth*(1.2/11.5));
		int edit_text_m=(int)(Constant.displayHeight*(1.3/128.0));
		int search_img_p=edit_text_h/6;
		
		// The top bar takes 12/128 of the screen height, 180 px on a 1920 px screen.
		RelativeLayout.LayoutParams lp_top_menu=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Constant.displayHeight*(12.0/128.0)));
		top_menu.setLayoutParams(lp_top_menu);
		// Fixed id 1 lets the BELOW rules on bg and edit_text_view refer to the top bar; id 2 on
		// the search box does the same for the icon and ed_bottom.
		top_menu.setId(1);
		
		RelativeLayout.LayoutParams bg_lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		bg_lp.addRule(RelativeLayout.BELOW, 1);
		bg.setLayoutParams(bg_lp);
		// The overlay stays hidden until the box is tapped or a search starts.
		bg.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams edit_text_view_lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		edit_text_view_lp.addRule(RelativeLayout.BELOW, 1);
		edit_text_view.setLayoutParams(edit_text_view_lp);
		
		RelativeLayout.LayoutParams search_edit_text_lp=new RelativeLayout.LayoutParams(edit_text_w,edit_text_h);
		search_edit_text_lp.setMargins(0, edit_text_m, 0, 0);
		search_edit_text_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		search_edit_text.setLayoutParams(search_edit_text_lp);
		search_edit_text.setId(2);
		search_edit_text.editText.setPadding(edit_text_p, 0, 0, 0);

		RelativeLayout.LayoutParams search_img_lp=new RelativeLayout.LayoutParams(edit_text_h,edit_text_h);
		search_img_lp.addRule(RelativeLayout.RIGHT_OF, 2);
		// The icon is placed right of the box and then pulled back by the box's full width, so it
		// sits over the box's left end, inside the space left free by the text padding.
		search_img_lp.setMargins(-edit_text_w,edit_text_m,0,0);
		search_img.setPadding(search_img_p,search_img_p,search_img_p,search_img_p);
		search_img.setLayoutParams(search_img_lp);
		
		// A spacer under the box, as tall as the box's top margin, so the gap below matches the
		// gap above.
		RelativeLayout.LayoutParams ed_bottom_lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, edit_text_m);
		ed_bottom_lp.addRule(RelativeLayout.BELOW, 2);
		ed_bottom.setLayoutParams(ed_bottom_lp);
		
	}
	
	/**
	 * 初始化各事件
	 */
	private void initEvent(){
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
		search_books.setOnItemClickListener(new bookDetailOnItemClickListener());
		search_edit_text.setEditSearchTextOnKeyListener(new editTextOnKeyClickListener());
		bg.setOnClickListener(new bgOnClickListener());
		search_edit_text.editText.setOnClickListener(new etOnClickListener());
		search_edit_text.deleteText.setOnClickListener(new searchDtSearchOnClickListener());
		search_edit_text.editText.addTextChangedListener(new searchDtSearchTextWatcher());
		search_edit_text.say.setOnClickListener(new sayOnClickListener());
		
		search_books.setOnRefreshListener(new loadOnRefreshListener());
		
		// The recognizer and dialog share mInitListener, whose onInit does nothing; their settings
		// come from these preferences, applied on each microphone tap.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",Activity.MODE_PRIVATE);
		
		ok_button.setOnClickListener(new OKOnClickListener());
		
	}
	
	
	/**
	 * Hides the message dialog with the shared hide animation from Constant.
	 */
	private class OKOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			dialog.bg.startAnimation(Constant.dialog_animation_hide);
			dialog.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 返回按钮事件
	 *
	 */
	class backBtnOnClickListener implements BlueTopMenu.OnBtnClickListener {
		@Override
		public void onBtnClick() {
			// Closes the page with the slide-left transition, the same one the back key uses.
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	/**
	 * 搜索结果点击详情查看
	 *
	 */
	class bookDetailOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Pull-to-refresh lists put a header row before the data, so list position 1 is book 0
			// in myBookList.
			position--;
			String book_info=myBookList.get(position).getBook_info();
			Intent intent=new Intent(SearchResultActivity.this,BookDetailActivity.class);
			// A book that already has detail JSON opens at once; one without it loads its details
			// through detail first.
			if (book_info!=null) {
				BookMoreDrtail bmd=moreDetail(book_info);
				Bundle bundle=new Bundle();
				bundle.putString("bookId", myBookList.get(position).getBookId());
				bundle.putSerializable("book_info", bmd);
				// The cover image address is a fixed front-cover endpoint with the book's image
				// key appended as KEYID.
				bundle.putString("imgURL","http://203.0.113.10/web/BinHandler.dxml?cmdACT=frontcover&KEYID="+myBookList.get(position).getImgUrl());
				intent.putExtras(bundle);
				SearchResultActivity.this.startActivity(intent);
				SearchResultActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				return;
			}else {
				// On this path infoAC is null, detailType is "more", and the intent is passed on
				// with no extras yet.
				detail(myBookList.get(position).getBookId(),null, load_view, myBookList,position,"more",intent,showList);
			}
		}
	}
	
	/**
	 * 搜索事件
	 *
	 */
	class editTextOnKeyClickListener implements EditTextView.etOnKeyClickListener{
		@Override
		public boolean onKeyClick(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter searches, so one press starts one search.
			if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
				InputMethodManager  imm = (InputMethodManager ) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);    
				key=search_edit_text.getText().toString();
				if(imm.isActive()){
	            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
				load_view.setVisibility(View.VISIBLE);
				page=0;
				SearchBookAsyncTask searchBookAsyncTask=new SearchBookAsyncTask(key, load_view, view, myBookList, search_book_adapter, page, 0,list,showList, bg, dialog, nobook_view,search_books);
				searchBookAsyncTask.execute();
			}
			// Returning false leaves the key event unconsumed, so the edit text still handles it
			// as usual.
			return false;
		}
	}
	
	/**
	 * 语音搜索点击事件
	 *
	 */
	class sayOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clearing the box and the stored segments first keeps an earlier dictation from being
			// joined to the new one.
			search_edit_text.editText.setText(null);
			mIatResults.clear();
			// 设置参数
			Constant.setParam(mIat,mSharedPreferences);
			// 是否显示听写对话框
			boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
			// The preference defaults to true, so with no saved setting the dialog is shown and
			// recognizerDialogListener receives results; otherwise recognition runs without UI and
			// reports to recognizerListener.
			if (isShowDialog) {
				//显示听写对话框
				mIatDialog.setListener(recognizerDialogListener);
				mIatDialog.show();
			} else {
				// 不显示听写对话框
				ret = mIat.startListening(recognizerListener);
			}
			
		}
	}
	
	/**
	 * 语音初始化
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	
	/**
	 * 语音听写监听
	 */
	private RecognizerDialogListener recognizerDialogListener=new RecognizerDialogListener() {
		
		/**
		 * 识别结束后回调方法
		 * @param results 输出结果
		 * @param isLast 是否最后一个
		 */
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is merged into the box and key first, so when isLast arrives key
			// holds the whole sentence and the search runs once on it.
			printResult(results);
			if(isLast){
				// 再次搜索
				load_view.setVisibility(View.VISIBLE);
				page=0;
				SearchBookAsyncTask searchBookAsyncTask=new SearchBookAsyncTask(key, load_view, view, myBookList, search_book_adapter, page, 0,list,showList, bg, dialog, nobook_view,search_books);
				searchBookAsyncTask.execute();
			}
		}
		
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}
		
	};
	
	/**
	 * 听写监听器
	 */
	private RecognizerListener recognizerListener=new RecognizerListener() {
		
		@Override
		public void onBeginOfSpeech() {
			
		}

		@Override
		public void onEndOfSpeech() {
			
		}

		@Override
		public void onVolumeChanged(int volume) {
			
		}
		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Updates the box and key for each result; this listener starts no search.
			printResult(results);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * 将听写结果显示出来
	 * @param results 听写结果
	 */
	private void printResult(RecognizerResult results) {
		// The displayed text comes from JsonParser; the raw JSON is parsed a second time only to
		// read its sn field.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// If parsing fails, sn stays null, which LinkedHashMap still accepts as a key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Segments are keyed by sn, so a repeated sn replaces its text, while the map keeps
		// first-insertion order for joining.
		mIatResults.put(sn, text);

		// Rebuilds the whole text from every stored segment: segments "read" under sn 1 and "ing"
		// under sn 2 make the box show "reading".
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		search_edit_text.editText.setText(resultBuffer.toString());
		// Moves the cursor to the end of the new text.
		search_edit_text.editText.setSelection(search_edit_text.editText.length());
		// key is taken from the box, so a later Enter or page load uses the dictated words.
		key=search_edit_text.getText().toString();
	}
	
	/**
	 * 搜索框监听
	 *
	 */
	private class searchDtSearchTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// An empty box shows the microphone and any text shows the delete button; the two are
			// never visible together.
			if(s.length()==0){
				search_edit_text.deleteText.setVisibility(View.GONE);
				search_edit_text.say.setVisibility(View.VISIBLE);
			}else{
				search_edit_text.deleteText.setVisibility(View.VISIBLE);
				search_edit_text.say.setVisibility(View.GONE);
			}
			
		}
		
	};
	
	/**
	 * 删除按钮事件
	 *
	 */
	private class searchDtSearchOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Setting empty text triggers afterTextChanged, which brings the microphone back.
			search_edit_text.editText.setText("");
		}
	};
	
	/**
	 * 取得经过智能化返回的书籍详细信息
	 * @param book_info
	 * @return
	 */
	public BookMoreDrtail moreDetail(String book_info){
		// Fields are read in a fixed order with getString, which throws on a missing key; the
		// catch then leaves that field and all later ones unset but still returns the object. A
		// missing "class", for example, leaves titleName, bookNumber and carrierForm set and the
		// other seven unset.
		BookMoreDrtail bmd=new BookMoreDrtail();
		JSONObject dataRecord;
		try {
			dataRecord = new JSONObject(book_info);
			bmd.setTitleName(dataRecord.getString("titleName"));
			bmd.setBookNumber(dataRecord.getString("bookNumber"));
			bmd.setCarrierForm(dataRecord.getString("carrierForm"));
			bmd.setClasses(dataRecord.getString("class"));
			bmd.setISBN(dataRecord.getString("ISBN"));
			bmd.setKings(dataRecord.getString("kings"));
			bmd.setMainPeople(dataRecord.getString("mainPeople"));
			bmd.setNote(dataRecord.getString("note"));
			bmd.setPublisherInfo(dataRecord.getString("publisherInfo"));
			bmd.setTheme(dataRecord.getString("theme"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bmd;
	}

	/**
	 * 搜索对话框点击事件
	 *
	 */
	private class etOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Tapping the box shows the overlay; tapping the overlay hides it again.
			bg.setVisibility(View.VISIBLE);
		}
	
	}
	
	/**
	 * 点击背景关闭搜索框
	 *
	 */
	class bgOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Hides the keyboard before removing the overlay.
			InputMethodManager  imm = (InputMethodManager ) getSystemService(INPUT_METHOD_SERVICE);    
			if(imm.isActive()){
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
			bg.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 查看详情
	 *
	 * @param objectId 书籍id
	 * @param infoAC 所在布局
	 * @param load_view 加载条
	 * @param bookInfoList 书籍列表
	 * @param position 在书籍列表中所在的位置
	 * @param detailType 详情类型标记
	 * @param intent 返回的intent
	 * @param showList 图书选择列表
	 */
	public void detail(String objectId,LinearLayout infoAC, RelativeLayout load_view, List<BookInfo> bookInfoList, int position,
			String detailType,Intent intent, List<Integer> showList) {
		// Only wraps BookDetailAsyncTask: every argument goes to the task unchanged, and it runs
		// in the background.
		BookDetailAsyncTask bookDetailAsyncTask=new BookDetailAsyncTask(this, infoAC, load_view, objectId, bookInfoList, position, detailType, intent, showList);
		bookDetailAsyncTask.execute();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself, outside views that handle them, close the
		// keyboard first.
		InputMethodManager  im = (InputMethodManager ) getSystemService(INPUT_METHOD_SERVICE);   
		if(im.isActive()){
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}
	
	@Override
	protected void onResume() {
		//移动数据统计分析
		FlowerCollector.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//移动数据统计分析
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
	/**
	 * 加载更多
	 *
	 */
	private class loadOnRefreshListener implements PullToRefreshBase.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Only a pull from the end loads more.
			if (search_books.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				// At least 20 loaded books means another page is requested; with, say, 12 books
				// there is nothing more, so refreshing ends and pulling is turned off.
				if(myBookList.size()>=20){
					page++;
					// Flag 1 and the null loading, overlay and no-book views mark an append to the
					// existing list rather than a new search.
					SearchBookAsyncTask searchBookAsyncTask=new SearchBookAsyncTask(key, null, null, myBookList, search_book_adapter, page, 1,list,showList, null, dialog, null,search_books);
					searchBookAsyncTask.execute();
				}else{
					search_books.onRefreshComplete();
					search_books.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 means only the first back event of a long press closes the page;
		// returning true consumes it so the default back handling does not run as well.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
