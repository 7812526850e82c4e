/*
 * Shows one book's detailed record. onCreate reads a BookMoreDrtail, a cover image URL and a book
 * id from the launching Intent's extras. initWidget binds views and fills the labels, initSize
 * replaces each view's layout parameters with sizes scaled from Constant.displayWidth and
 * displayHeight, and initEvent wires the clicks and starts the cover load. The three init steps
 * must run in that order, after setContentView, because each relies on fields set by the one
 * before. The back key and the top-left button close the screen; the top-right button and the
 * fifth_view row open the comment screens, passing only bookId.
 */
package com.dalbeTro.View.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ilibrary.R;
import com.dalbeTro.Tool.BlueTopMenu;
import com.dalbeTro.Util.Cache.ImageLoader;
import com.dalbeTro.Util.Object.BookMoreDrtail;
import com.dalbeTro.Util.Object.Constant;

/**
 * 查询图书详细信息
 */
public class BookDetailActivity extends Activity {

	private BlueTopMenu top_menu;//顶部菜单
	private ImageView book_img;//图书图片
	private TextView book_info_title;//图书信息
	private TextView book_info_titleName;//书名
	private TextView book_info_mainPeople;//主要负责人
	private TextView book_info_publisherInfo;//出版资料
	/**
	 * Thin divider rows; initSize makes each line_width wide and 1 pixel tall and chains them
	 * between the text rows.
	 */
	private RelativeLayout book_info_line1;
	private RelativeLayout book_info_line2;
	private RelativeLayout book_info_line3;
	private TextView book_brief_title;//图书简介
	private TextView book_brief_content;//图书简介内容
	private RelativeLayout book_brief_line;
	private TextView others_title;//其他
	private TextView others_kings;//丛编项
	private TextView others_carrierForm;//载体形态
	private TextView others_theme;//主题
	private TextView others_class;//中图法分类号
	private TextView others_ISBN;//ISBN号
	private TextView others_bookNumber;//索书号
	private RelativeLayout others_line1;
	private RelativeLayout others_line2;
	private RelativeLayout others_line3;
	private RelativeLayout others_line4;
	private RelativeLayout others_line5;
	private RelativeLayout others_line6;
	/**
	 * Tappable row that opens the comment list; initSize places it below fourth_view.
	 */
	private RelativeLayout fifth_view;
	private TextView comment;
	private ImageView right;
	
	/**
	 * Comes from the imgURL extra and is handed to mImageLoader in loadImg.
	 */
	private String imgUrl;//图片路径
	/**
	 * Created at the start of onCreate, so getImageLoader returns this same instance once onCreate
	 * has run.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Read only by loadImg and changed only through setFlagBusy.
	 */
	private boolean mBusy = false;
	/**
	 * Source of every label text written in initWidget; comes from the book_info extra.
	 */
	private BookMoreDrtail book_info;//图书详细信息
	/**
	 * Forwarded unchanged under the bookId key to both comment screens.
	 */
	private String bookId;
	
	/**
	 * loadImg reads the flag only when it runs, which within this class happens once, from
	 * initEvent.
	 */
	public void setFlagBusy(boolean flag) {
        mBusy = flag;
    }
	
