/*
 * Shows the signed-in reader's account details on a screen of nine labelled rows. onCreate reads a
 * stored cookie string from the "cookie_file" preferences, looks up every row and its title and
 * value TextViews, sizes and stacks the rows from the display dimensions in Constant, and wires
 * the top-left button. The nine value TextViews are then wrapped in a NumberInfoTextView and
 * handed, together with the loading view, the scroll view and the cookie, to a NumberInfoAsyncTask
 * that is started at once. Both the top-left button and the hardware back key close the screen
 * with the same slide animation.
 */
package com.dalbeTro.View.Personal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.WhiteTopMenu;
import com.dalbeTro.Tool.WhiteTopMenu.OnBtnClickListener;
import com.dalbeTro.Util.AsyncTask.NumberInfoAsyncTask;
import com.dalbeTro.Util.Object.Constant;
import com.dalbeTro.Util.Object.NumberInfoTextView;

public class NumberInfoActivity extends Activity {
	
	/**
	 * Top bar; its left button is the on-screen way back.
	 */
	private WhiteTopMenu top_menu;
	/**
	 * Row containers, plus loadView, which this class only looks up and hands to the async task.
	 * Each row is sized and chained under the previous one in initSize.
	 */
	private RelativeLayout loadView,name,reader_type,ID_number,credit,arrange,
	state,IC_number,paper_type,time;
	/**
	 * Each row has a _title label on the left and a _text value further right; only the nine _text
	 * views are passed on to be filled.
	 */
	private TextView name_text,reader_type_text,ID_number_text,credit_text,arrange_text,
	state_text,IC_number_text,paper_type_text,time_text,
	name_title,reader_type_title,ID_number_title,credit_title,arrange_title,
	state_title,IC_number_title,paper_type_title,time_title;
	private ScrollView scrollView;
	
