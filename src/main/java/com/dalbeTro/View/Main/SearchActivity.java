/*
 * Runs a book search screen: a search box with Enter and voice input, a list of hot book titles
 * from Constant.book that can be tapped, and an icon that opens the login or personal screen.
 * onCreate must call initWidget, initSize and initEvent in that order, because sizing and
 * listeners use the views that initWidget looks up. Tapping a title, pressing Enter, or getting
 * the final voice result in the dialog all start SearchResultActivity with the query in a
 * "bookname" extra. The field key carries the current query from printResult to the dialog
 * listener. The bg overlay appears while the user edits and hides the keyboard when tapped.
 */
package com.dalbeTro.View.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.Tool.speech.JsonParser;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.HotReading;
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

public class SearchActivity extends Activity{
	
	
	// 热门书籍列表
	private List<HotReading> book = new ArrayList<HotReading>();
	
	private RelativeLayout search_tool;
	private EditTextView search_edit_text;
	
	private TextView hot_book_title;
	private RelativeLayout hot_books;
    private ImageView data;
    private LinearLayout books;
	private RelativeLayout bg;
	private SharedPreferences preferences;
	private String cookie;
    
    /**
     * Set by the Enter handler and by printResult; the dialog listener sends it when the last
     * voice result arrives.
     */
    private String key = "";// 查询搜索词
    
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private SharedPreferences mSharedPreferences;
    
    /**
     * Keyed by each voice fragment's "sn" field, so a repeated sn replaces its fragment instead of
     * adding it again; LinkedHashMap keeps arrival order for joining.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    
    /**
     * Holds the return code of startListening; nothing in this class reads it.
     */
    int ret = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

        // Must be filled before this activity starts, or the loop in initWidget throws on
        // book.size().
        book = Constant.book;
        
