/*
 * Lets the reader edit a personal signature and send it. The text is prefilled from the
 * "signature" preference. A watcher trims input so that its weighted length (ASCII counts half,
 * other characters count one) stays within MAX_COUNT, while a counter shows how much is left.
 * Pressing the top bar's right text hides the keyboard and rejects blank input through the dialog.
 * Otherwise it shows the loading view and starts an UploadSignatureAsyncTask with the stored ICid,
 * the text, the loading view, the preferences and the dialog.
 */
package com.dalbeTro.View.Personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BlueTopMenu;
import com.dalbeTro.Tool.BlueTopMenu.OnBtnClickListener;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.Util.AsyncTask.UploadSignatureAsyncTask;
import com.dalbeTro.Util.Object.Constant;

public class SignatureActivity extends Activity {

	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public static SignatureActivity instance = null;
	
	/**
	 * Counted in weighted units from calculateLength, so 25 allows 25 Chinese characters or 50
	 * ASCII ones.
	 */
	private final static int MAX_COUNT = 25;// 设置限制字数为25
	
	private SharedPreferences preferences;
	private BlueTopMenu top_menu;
	private EditText signature_edittext;
	private RelativeLayout load_view;
	private TextView text_num;
	private RelativeLayout ok_button;
	private Dialog dialog;
	
	/**
	 * Read from the preferences in initWidget, "" if absent, and passed unchanged to the upload
	 * task.
	 */
	private String ICid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		
		instance = this;
		