	public ImageLoader getImageLoader() {
        return mImageLoader;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader=new ImageLoader(this, 1);
		// Must come before initWidget, since findViewById finds nothing until the layout is set.
		setContentView(R.layout.activity_book_detail);
		// getExtras returns null when the Intent has no extras, and the next line would then
		// throw; launchers must supply book_info, imgURL and bookId.
		Bundle bundle=getIntent().getExtras();
		// A missing book_info key gives null here, and initWidget then throws at its first getter
		// call.
		book_info=(BookMoreDrtail) bundle.getSerializable("book_info");
		imgUrl=bundle.getString("imgURL");
		bookId=bundle.getString("bookId");
		// Order matters: initSize uses the fields bound here, and initEvent loads the image only
		// after book_img has its final size.
		initWidget();
		initSize();
		initEvent();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// Lookups must happen here, before initSize, because initSize overwrites most of these
		// views' XML ids with numbers, after which the R.id lookups would no longer match.
		top_menu=(BlueTopMenu) findViewById(R.id.top_menu);
		book_img=(ImageView) findViewById(R.id.book_img);
		book_info_title=(TextView) findViewById(R.id.book_info_title);
		book_info_line1=(RelativeLayout) findViewById(R.id.book_info_line1);
		book_info_titleName=(TextView) findViewById(R.id.book_info_titleName);
		book_info_line2=(RelativeLayout) findViewById(R.id.book_info_line2);
		book_info_mainPeople=(TextView) findViewById(R.id.book_info_mainPeople);
		book_info_line3=(RelativeLayout) findViewById(R.id.book_info_line3);
		book_info_publisherInfo=(TextView) findViewById(R.id.book_info_publisherInfo);
		book_brief_title=(TextView) findViewById(R.id.book_brief_title);
		book_brief_line=(RelativeLayout) findViewById(R.id.book_brief_line);
		book_brief_content=(TextView) findViewById(R.id.book_brief_content);
		others_title=(TextView) findViewById(R.id.others_title);
		others_line1=(RelativeLayout) findViewById(R.id.others_line1);
		others_kings=(TextView) findViewById(R.id.others_kings);
		others_line2=(RelativeLayout) findViewById(R.id.others_line2);
		others_carrierForm=(TextView) findViewById(R.id.others_carrierForm);
		others_line3=(RelativeLayout) findViewById(R.id.others_line3);
		others_theme=(TextView) findViewById(R.id.others_theme);
		others_line4=(RelativeLayout) findViewById(R.id.others_line4);
		others_class=(TextView) findViewById(R.id.others_class);
		others_line5=(RelativeLayout) findViewById(R.id.others_line5);
		others_ISBN=(TextView) findViewById(R.id.others_ISBN);
		others_line6=(RelativeLayout) findViewById(R.id.others_line6);
		others_bookNumber=(TextView) findViewById(R.id.others_bookNumber);
		fifth_view=(RelativeLayout) findViewById(R.id.fifth_view);
		comment=(TextView) findViewById(R.id.comment);
		right=(ImageView) findViewById(R.id.right);
		//正文部分
		top_menu.setTitle("详细信息");
		// back_btn, back_img and back_text are BlueTopMenu members reached directly rather than
		// through setter methods.
		top_menu.back_btn.back_img.setBackgroundResource(R.drawable.white_left);
		top_menu.setRightImg(R.drawable.white_comment);
		top_menu.back_btn.back_text.setTextColor(Color.WHITE);
		top_menu.setVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
		// String concatenation turns a null getter result into the text null, so a null title
		// shows as 书名：null instead of leaving the row blank.
		book_info_titleName.setText("书名："+book_info.getTitleName());
		book_info_mainPeople.setText("主要负责人："+book_info.getMainPeople());
		book_info_publisherInfo.setText("出版资料："+book_info.getPublisherInfo());
		// The note is shown alone, with no label prefix, unlike the other rows.
		book_brief_content.setText(book_info.getNote());
		others_kings.setText("丛编项："+book_info.getKings());
		others_carrierForm.setText("载体形态："+book_info.getCarrierForm());
		others_theme.setText("主题："+book_info.getTheme());
		others_class.setText("中图分类："+book_info.getClasses());
		others_ISBN.setText("ISBN："+book_info.getISBN());
		others_bookNumber.setText("索书号："+book_info.getBookNumber());
	}
	
