/*
 * Drives the personal area through the AppTest helpers. Each test logs in with personal(), which
 * goes from the start screen through the home screen to PersonalActivity, then taps rows found by
 * their visible text and follows the screen each tap starts. The checks read views by id and the
 * private cookie_file preferences, which the login, logout and signature flows write and which the
 * tests also prefill. Head-image checks hand results to onActivityResult by hand, in device order
 * (picker or camera, then crop), and wait for the app's loader threads before reading the image.
 */
package com.dalbeTro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbeTro.Tool.BoolDialog;
import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.View.Main.LoginActivity;
import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Personal.NumberInfoActivity;
import com.dalbeTro.View.Personal.SignatureActivity;
import com.example.ilibrary.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The personal area: profile and logout, head image, signature, account info. */
public class PersonalTest extends AppTest {

	/** Taps what the user sees with this label (the rows and the logout button get numeric ids in code). */
	private void tap(Activity a, String label) {
		// FIND_VIEWS_WITH_TEXT collects every view under the window whose text contains label, and
		// the last one in tree order is tapped; an absent label fails here with an index error.
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// The label usually sits inside its row, so the loop climbs to the nearest clickable
		// ancestor; if nothing up to the decor view is clickable, the next parent is not a View
		// and the cast throws.
		View v = found.get(found.size() - 1);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		// settle() lets the click's screen changes and any task it queued finish before the caller
		// checks.
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs(Activity a) {
		// The same file AppTest.start writes userid and passwd into; the logout checks read a
		// separate value stored in it under the key cookie_file.
		return a.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
	}

	@Test
	public void personalAreaShowsProfileGoesBackAndLogsOutAfterConfirm() {
		// The teacher account fills name, reader type and signature; back finishes the screen, and
		// next() confirms that the home screen is what it starts.
		PersonalActivity p = personal("T0001", "teacher");
		assertEquals("王老师", text(p, R.id.name));
		assertEquals("教师", text(p, R.id.student_type));
		assertEquals("教学相长", text(p, R.id.signature_info));
		p.findViewById(R.id.back_btn).performClick();
		assertTrue(p.isFinishing());
		next(p, SearchActivity.class);

		// A fresh login is needed because p finished above. Cancel must leave the stored cookie in
		// place; only OK clears both the cookie and userid, then opens the login screen.
		p = personal("T0001", "teacher");
		BoolDialog confirm = (BoolDialog) p.findViewById(R.id.bool_dialog);
		tap(p, "退出登录");
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertEquals("是否确定退出？", text(p, R.id.bool_dialog_text));
		confirm.cancle_btn.performClick();
		assertEquals(View.GONE, confirm.getVisibility());
		assertNotEquals("", prefs(p).getString("cookie_file", ""));
		tap(p, "退出登录");
		confirm.ok_btn.performClick();
		assertEquals("", prefs(p).getString("cookie_file", ""));
		assertNull(prefs(p).getString("userid", null));
		assertTrue(p.isFinishing());
		next(p, LoginActivity.class);
	}

	@Test
	public void headImageFromCameraOrAlbumIsCroppedShownSavedAndUploaded() throws Exception {
		PersonalActivity p = personal(USER, PASSWD);
		ImageView head = (ImageView) p.findViewById(R.id.head_img);
		head.performClick();
		// The menu is fetched once and reused after later head taps, so these checks hold only
		// while the screen shows the same popup each time.
		PopupWindow menu = shadowOf(p.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.pic_menu_cancle).performClick();
		assertFalse(menu.isShowing());

		// 相册：选中的图片交给裁剪，裁剪结果显示、保存并上传
		head.performClick();
		menu.getContentView().findViewById(R.id.pic_menu_select).performClick();
		assertFalse(menu.isShowing());
		// receiveResult hands the picker's result to onActivityResult, which must answer by
		// starting a crop of exactly the picked Uri.
		IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		// The crop returns its bitmap in the data extra; this one is 100 px wide, which the last
		// check tells apart from the later 150 px crop.
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		settle();

		// 拍照：没拍就返回，不裁剪
		head.performClick();
		menu.getContentView().findViewById(R.id.pic_menu_camera).performClick();
		// After a cancelled camera result, the loop drains every intent started for result, so
		// none of them may be a crop and the queue is empty for the next round.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		for (IntentForResult started; (started = shadowOf(p).getNextStartedActivityForResult()) != null;)
			assertNotEquals("com.android.camera.action.CROP", started.intent.getAction());

		// 拍照：照片文件交给裁剪；从裁剪回来时 onStart 又请求服务器上的旧头像，它不盖住新头像
		head.performClick();
		menu.getContentView().findViewById(R.id.pic_menu_camera).performClick();
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// Calling onStart before the crop result gives the order seen on a device, so the old head
		// image requested from the server races the new one; assertSame then shows the cropped
		// bitmap is the one left on screen.
		new Instrumentation().callActivityOnStart(p);// 如从裁剪回来
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Waits until no thread's stack mentions PhotoLoader, so the reply with the old image has
		// been delivered before the check.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("PhotoLoader")));
		settle();
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
		// The crop is saved as 10001.png, the number the account info screen lists as the IC
		// number.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "iLibrary/Camera/10001.png").length() > 0);

		// 再进个人页：新头像从服务器 /lib-Pimg/10001.png 载入，不用缓存里的旧头像
		ImageView shown = (ImageView) personal(USER, PASSWD).findViewById(R.id.head_img);
		// The view starts with the head placeholder; a drawable from any other source means the
		// load has finished.
		waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.head);
		// A width of 150 matches the camera crop, not the 100 px album crop, so the server returns
		// the last upload.
		assertEquals(150, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void signatureIsUploadedStoredAndShown() {
		PersonalActivity p = personal(USER, PASSWD);
		tap(p, "个性签名");
		SignatureActivity s = next(p, SignatureActivity.class);
		EditText edit = (EditText) s.findViewById(R.id.signature_edittext);
		assertEquals(prefs(s).getString("signature", null), edit.getText().toString());
		Dialog dialog = (Dialog) s.findViewById(R.id.dialog);

		// 空的（只有空白）不发表
		edit.setText("  ");
		// A signature of blanks only makes publishing show an error dialog and keep the screen
		// open.
		tap(s, "发表");
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals("个性签名不能为空", text(s, R.id.dialog_text));
		assertFalse(s.isFinishing());
		s.findViewById(R.id.dialog_ok).performClick();
		assertEquals(View.GONE, dialog.getVisibility());

		// nanoTime makes the text new on each run, so reading it back after a new login passes
		// only if this upload reached the server.
		String signature = "读书 " + System.nanoTime();
		edit.setText(signature);
		tap(s, "发表");
		assertTrue(s.isFinishing());
		assertEquals(signature, prefs(s).getString("signature", null));
		// 重新登录时从服务器取回
		assertEquals(signature, text(personal(USER, PASSWD), R.id.signature_info));
	}

	@Test
	public void signatureCountsAsciiAsHalfAndIsCutAt25() {
		PersonalActivity p = personal(USER, PASSWD);
		tap(p, "个性签名");
		// Prefilled with 26 full-width characters, one over the limit, before the editor opens.
		prefs(p).edit().putString("signature", "字".repeat(26)).commit();// 存下的签名已超出
		SignatureActivity s = next(p, SignatureActivity.class);
		EditText edit = (EditText) s.findViewById(R.id.signature_edittext);
		edit.setSelection(0);// 在开头敲一个字：删掉的是它
		edit.getText().insert(0, "书");
		assertEquals("字".repeat(26), edit.getText().toString());
		edit.setText("");
		// The limit is 25 full-width characters, and counts are rounded up.
		assertEquals("还可以输入25个字", text(s, R.id.text_num));
		edit.append("abc");// 1.5 -> 2
		assertEquals("还可以输入23个字", text(s, R.id.text_num));
		// Adding two full-width characters gives 1.5 + 2 = 3.5, which rounds to 4 and leaves 21.
		edit.append("中文");
		assertEquals("还可以输入21个字", text(s, R.id.text_num));
		// 3.5 plus 43 half-width x's is exactly 25; a 44th would make 25.5, which rounds to 26, so
		// it and every later x are removed.
		for (int i = 0; i < 60; i++) edit.append("x");// 一个个敲：超出的被删掉
		assertEquals("abc中文" + "x".repeat(43), edit.getText().toString());
		assertEquals("还可以输入0个字", text(s, R.id.text_num));

		edit.setText("");
		// Each full-width character counts 1, so the 26th to 30th are removed.
		for (int i = 0; i < 30; i++) edit.append("字");
		assertEquals("字".repeat(25), edit.getText().toString());
		edit.setSelection(3);// 在中间插入：删掉的是刚敲的
		edit.getText().insert(3, "书");
		assertEquals("字".repeat(25), edit.getText().toString());
	}

	@Test
	public void accountInfoShowsNineFields() {
		PersonalActivity p = personal(USER, PASSWD);
		tap(p, "账号信息");
		NumberInfoActivity info = next(p, NumberInfoActivity.class);
		assertEquals(View.GONE, info.findViewById(R.id.load_view).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.scrollView).getVisibility());
		// Nine ids are paired in order with the values expected for USER.
		int[] ids = {R.id.name_text, R.id.reader_type_text, R.id.ID_number_text, R.id.credit_text, R.id.arrange_text,
				R.id.state_text, R.id.IC_number_text, R.id.paper_type_text, R.id.time_text};
		String[] values = {"张明", "本科生", USER, "100", "3.10", "正常", "10001", "学生证", "2012-09-01 至  2016-07-01"};
		for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(info, ids[i]));
		// 证件号码的标题与其他标题一样缩进
		assertEquals(((ViewGroup.MarginLayoutParams) info.findViewById(R.id.name_title).getLayoutParams()).leftMargin,
				((ViewGroup.MarginLayoutParams) info.findViewById(R.id.ID_number_title).getLayoutParams()).leftMargin);
	}
}