        initWidget();
        initSize();
		initEvent();
	}

	private void initWidget(){
		search_tool = (RelativeLayout) findViewById(R.id.search_tool);
		search_edit_text = (EditTextView) search_tool.findViewById(R.id.search_edit_text);

		hot_book_title = (TextView) findViewById(R.id.hot_book_title);
		hot_books = (RelativeLayout) findViewById(R.id.hot_books);
		
		data = (ImageView) findViewById(R.id.data);
		books = (LinearLayout) findViewById(R.id.books);
		
		bg = (RelativeLayout) findViewById(R.id.bg);
		
		// 热门书名文字颜色的selector
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.drawable.hot_textview_selector);

		search_edit_text.setHint("请输入书本名...");
		// The voice button starts visible because the field starts empty; afterTextChanged then
		// swaps it with the delete button.
		search_edit_text.say.setVisibility(View.VISIBLE);
		
        // Adds one centered TextView per hot book to books, in list order; an empty list shows no
        // titles.
        for(int i=0;i<book.size();i++){
        	TextView bookname = new TextView(this);
        	bookname.setText(book.get(i).getBookname());
        	bookname.setTextColor(csl);
        	bookname.setTextSize(18);
        	bookname.setGravity(Gravity.CENTER_HORIZONTAL);
        	bookname.setPadding(0, 5, 0, 5);
        	// The listener stores the title string now, so a tap searches for that title.
        	bookname.setOnClickListener(new booknameOnClickListener(book.get(i).getBookname(),bookname));
        	books.addView(bookname);
        }
		
	}
	
	private void initSize(){
		// Every size is a fraction of the screen size kept in Constant; on a 720x1280 screen this
		// gives a top margin of 32, an edit box of 675x80 and a left padding of 33 (675/20 with
		// integer division).
		int search_tool_margin_top = (int) (0.025*Constant.displayHeight);
		int search_edit_text_w = (int) (0.9375*Constant.displayWidth);
		int search_edit_text_h = (int) (0.0625*Constant.displayHeight);
		int search_edit_text_padding = search_edit_text_w / 20;

		int hot_book_title_margin_top = (int) (0.050*Constant.displayHeight);
		int hot_books_margin_top = (int) (0.025*Constant.displayHeight);
		
		// On a 720-wide, 1280-tall screen the icon is 165 square with padding 45 and sits 960 from
		// the top.
		int logo_w = (int) (0.22916666666666666*Constant.displayWidth);
		int logo_margin_top = (int) (0.75*Constant.displayHeight);
		int logo_padding = (int) (0.0625*Constant.displayWidth);
		
		RelativeLayout.LayoutParams search_tool_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		search_tool_lp.setMargins(0, search_tool_margin_top, 0, 0);
		search_tool_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		search_tool.setLayoutParams(search_tool_lp);
		// Id 1 is the anchor for the BELOW rule on hot_book_title.
		search_tool.setId(1);// 如果要设置android:layout_below="@+id/投影"类似的东东时，必须先设置setId
		
		RelativeLayout.LayoutParams bg_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bg.setLayoutParams(bg_lp);
		// Hidden until the edit field is tapped.
		bg.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams search_edit_text_lp = new RelativeLayout.LayoutParams(search_edit_text_w, search_edit_text_h);
		search_edit_text.setLayoutParams(search_edit_text_lp);
		search_edit_text.setId(2);
		search_edit_text.editText.setPadding(search_edit_text_padding, 0, 0, 0);

		RelativeLayout.LayoutParams hot_book_title_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hot_book_title_lp.addRule(RelativeLayout.BELOW, 1);
		hot_book_title_lp.setMargins(0, hot_book_title_margin_top, 0, 0);
		hot_book_title_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		hot_book_title.setLayoutParams(hot_book_title_lp);
		// Id 4 is the anchor for the BELOW rule on hot_books.
		hot_book_title.setId(4);
		
		// Placed by a top margin instead of relative to other views, so it stays at three quarters
		// of the screen height however long the title list is.
		RelativeLayout.LayoutParams data_lp = new RelativeLayout.LayoutParams(logo_w, logo_w);
		data.setPadding(logo_padding, logo_padding, logo_padding, logo_padding);
		data_lp.setMargins(0, logo_margin_top, 0, 0);
		data_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		data.setLayoutParams(data_lp);

		RelativeLayout.LayoutParams hot_books_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hot_books_lp.addRule(RelativeLayout.BELOW, 4);
		hot_books_lp.setMargins(0, hot_books_margin_top, 0, 0);
		hot_books_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		hot_books.setLayoutParams(hot_books_lp);

	}

	private void initEvent(){
		data.setOnClickListener(new dataOnClickListener());
		search_edit_text.setEditSearchTextOnKeyListener(new editTextOnKeyClickListener());
		
		bg.setOnClickListener(new bgOnClickListener());
		search_edit_text.editText.setOnClickListener(new etOnClickListener());
		
		search_edit_text.deleteText.setOnClickListener(new searchDtSearchOnClickListener());
		search_edit_text.editText.addTextChangedListener(new searchDtSearchTextWatcher());
		
		search_edit_text.say.setOnClickListener(new sayOnClickListener());
		
        // 使用讯飞语音听写SpeechRecognizer
        mIat = SpeechRecognizer.createRecognizer(SearchActivity.this, mInitListener);
        // 使用讯飞语音听写UI
        mIatDialog = new RecognizerDialog(SearchActivity.this, mInitListener);
        // These settings are passed to Constant.setParam and decide whether dictation shows its
        // dialog.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",Activity.MODE_PRIVATE);

	}
	
	/**
	 * Shared by the recognizer and the dialog; its callback does nothing with the init code.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			
		}
	};
	
	/**
	 * Showing bg means the next tap outside the field lands on the overlay, which then dismisses
	 * the keyboard.
	 */
	class etOnClickListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
				bg.setVisibility(View.VISIBLE);
		}
	}
	
    class bgOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Hides the keyboard using the focused view's window token, then removes the overlay.
			InputMethodManager im = (InputMethodManager) getSystemService(SearchActivity.INPUT_METHOD_SERVICE);// 获取系统的键盘管理器
			if (im.isActive()) {// 键盘处于活动状态时
				im.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getApplicationWindowToken(),//隐藏键盘
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			bg.setVisibility(View.GONE);
		}
    }
	
    class booknameOnClickListener implements OnClickListener{
    	
    	private String bookName;
    	
    	/**
    	 * Only the title string is stored; the TextView argument is not kept.
    	 */
    	public booknameOnClickListener(String bookName,TextView bookname){
    		this.bookName = bookName;
    	}

    	@Override
    	public void onClick(View arg0) {
    		Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("bookname", bookName);
			intent.putExtras(bundle);
			startActivity(intent);
			SearchActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    	}
        }
	
	class editTextOnKeyClickListener implements EditTextView.etOnKeyClickListener{
		
		@Override
		public boolean onKeyClick(View v,int keyCode, KeyEvent event) {
			//软键盘监听回车
        	boolean flag = false;
        	
            // Checking ACTION_DOWN as well as the key code means one Enter press starts only one
            // search, not one on key down and another on key up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
    			bg.setVisibility(View.GONE);
                // The query is read before navigating; an empty field still starts a search, with
                // an empty "bookname".
                key = search_edit_text.getText().toString();
                if (imm.isActive()) {
                	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    			}
    			Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("bookname", key);
    			intent.putExtras(bundle);
    			startActivity(intent);
    			SearchActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            	flag = true;
            }
            // True consumes Enter; every other key returns false and is passed on.
            return flag;
        }		
	}
	
	class dataOnClickListener implements OnClickListener{

	    @Override
	    public void onClick(View arg0) {
	    	preferences = getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
			// A missing or empty stored value opens LoginActivity; any other value opens
			// PersonalActivity, and only that path uses the slide animation.
			cookie = preferences.getString("cookie_file", "");//判断是否有cookie，没有则跳到登录界面，有则进入个人界面
			if ("".equals(cookie)){
	    	Intent intent = new Intent();
			intent.setClass(SearchActivity.this, LoginActivity.class);
			startActivity(intent);
	       }else{
			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, PersonalActivity.class);
			startActivity(intent);
	    	SearchActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		   }
	}
	
	
	
	private class searchDtSearchOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
        	// Clearing the text triggers afterTextChanged, which shows the voice button again.
        	search_edit_text.editText.setText("");
        }
    }
	
    private class searchDtSearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly one of the delete and voice buttons is visible: voice when the field is
            // empty, delete otherwise.
            if (s.length() == 0) {
                search_edit_text.deleteText.setVisibility(View.GONE);
                search_edit_text.say.setVisibility(View.VISIBLE);
            } else {
                search_edit_text.deleteText.setVisibility(View.VISIBLE);
                search_edit_text.say.setVisibility(View.GONE);
            }
        }
    }
	
	class sayOnClickListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Clearing the field and the fragment map first keeps a new dictation from being added
			// to the text of the previous one.
			search_edit_text.editText.setText(null);// 清空显示内容
			mIatResults.clear();
			// 设置参数
			Constant.setParam(mIat,mSharedPreferences);
			// Defaults to true, so the dialog is used unless the setting is stored as false; the
			// dialog path navigates on the last result, while the path without a dialog only fills
			// the field and waits for Enter.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 显示听写对话框
				mIatDialog.setListener(recognizerDialogListener);
				mIatDialog.show();
			} else {
				// 不显示听写对话框
				ret = mIat.startListening(recognizerListener);
			}
		}
	}
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Only fills the field; no search is started from this path.
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			
		}
	};
	
	private void printResult(RecognizerResult results) {
		
		// Dictation can arrive in several pieces, each carrying a text fragment and an "sn"
		// number.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString gives an empty string when "sn" is absent; if parsing fails, sn stays null
			// and the fragment is stored under the null key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mIatResults.put(sn, text);

		// Rebuilds the whole text from every fragment in arrival order: sn 1 "Harry" and sn 2 "
		// Potter" give "Harry Potter", and a repeated sn 2 replaces " Potter".
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		
		search_edit_text.editText.setText(resultBuffer.toString());
		// Puts the cursor after the recognized text.
		search_edit_text.editText.setSelection(search_edit_text.editText.length());
		// Updated on each fragment, so after the last one key holds the full text.
		key = search_edit_text.getText().toString();
		}
	
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener(){

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
			// printResult has already run above, so key includes the final fragment when it is
			// sent.
			if(isLast){
		    	Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("bookname", key);
		    	intent.putExtras(bundle);
		    	startActivity(intent);
		    	SearchActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}

		@Override
		public void onError(SpeechError error) {
		}
		
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Called only for touches that no child view consumes, such as taps on empty areas.
    	InputMethodManager im = (InputMethodManager) getSystemService(SearchActivity.INPUT_METHOD_SERVICE);// 获取系统的键盘管理器
		if (im.isActive()) {// 键盘处于活动状态时
				im.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getApplicationWindowToken(),//隐藏键盘
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
        return super.onTouchEvent(event);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running dictation before the recognizer is released.
		mIat.cancel();
		mIat.destroy();
	}
	
	@Override
	protected void onResume() {
		// The FlowerCollector resume and pause calls come in pairs, in onResume and onPause.
		FlowerCollector.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
	
	
}