	private SharedPreferences preferences;
	/**
	 * Read once in onCreate and passed to the task unchanged.
	 */
	private String cookie;
	/**
	 * Groups the nine value views so they can be handed to the task as one object.
	 */
	private NumberInfoTextView numberInfoTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_info);
		
		//获取拥有Cookie的SharedPreferences文件信息
		preferences = getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		// The preferences file and the key share the name "cookie_file"; a missing key yields ""
		// rather than null.
		cookie = preferences.getString("cookie_file", "");

		// Order matters: initSize and initEvent use the fields that initWidget fills, and
		// NumberInfoTextView below would receive null views if it were built before initWidget.
		initWidget();
		initSize();
		initEvent();
		
		// Arguments follow the rows from top to bottom; keep this order in step with the
		// NumberInfoTextView constructor's parameters.
		numberInfoTextView = new NumberInfoTextView
				(name_text,reader_type_text,ID_number_text,
				credit_text,arrange_text,state_text,IC_number_text,paper_type_text, time_text);
		
		//异步进行用户信息的请求与显示
		NumberInfoAsyncTask task = 
				new NumberInfoAsyncTask
				(NumberInfoActivity.this,loadView,numberInfoTextView,cookie,scrollView);
		// Started once per onCreate. This activity never changes loadView or scrollView after
		// looking them up, so any change to them comes from the task.
		task.execute();
	}
	
	/**
	 * Looks up every view by resource id and sets the top bar's title, icon and back-button look.
	 * The casts assume the layout declares these views with these types; otherwise a
	 * ClassCastException is thrown here.
	 */
	private void initWidget(){
		top_menu = (WhiteTopMenu)findViewById(R.id.top_menu);
		name = (RelativeLayout)findViewById(R.id.name);
		name_text = (TextView)findViewById(R.id.name_text);
		name_title = (TextView)findViewById(R.id.name_title);
		reader_type = (RelativeLayout)findViewById(R.id.reader_type);
		reader_type_text = (TextView)findViewById(R.id.reader_type_text);
		reader_type_title = (TextView)findViewById(R.id.reader_type_title);
		ID_number = (RelativeLayout)findViewById(R.id.ID_number);
		ID_number_text = (TextView)findViewById(R.id.ID_number_text);
		ID_number_title = (TextView)findViewById(R.id.ID_number_title);
		credit = (RelativeLayout)findViewById(R.id.credit);
		credit_text = (TextView)findViewById(R.id.credit_text);
		credit_title = (TextView)findViewById(R.id.credit_title);
		arrange = (RelativeLayout)findViewById(R.id.arrange);
		arrange_text = (TextView)findViewById(R.id.arrange_text);
		arrange_title = (TextView)findViewById(R.id.arrange_title);
		state = (RelativeLayout)findViewById(R.id.state);
		state_title = (TextView)findViewById(R.id.state_title);
		state_text = (TextView)findViewById(R.id.state_text);
		IC_number = (RelativeLayout)findViewById(R.id.IC_number);
		IC_number_text = (TextView)findViewById(R.id.IC_number_text);
		IC_number_title = (TextView)findViewById(R.id.IC_number_title);
		paper_type = (RelativeLayout)findViewById(R.id.paper_type);
		paper_type_text = (TextView)findViewById(R.id.paper_type_text);
		paper_type_title = (TextView)findViewById(R.id.paper_type_title);
		time = (RelativeLayout)findViewById(R.id.time);
		time_title = (TextView)findViewById(R.id.time_title);
		time_text = (TextView)findViewById(R.id.time_text);
		loadView = (RelativeLayout)findViewById(R.id.load_view);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		
		top_menu.setTitle("账号信息", R.drawable.blue_people);
		// Three visibility flags for the top bar's parts; the third part is removed from layout
		// with GONE.
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		top_menu.back_btn.back_img.setBackgroundResource(R.drawable.blue_left);
		top_menu.back_btn.back_text.setText("返回");
	}

	/**
	 * Sizes every row from fractions of the display so the screen scales with the device. For a
	 * 720x1280 display: row height 1280*0.09375 = 120, row width about 650, gap above each row
	 * 1280*0.0078125 = 10, title indent about 20 and value indent about 300, so every value starts
	 * at the same x within its row.
	 */
	private void initSize(){
		int height = (int)(Constant.displayHeight * 0.09375);
		int width = (int)(Constant.displayWidth*0.9027777777777778);
		int margin = (int)(Constant.displayHeight*0.0078125);
		int title_margin = (int)(Constant.displayWidth * 0.027777777777777776);
		int text_margin = (int)(Constant.displayWidth * 0.4166666666666667);
		
		// 用户名
		LayoutParams lp_name = new LayoutParams(width, height);
		lp_name.setMargins(0, margin, 0, 0);
		lp_name.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		name.setLayoutParams(lp_name);
		// Ids 1 to 8 are set here in code, not taken from R.id. Each following row uses BELOW with
		// the previous row's number, so changing one id breaks the stacking of every row after it.
		name.setId(1);

		// Inside a row the value is vertically centred and pushed right by text_margin, and the
		// title below sits at title_margin, so titles and values form two columns.
		LayoutParams lp_name_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_name_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_name_text.setMargins( text_margin, 0, 0, 0);
		name_text.setLayoutParams(lp_name_text);
		
		LayoutParams lp_name_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_name_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_name_title.setMargins( title_margin, 0, 0, 0);
		name_title.setLayoutParams(lp_name_title);
		
		// 读者类别
		LayoutParams lp_reader_type = new LayoutParams(width, height);
		// BELOW 1 refers to the name row's id set above. RelativeLayout resolves it at layout
		// time, and only among siblings in the same RelativeLayout.
		lp_reader_type.addRule(RelativeLayout.BELOW, 1);
		lp_reader_type.setMargins(0, margin, 0, 0);
		lp_reader_type.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		reader_type.setLayoutParams(lp_reader_type);
		reader_type.setId(2);
		
		LayoutParams lp_reader_type_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_reader_type_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_reader_type_text.setMargins( text_margin, 0, 0, 0);
		reader_type_text.setLayoutParams(lp_reader_type_text);
		
		LayoutParams lp_reader_type_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_reader_type_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_reader_type_title.setMargins( title_margin, 0, 0, 0);
		reader_type_title.setLayoutParams(lp_reader_type_title);
		
		// 证件号码
		LayoutParams lp_ID_number = new LayoutParams(width, height);
		lp_ID_number.addRule(RelativeLayout.BELOW, 2);
		lp_ID_number.setMargins(0, margin, 0, 0);
		lp_ID_number.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		ID_number.setLayoutParams(lp_ID_number);
		ID_number.setId(3);
		
		LayoutParams lp_ID_number_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_ID_number_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_ID_number_text.setMargins( text_margin, 0, 0, 0);
		ID_number_text.setLayoutParams(lp_ID_number_text);
		
		LayoutParams lp_ID_number_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_ID_number_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_ID_number_title.setMargins( title_margin, 0, 0, 0);
		ID_number_title.setLayoutParams(lp_ID_number_title);
		
		// 信用积分
		LayoutParams lp_credit = new LayoutParams(width, height);
		lp_credit.addRule(RelativeLayout.BELOW, 3);
		lp_credit.setMargins(0, margin, 0, 0);
		lp_credit.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		credit.setLayoutParams(lp_credit);
		credit.setId(4);
		
		LayoutParams lp_credit_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_credit_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_credit_text.setMargins( text_margin, 0, 0, 0);
		credit_text.setLayoutParams(lp_credit_text);
		
		LayoutParams lp_credit_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_credit_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_credit_title.setMargins( title_margin, 0, 0, 0);
		credit_title.setLayoutParams(lp_credit_title);
		
		// 馆藏地点
		LayoutParams lp_arrange = new LayoutParams(width, height);
		lp_arrange.addRule(RelativeLayout.BELOW, 4);
		lp_arrange.setMargins(0, margin, 0, 0);
		lp_arrange.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		arrange.setLayoutParams(lp_arrange);
		arrange.setId(5);
		
		LayoutParams lp_arrange_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_arrange_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_arrange_text.setMargins( text_margin, 0, 0, 0);
		arrange_text.setLayoutParams(lp_arrange_text);
		
		LayoutParams lp_arrange_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_arrange_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_arrange_title.setMargins( title_margin, 0, 0, 0);
		arrange_title.setLayoutParams(lp_arrange_title);
		
		// 状态
		LayoutParams lp_state = new LayoutParams(width, height);
		lp_state.addRule(RelativeLayout.BELOW, 5);
		lp_state.setMargins(0, margin, 0, 0);
		lp_state.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		state.setLayoutParams(lp_state);
		state.setId(6);
		
		LayoutParams lp_state_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_state_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_state_text.setMargins( text_margin, 0, 0, 0);
		state_text.setLayoutParams(lp_state_text);
		
		LayoutParams lp_state_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_state_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_state_title.setMargins( title_margin, 0, 0, 0);
		state_title.setLayoutParams(lp_state_title);
		
		// IC卡号
		LayoutParams lp_IC_number = new LayoutParams(width, height);
		lp_IC_number.addRule(RelativeLayout.BELOW, 6);
		lp_IC_number.setMargins(0, margin, 0, 0);
		lp_IC_number.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		IC_number.setLayoutParams(lp_IC_number);
		IC_number.setId(7);
		
		LayoutParams lp_IC_number_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_IC_number_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_IC_number_text.setMargins( text_margin, 0, 0, 0);
		IC_number_text.setLayoutParams(lp_IC_number_text);
		
		LayoutParams lp_IC_number_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_IC_number_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_IC_number_title.setMargins( title_margin, 0, 0, 0);
		IC_number_title.setLayoutParams(lp_IC_number_title);
		
		// 证件类型
		LayoutParams lp_paper_type = new LayoutParams(width, height);
		lp_paper_type.addRule(RelativeLayout.BELOW, 7);
		lp_paper_type.setMargins(0, margin, 0, 0);
		lp_paper_type.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		paper_type.setLayoutParams(lp_paper_type);
		paper_type.setId(8);
		
		LayoutParams lp_paper_type_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_paper_type_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_paper_type_text.setMargins( text_margin, 0, 0, 0);
		paper_type_text.setLayoutParams(lp_paper_type_text);
		
		LayoutParams lp_paper_type_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_paper_type_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_paper_type_title.setMargins( title_margin, 0, 0, 0);
		paper_type_title.setLayoutParams(lp_paper_type_title);
		
		// 有效期
		LayoutParams lp_time = new LayoutParams(width, height);
		lp_time.addRule(RelativeLayout.BELOW, 8);
		lp_time.setMargins(0, margin, 0, 0);
		lp_time.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The last row is given no id because nothing is laid out below it.
		time.setLayoutParams(lp_time);
		
		LayoutParams lp_time_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_time_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_time_text.setMargins( text_margin, 0, 0, 0);
		time_text.setLayoutParams(lp_time_text);
		
		LayoutParams lp_time_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_time_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp_time_title.setMargins( title_margin, 0, 0, 0);
		time_title.setLayoutParams(lp_time_title);
		
		
	}
	
	/**
	 * Only the top-left button gets a listener here; the hardware back key is handled in
	 * onKeyDown.
	 */
	private void initEvent(){
		//顶部
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
	}

	/**
	 * Closes the screen when the top bar's left button is pressed.
	 */
	class backBtnOnClickListener implements OnBtnClickListener{

		@Override
		public void onBtnClick() {
			//返回键
			finish();
			// Called right after finish so that this slide animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
	}

	/**
	 * Handles the back key the same way as the top bar's button.
	 */
	@Override   
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {   
        // A repeat count of 0 reacts only to the first event of a held key; repeats fall through
        // to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)   
        {   
        	finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Returning true consumes the event, so the default back handling does not also run.
            return true;   
        }   
        else   
        {   
            return super.onKeyDown(keyCode, event);   
        }   
    }

}