	/**
	 * 初始化尺寸
	 */
	private void initSize() {
		// A quarter of the top menu's height ratio; on a 1280-pixel-high screen 0.0234375 * 1280
		// gives 30 pixels of vertical margin.
		int text_marginH=(int) ((0.09375/4)*Constant.displayHeight);//文字间的数值间隔
		// On a 720-pixel-wide screen 720 / 24 gives 30 pixels; the int cast truncates any
		// fraction.
		int text_marginW=(int) ((1.0/24)*Constant.displayWidth);//文字左边距
		// On a 720-pixel-wide screen this is 670 pixels, leaving 25 pixels of space on each side
		// of a centred divider.
		int line_width=(int) (0.9305555555555556*Constant.displayWidth);
		//第五个视图
		RelativeLayout.LayoutParams lp_fifth_view=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((1.0/6.4)*Constant.displayWidth));
		lp_fifth_view.addRule(RelativeLayout.BELOW,R.id.fourth_view);
		// A fixed 20-pixel top margin, not scaled to the screen like the other sizes.
		lp_fifth_view.setMargins(0, 20, 0, 0);
		// setLayoutParams replaces the params inflated from XML, so any rules the XML gave this
		// view are dropped; the same holds for every view below.
		fifth_view.setLayoutParams(lp_fifth_view);
		//评论
		RelativeLayout.LayoutParams lp_comment=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_comment.setMargins(text_marginW, 0, 0, 0);
		lp_comment.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		comment.setLayoutParams(lp_comment);
		//右箭头
		RelativeLayout.LayoutParams lp_right=new RelativeLayout.LayoutParams((int)((1.0/19.2)*Constant.displayWidth), (int)((1.0/19.2)*Constant.displayWidth));
		lp_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		lp_right.setMargins(0, 0, (int)((1.0/60)*Constant.displayWidth), 0);
		lp_right.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		right.setLayoutParams(lp_right);
		/*----------------------------正文部分------------------------------------------*/
		//顶部菜单
		RelativeLayout.LayoutParams lp_top_menu=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)((0.09375)*Constant.displayHeight));
		top_menu.setLayoutParams(lp_top_menu);
		//图片
		RelativeLayout.LayoutParams lp_book_img=new RelativeLayout.LayoutParams((int)((0.390625)*Constant.displayHeight), (int)((0.390625)*Constant.displayHeight));
		lp_book_img.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		book_img.setPadding(0, (int)((0.03125)*Constant.displayHeight), 0, (int)((0.03125)*Constant.displayHeight));
		lp_book_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
		book_img.setLayoutParams(lp_book_img);
		/*----------------------图书信息-----------------------*/
		//标题：图书信息
		RelativeLayout.LayoutParams lp_book_info_title=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_book_info_title.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		book_info_title.setLayoutParams(lp_book_info_title);
		// Numeric ids 1 to 22 are assigned from here on, and each BELOW rule names the number of
		// the view above it, giving the chain title, line, text, line, text; RelativeLayout
		// resolves BELOW only against siblings sharing its parent, so changing any setId breaks
		// the chain.
		book_info_title.setId(1);
		//图书信息上面的线
		RelativeLayout.LayoutParams lp_book_info_line1=new RelativeLayout.LayoutParams(line_width,1);
		lp_book_info_line1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_book_info_line1.addRule(RelativeLayout.BELOW,1);
		book_info_line1.setLayoutParams(lp_book_info_line1);
		book_info_line1.setId(2);
		//书名
		RelativeLayout.LayoutParams lp_book_info_titleName=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_book_info_titleName.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_book_info_titleName.addRule(RelativeLayout.BELOW,2);
		book_info_titleName.setLayoutParams(lp_book_info_titleName);
		book_info_titleName.setId(3);
		//中间的线
		RelativeLayout.LayoutParams lp_book_info_line2=new RelativeLayout.LayoutParams(line_width,1);
		lp_book_info_line2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_book_info_line2.addRule(RelativeLayout.BELOW,3);
		book_info_line2.setLayoutParams(lp_book_info_line2);
		book_info_line2.setId(4);
		//主要负责人
		RelativeLayout.LayoutParams lp_book_info_mainPeople=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_book_info_mainPeople.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_book_info_mainPeople.addRule(RelativeLayout.BELOW,4);
		book_info_mainPeople.setLayoutParams(lp_book_info_mainPeople);
		book_info_mainPeople.setId(5);
		//又一个线
		RelativeLayout.LayoutParams lp_book_info_line3=new RelativeLayout.LayoutParams(line_width,1);
		lp_book_info_line3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_book_info_line3.addRule(RelativeLayout.BELOW,5);
		book_info_line3.setLayoutParams(lp_book_info_line3);
		book_info_line3.setId(6);
		//出版资料
		RelativeLayout.LayoutParams lp_book_info_publisherInfo=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_book_info_publisherInfo.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_book_info_publisherInfo.addRule(RelativeLayout.BELOW,6);
		// Extra bottom padding ends the section; the brief content and the call number rows get
		// the same.
		book_info_publisherInfo.setPadding(0, 0, 0, text_marginH);
		book_info_publisherInfo.setLayoutParams(lp_book_info_publisherInfo);
		book_info_publisherInfo.setId(7);
		//----------------------------图书简介-----------------------------------------
		//标题：图书简介
		RelativeLayout.LayoutParams lp_book_brief_title=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_book_brief_title.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		book_brief_title.setLayoutParams(lp_book_brief_title);
		book_brief_title.setId(8);
		//上面的线
		RelativeLayout.LayoutParams lp_book_brief_line=new RelativeLayout.LayoutParams(line_width,1);
		lp_book_brief_line.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_book_brief_line.addRule(RelativeLayout.BELOW,8);
		book_brief_line.setLayoutParams(lp_book_brief_line);
		book_brief_line.setId(9);
		//图书简介内容
		RelativeLayout.LayoutParams lp_book_brief_content=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_book_brief_content.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_book_brief_content.addRule(RelativeLayout.BELOW,9);
		book_brief_content.setPadding(0, 0, 0, text_marginH);
		// No id is set, since no view is placed below it.
		book_brief_content.setLayoutParams(lp_book_brief_content);
		//----------------------------其他----------------------------------------
		//标题：其他
		RelativeLayout.LayoutParams lp_others_title=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_title.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		others_title.setLayoutParams(lp_others_title);
		others_title.setId(10);
		//上面的线
		RelativeLayout.LayoutParams lp_others_line1=new RelativeLayout.LayoutParams(line_width,1);
		lp_others_line1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_others_line1.addRule(RelativeLayout.BELOW,10);
		others_line1.setLayoutParams(lp_others_line1);
		others_line1.setId(11);
		//丛编项
		RelativeLayout.LayoutParams lp_others_kings=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_kings.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_others_kings.addRule(RelativeLayout.BELOW,11);
		others_kings.setLayoutParams(lp_others_kings);
		others_kings.setId(12);
		//行2
		RelativeLayout.LayoutParams lp_others_line2=new RelativeLayout.LayoutParams(line_width,1);
		lp_others_line2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_others_line2.addRule(RelativeLayout.BELOW,12);
		others_line2.setLayoutParams(lp_others_line2);
		others_line2.setId(13);
		//载体形态
		RelativeLayout.LayoutParams lp_others_carrierForm=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_carrierForm.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_others_carrierForm.addRule(RelativeLayout.BELOW,13);
		others_carrierForm.setLayoutParams(lp_others_carrierForm);
		others_carrierForm.setId(14);
		//行3
		RelativeLayout.LayoutParams lp_others_line3=new RelativeLayout.LayoutParams(line_width,1);
		lp_others_line3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_others_line3.addRule(RelativeLayout.BELOW,14);
		others_line3.setLayoutParams(lp_others_line3);
		others_line3.setId(15);
		//主题
		RelativeLayout.LayoutParams lp_others_theme=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_theme.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_others_theme.addRule(RelativeLayout.BELOW,15);
		others_theme.setLayoutParams(lp_others_theme);
		others_theme.setId(16);
		//行4
		RelativeLayout.LayoutParams lp_others_line4=new RelativeLayout.LayoutParams(line_width,1);
		lp_others_line4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_others_line4.addRule(RelativeLayout.BELOW,16);
		others_line4.setLayoutParams(lp_others_line4);
		others_line4.setId(17);
		//中图分类号
		RelativeLayout.LayoutParams lp_others_class=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_class.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_others_class.addRule(RelativeLayout.BELOW,17);
		others_class.setLayoutParams(lp_others_class);
		others_class.setId(18);
		//行5
		RelativeLayout.LayoutParams lp_others_line5=new RelativeLayout.LayoutParams(line_width,1);
		lp_others_line5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_others_line5.addRule(RelativeLayout.BELOW,18);
		others_line5.setLayoutParams(lp_others_line5);
		others_line5.setId(19);
		//ISBN号
		RelativeLayout.LayoutParams lp_others_ISBN=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_ISBN.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_others_ISBN.addRule(RelativeLayout.BELOW,19);
		others_ISBN.setLayoutParams(lp_others_ISBN);
		others_ISBN.setId(20);
		//行6
		RelativeLayout.LayoutParams lp_others_line6=new RelativeLayout.LayoutParams(line_width,1);
		lp_others_line6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_others_line6.addRule(RelativeLayout.BELOW,20);
		others_line6.setLayoutParams(lp_others_line6);
		others_line6.setId(21);
		//索书号
		RelativeLayout.LayoutParams lp_others_bookNumber=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_others_bookNumber.setMargins(text_marginW, text_marginH, text_marginW, text_marginH);
		lp_others_bookNumber.addRule(RelativeLayout.BELOW,21);
		others_bookNumber.setPadding(0, 0, 0, text_marginH);
		others_bookNumber.setLayoutParams(lp_others_bookNumber);
		others_bookNumber.setId(22);
		
	}
	
	/**
	 * 初始化事件交互
	 */
	private void initEvent() {
		// BlueTopMenu takes its own callback type, while fifth_view uses a plain
		// View.OnClickListener.
		top_menu.setLeftBtnClickListener(new backBtnOnClickListener());
		top_menu.setRightBtnClickListener(new OnCommentOnClickListener());
		fifth_view.setOnClickListener(new showCommentOnClickListener());
		// Started last, once book_img already has its final layout parameters from initSize.
		loadImg(imgUrl);
	}
	
	/**
	 * 加载图片
	 * @param imgURL
	 */
	private void loadImg(String imgURL){
		if(!mBusy){
			mImageLoader.DisplayImage(imgUrl, book_img,false);
		}else{
			mImageLoader.DisplayImage(imgUrl, book_img,false);
		}
	}
	
	/**
	 * 返回键适配
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check keeps a held back key from acting more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			// Called right after finish so the closing transition uses these animations instead of
			// the default.
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			return true;
		}
		// Any other key keeps the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
		
	/**
	 * 顶部菜单栏背返回按钮事件
	 *
	 */
	class backBtnOnClickListener implements BlueTopMenu.OnBtnClickListener{

		@Override
		public void onBtnClick() {
			// Same exit as the back key in onKeyDown, so both ways out use the same animation.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}
	
	/**
	 * 发布评论
	 *
	 */
	class OnCommentOnClickListener implements BlueTopMenu.OnBtnClickListener{

		@Override
		public void onBtnClick() {
			// Inner, non-static class, so it can read bookId and use BookDetailActivity.this as
			// the Context.
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Only the book id is passed; if the bookId extra was missing, null is sent under this
			// key.
			bundle.putString("bookId", bookId);
			intent.putExtras(bundle);
			intent.setClass(BookDetailActivity.this, MakeCommentActivity.class);
			startActivity(intent);
			// The opening animations push in from the right, the reverse of the exit in onKeyDown.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
	}
	
	/**
	 *	评论列表
	 */
	class showCommentOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Builds the same bookId-only extras as OnCommentOnClickListener, but opens
			// ShowCommentsActivity.
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("bookId", bookId);
			intent.putExtras(bundle);
			intent.setClass(BookDetailActivity.this, ShowCommentsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
	}
}
