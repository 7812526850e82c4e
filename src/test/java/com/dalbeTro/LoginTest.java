/*
 * Robolectric tests that drive the app's screens end to end against the library server started in
 * AppTest. They cover login from the home screen's person icon (field icons, portrait, stored
 * profile and failure dialogs), the card-code scanner fed a synthetic camera frame, and reading,
 * posting and refusing book comments. Screens are chained with next(), which checks which activity
 * was started and builds it. settle() runs queued tasks and the main looper so server replies are
 * applied before each assertion.
 */
package com.dalbeTro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.Util.Conn.URLConn;
import com.dalbeTro.View.Main.BookDetailActivity;
import com.dalbeTro.View.Main.LoginActivity;
import com.dalbeTro.View.Main.MakeCommentActivity;
import com.dalbeTro.View.Main.MipcaActivityCapture;
import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Main.SearchResultActivity;
import com.dalbeTro.View.Main.ShowCommentsActivity;
import com.example.ilibrary.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Login (from the home screen's person icon), the card-code scanner, and book comments. */
public class LoginTest extends AppTest {

	/**
	 * No stored login, so the person icon leads to LoginActivity rather than the personal area.
	 */
	private LoginActivity login() {
		SearchActivity search = start(null, null);
		search.findViewById(R.id.data).performClick();
		return next(search, LoginActivity.class);
	}

	/** 登录页把账号、密码框的 id 改成了 2、3（首页搜索框也是 2） */
	private EditTextView field(Activity a, int id) {
		return (EditTextView) a.findViewById(id);
	}

	/**
	 * Fills both fields, presses login and settles, so the request has finished and any dialog is
	 * already shown when the caller checks.
	 */
	private void tryLogin(LoginActivity login, String userid, String passwd) {
		field(login, 2).editText.setText(userid);
		field(login, 3).editText.setText(passwd);
		login.findViewById(R.id.login_btn).performClick();
		settle();
	}

	@Test
	public void loginShowsPortraitStoresProfileAndOpensPersonal() throws Exception {
		// 服务器上先有 10002 的头像
		File png = new File(Environment.getExternalStorageDirectory(), "iLibrary/Camera/10002.png");
		png.getParentFile().mkdirs();
		// An 8x8 RGB PNG; its width of 8 is what identifies it once it is shown in the head view.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// After "success" the server holds this image for reader 10002, which the portrait check
		// below measures.
		assertEquals("success", new URLConn().uploadImg("10002"));

		LoginActivity login = login();
		// The search button leaves for the home search screen; only the started intent is checked,
		// and the login screen stays in use.
		login.findViewById(R.id.search_btn).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		EditTextView userid = field(login, 2), passwd = field(login, 3);
		// With the field empty the scan icon shows; typing swaps it for the delete icon, and
		// clearing swaps it back.
		assertEquals(View.VISIBLE, userid.camera.getVisibility());
		userid.editText.setText("x");
		assertEquals(View.VISIBLE, userid.deleteText.getVisibility());
		assertEquals(View.GONE, userid.camera.getVisibility());
		userid.deleteText.performClick();
		assertEquals("", userid.getText());
		assertEquals(View.VISIBLE, userid.camera.getVisibility());
		// The password field shows only the delete icon: it appears once there is text and goes
		// once the field is cleared.
		passwd.editText.setText("x");
		assertEquals(View.VISIBLE, passwd.deleteText.getVisibility());
		passwd.deleteText.performClick();
		assertEquals("", passwd.getText());
		assertEquals(View.GONE, passwd.deleteText.getVisibility());

		userid.editText.setText("201230560002");
		ImageView head = (ImageView) login.findViewById(R.id.head_img);
		Drawable before = head.getDrawable();
		// The test expects touching the password field to start loading the portrait for the typed
		// user id. That load runs on ImageLoader's own thread, hence waitFor instead of settle.
		passwd.editText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(() -> head.getDrawable() != before);
		// A width of 8 proves the shown bitmap is the uploaded PNG and not the default picture.
		assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		// The password holds +, & and %, which form encoding treats specially; the stored copy
		// below must match it exactly.
		tryLogin(login, "201230560002", "abc+1&2%3");
		// No dialog means the login went through.
		assertNull(dialogText(login));
		SharedPreferences prefs = login.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		assertEquals("10002", prefs.getString("ICid", null));
		assertEquals("李华", prefs.getString("name", null));
		assertEquals("研究生", prefs.getString("stutype", null));
		assertEquals("201230560002", prefs.getString("userid", null));
		assertEquals("abc+1&2%3", prefs.getString("passwd", null));
		// Some session value must be stored under the cookie_file key after a successful login.
		assertFalse(prefs.getString("cookie_file", "").isEmpty());
		// The login screen finishes itself and opens the personal area.
		assertTrue(login.isFinishing());
		next(login, PersonalActivity.class);
	}

	@Test
	public void loginRefusedBlankWrongAndServerDown() throws Exception {
		LoginActivity login = login();
		// Blank means empty or whitespace only, so an empty user id and a one-space password both
		// get the empty-field text; a wrong password gets the wrong-credentials text.
		String[][] cases = {{"", "123456"}, {USER, " "}, {USER, "654321"}};
		String[] texts = {"用户名和密码不能为空", "用户名和密码不能为空", "用户名或密码错误，请重新输入"};
		for (int i = 0; i < cases.length; i++) {
			tryLogin(login, cases[i][0], cases[i][1]);
			assertEquals(texts[i], dialogText(login));
			// Each dialog must close on OK before the next case, or the next dialogText check
			// would read the old message.
			login.findViewById(R.id.dialog_ok).performClick();
			assertNull(dialogText(login));
		}
		// Only the first request to /info.php gets a non-JSON page, and the app must report it as
		// a request error, not a timeout.
		firstReply("/info.php", "<html>error</html>", () -> tryLogin(login, USER, PASSWD));// 读者信息读不出
		assertEquals("网络请求错误，请检查网络", dialogText(login));
		login.findViewById(R.id.dialog_ok).performClick();
		// With the proxy port set to 1 no connection succeeds, and the app reports this as a
		// timeout.
		serverDown(() -> tryLogin(login, USER, PASSWD));
		assertEquals("网络请求超时，请检查网络", dialogText(login));
		// After all the failures the screen stays open, nothing was started, and no session value
		// was stored.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", login.getSharedPreferences("cookie_file", Context.MODE_PRIVATE).getString("cookie_file", ""));
	}

	@Test
	public void scanCardCodeIntoUserId() throws Exception {
		LoginActivity login = login();
		// The scan icon starts MipcaActivityCapture for a result, and the scanner is then built
		// from that same intent.
		field(login, 2).camera.performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), started.intent.getComponent().getClassName());
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup().get();
		// 640x480 NV21 帧：亮度平面是一个二维码，白底
		BitMatrix qr = new QRCodeWriter().encode("201230560009", BarcodeFormat.QR_CODE, 400, 400);
		// A 640x480 NV21 frame is 640*480*3/2 = 460800 bytes: 307200 luminance bytes followed by
		// colour. Filling it with 255 makes the luminance plane white.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (qr.get(x, y)) frame[(y + 40) * 640 + x + 120] = 0;
		// The scanner's private camera field is read by reflection so the frame can be pushed
		// straight through its preview callback.
		shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).invokePreviewCallback(frame);
		assertTrue(scanner.isFinishing());
		ShadowActivity s = shadowOf(scanner);
		// The scanner's result code and intent are handed back to the login screen by hand, and
		// the login screen must put the decoded text into the user id field.
		shadowOf(login).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
		assertEquals("201230560009", field(login, 2).getText());
	}

	/** 从首页搜书名、点第一行进详情页 */
	private BookDetailActivity detail(String title) {
		// The stored login USER is the account the posted comment is later credited to (10001).
		SearchActivity search = start(USER, PASSWD);
		enter(field(search, 2), title);
		SearchResultActivity res = next(search, SearchResultActivity.class);
		ListView list = ((PullToRefreshListView) res.findViewById(R.id.search_books)).getRefreshableView();
		// Item click at position 1 with that child view; settle lets the click's work finish
		// before next() looks for the started screen.
		list.performItemClick(list.getChildAt(1), 1, 0);
		settle();
		return next(res, BookDetailActivity.class);
	}

	/** 内容为 content 的最后一行评论的评论者，没有则 null */
	private String author(ListView list, String content) {
		String who = null;
		// Rows are built through the adapter with no convertView, so every row is checked even if
		// the list has not laid it out; the last match wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (content.equals(((TextView) row.findViewById(R.id.comment_content)).getText().toString()))
				who = ((TextView) row.findViewById(R.id.ICid)).getText().toString();
		}
		return who;
	}

	@Test
	public void commentsReadWriteAndEmptyRefused() throws Exception {
		BookDetailActivity book = detail("三体");
		// On the detail screen, fifth_view opens the comment list.
		book.findViewById(R.id.fifth_view).performClick();
		ShowCommentsActivity show = next(book, ShowCommentsActivity.class);
		ListView list = (ListView) show.findViewById(R.id.comment_listview);
		// The count before posting; after one successful post it must be exactly one more.
		int before = list.getAdapter().getCount();
		// The server already has a comment by 10002 on this book, so the list is not empty and the
		// no-comment view stays hidden.
		assertEquals("10002", author(list, "想象力惊人！"));
		assertEquals(View.GONE, show.findViewById(R.id.nocomment_view).getVisibility());

		show.findViewById(R.id.blue_menu_right_img).performClick();
		MakeCommentActivity make = next(show, MakeCommentActivity.class);
		EditText text = (EditText) make.findViewById(R.id.comment_edittext);
		// Two spaces: whitespace-only text must be refused as empty without leaving the screen.
		text.setText("  ");
		make.findViewById(R.id.blue_menu_right_text).performClick();
		settle();
		assertEquals("评论不能为空", dialogText(make));
		assertNull(shadowOf(make).getNextStartedActivity());
		make.findViewById(R.id.dialog_ok).performClick();

		// The text holds & and +, which form encoding treats specially; it must come back
		// unchanged as a row's content.
		text.setText("值得一读 & 推荐+1");
		// A null reply sends the first post to a closed port, which the app must report as a
		// timeout while staying on the screen.
		firstReply("/operateDatabase.php", null, () -> {// 评论没传上去
			make.findViewById(R.id.blue_menu_right_text).performClick();
			settle();
		});
		assertEquals("网络请求超时，请检查网络", dialogText(make));
		assertNull(shadowOf(make).getNextStartedActivity());
		make.findViewById(R.id.dialog_ok).performClick();
		// A second press with the same text posts for real; the screen finishes and a fresh
		// comment list is opened.
		make.findViewById(R.id.blue_menu_right_text).performClick();
		settle();
		assertTrue(make.isFinishing());
		list = (ListView) next(make, ShowCommentsActivity.class).findViewById(R.id.comment_listview);
		assertEquals(before + 1, list.getAdapter().getCount());
		// The new row is credited to the logged-in reader, not to the author of the earlier
		// comment.
		assertEquals("10001", author(list, "值得一读 & 推荐+1"));
	}

	@Test
	public void bookWithoutCommentsShowsNoCommentView() {
		// A book the server has no comments for, so the no-comment view shows and the adapter is
		// empty.
		BookDetailActivity book = detail("平凡的世界");
		book.findViewById(R.id.fifth_view).performClick();
		ShowCommentsActivity show = next(book, ShowCommentsActivity.class);
		assertEquals(View.VISIBLE, show.findViewById(R.id.nocomment_view).getVisibility());
		assertEquals(0, ((ListView) show.findViewById(R.id.comment_listview)).getAdapter().getCount());
	}
}