		preferences = getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		
		initWidget();
		initSize();
		initEvent();
	}

	public void initWidget(){
		//提示对话框
		dialog = (Dialog)findViewById(R.id.dialog);
		// The dialog must be found first because its OK button is taken from it here.
		ok_button = dialog.getOk_button();
		
		top_menu = (BlueTopMenu)findViewById(R.id.top_menu);
		signature_edittext = (EditText)findViewById(R.id.signature_edittext);
		load_view = (RelativeLayout)findViewById(R.id.load_view);
		text_num = (TextView)findViewById(R.id.text_num);
		
		top_menu.setTitle("个性签名");
		top_menu.setRightText("发表");
		top_menu.back_btn.back_img.setBackgroundResource(R.drawable.white_left);
		top_menu.back_btn.back_text.setTextColor(Color.WHITE);
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
		
		ICid = preferences.getString("ICid","");
		//显示上次
		signature_edittext.setText(preferences.getString("signature", "设置个性签名~~~"));
		//光标移至文末
		signature_edittext.setSelection(signature_edittext.length());

		//设置数字显示
		setLeftCount();
	}
	
	public void initSize(){
		
		LayoutParams lp_top_menu = 
				new LayoutParams(LayoutParams.MATCH_PARENT, 
						(int)(Constant.displayHeight*0.09375));
		top_menu.setLayoutParams(lp_top_menu);
		
		LayoutParams lp_text_num = 
				new LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
		lp_text_num.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp_text_num.addRule(RelativeLayout.BELOW,R.id.top_menu);
		lp_text_num.setMargins(
				0, 
				(int)(Constant.displayHeight*0.0125), 
				(int)(Constant.displayWidth*0.020833333333333332),0);
		text_num.setLayoutParams(lp_text_num);
		
		LayoutParams lp_signature_edittext = 
				new LayoutParams((int)(Constant.displayWidth*0.9375), 
						LayoutParams.MATCH_PARENT);
		lp_signature_edittext.addRule(RelativeLayout.BELOW,R.id.text_num);
		lp_signature_edittext.setMargins(
				0, 
				(int)(Constant.displayHeight*0.0125), 
				0,0);
		lp_signature_edittext.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		signature_edittext.setLayoutParams(lp_signature_edittext);
		
	}
	
	/**
	 * 绑定监听器
	 * @method: initEvent
	 * @return: void
	 */
	public void initEvent(){
		//顶部
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
		top_menu.setRightTextOnClickListener(new OnRightTextBtnClickListener());
		load_view.setOnClickListener(new loadOnClickListener());
		//输入框
		signature_edittext.addTextChangedListener(signatureTextWatcher);
		//提示对话框确定按钮
		ok_button.setOnClickListener(new OKOnClickListener());
	}
	
	/**
	 * 计算字符长度，ASCII字符按半个字计算
	 * @method: calculateLength
	 * @return: long
	 */
	private long calculateLength(CharSequence c) {
		// Weights each char: codes 1 to 126 add 0.5, and anything else, including 0 and 127, adds
		// 1. The sum is rounded half up. "ab中" gives 0.5+0.5+1 = 2, "abc" gives 1.5, rounded to 2,
		// and 51 ASCII chars give 25.5, rounded to 26.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	/**
	 * 计算剩余数字显示
	 * @method: setLeftCount
	 * @return: void
	 */
	private void setLeftCount(){
		// Shows MAX_COUNT minus the weighted length. It can be negative only for loaded text that
		// is over the limit.
		text_num.setText("还可以输入"+(MAX_COUNT - getInputCount())+"个字");
	}
	
	/**
	 * 获取输入字数
	 * @method: getInputCount
	 * @return: long
	 */
	private long getInputCount(){
		return calculateLength(signature_edittext.getText().toString());
	}
	
	//输入框实时监听器
	private TextWatcher signatureTextWatcher = new TextWatcher() {
        private int editStart;  
        private int editEnd;  
         
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        }  
          
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
          
        @Override  
        public void afterTextChanged(Editable s) {  
          
            // For a plain insertion, start and end are equal and sit at the cursor just after the
            // new text.
            editStart = signature_edittext.getSelectionStart();  
            editEnd = signature_edittext.getSelectionEnd();  
              
            // Detached while deleting, since each s.delete would otherwise call this method again
            // from inside itself.
            signature_edittext.removeTextChangedListener(signatureTextWatcher);  
            // At the start of the text nothing is left before the cursor to remove.
            while (calculateLength(s.toString()) > MAX_COUNT && editStart > 0) { // 当输入字符个数超过限制的大小时，进行截断操作  
                // Removes the character just before the cursor and moves the cursor back one, so
                // the most recent input is dropped first. With 25 Chinese characters, one more
                // typed at the end is removed in a single pass.
                s.delete(editStart-1, editEnd);  
                editStart--;  
                editEnd--;  
            }  
            // Puts the cursor where the removed characters were.
            signature_edittext.setSelection(editStart);  
          
            signature_edittext.addTextChangedListener(signatureTextWatcher);  

			setLeftCount();
        }  
    };  
	
    /**
     * 监听返回按钮
     * @ClassName: backBtnOnClickListener
     */
	class backBtnOnClickListener implements OnBtnClickListener{

		@Override
		public void onBtnClick() {
			//返回键
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
	}

	
	/**
	 * 监听发送按钮
	 * @ClassName: OnRightTextBtnClickListener
	 */
	class OnRightTextBtnClickListener implements OnBtnClickListener{

		@SuppressLint("NewApi")
		@Override
		public void onBtnClick() {
			//隐藏软键盘
			InputMethodManager im = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			if(im.isActive()){
				im.hideSoftInputFromWindow
					(SignatureActivity.this.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Blank or whitespace-only input stops here with the error dialog, before the loading
			// view is shown; the text sent below is not trimmed.
			if(signature_edittext.getText().toString().trim().isEmpty()){
				dialog.setWrongText("个性签名不能为空");
				dialog.setVisibility(View.VISIBLE);
				return;
			}
			load_view.setVisibility(View.VISIBLE);
			UploadSignatureAsyncTask task = new UploadSignatureAsyncTask(ICid, 
					signature_edittext.getText().toString(), 
					load_view, 
					preferences, 
					dialog);
			task.execute();
		}
		
	}
	
	
	/**
	 * 屏蔽点击加载界面事件
	 * @ClassName: loadOnClickListener
	 */
	class loadOnClickListener implements OnClickListener{

		/**
		 * Empty body: with a listener set, taps on the loading overlay are consumed and do not
		 * reach the views beneath it.
		 */
		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	/**
	 * 确定按钮监听器
	 * @ClassName: OKOnClickListener
	 */
	private class OKOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// GONE hides the dialog and also removes it from layout.
			dialog.setVisibility(View.GONE);			
		}
		
	}
	
	@Override   
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {   
        // Same back handling as the top bar's left button. Only the first event of a held key
        // closes the screen, and returning true stops the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)   
        {   
        	finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return true;   
        }   
        else   
        {   
            return super.onKeyDown(keyCode, event);   
        }   
    }
}
