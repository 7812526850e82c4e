/*
 * Checks the start screen. With only Wi-Fi up, it loads the hot books and renews the stored login,
 * and a bad reader-info reply makes that login fail with a toast. With no network it shows a
 * dialog whose OK ends the process; a SecurityManager turns that exit into an exception carrying
 * the status.
 */
package com.dalbeTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeTro.Tool.Dialog;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Main.StartActivity;
import com.example.ilibrary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void startLoadsHotBooksAndRenewsStoredLogin() throws Exception {
		// 只有Wi-Fi的平板：没有移动网络
		ConnectivityManager con = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected and the mobile entry is removed, so start must work with no mobile
		// network info.
		shadowOf(con).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(con).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		SearchActivity search = start(USER, PASSWD);
		LinearLayout books = (LinearLayout) search.findViewById(R.id.books);
		assertTrue(books.getChildCount() > 0);
		assertEquals("三体", ((TextView) books.getChildAt(0)).getText().toString());
		// The renewed login leaves a non-empty value under the cookie_file key.
		assertTrue(search.getSharedPreferences("cookie_file", Context.MODE_PRIVATE).getString("cookie_file", "").length() > 0);

		// Only the first /info.php request gets HTML, and start() must turn that into a failed
		// login.
		firstReply("/info.php", "<html>error</html>", () -> start(USER, PASSWD));// 读者信息读不出：登录失败
		assertEquals("登入失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineStartShowsDialogAndOkEndsTheApp() {
		ConnectivityManager con = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(con).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// Built directly, because offline no next screen is expected.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		settle();
		Dialog dialog = (Dialog) start.findViewById(R.id.dialog);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals("请先开启网络！", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		// Offline, no request task was queued.
		assertFalse(tasks.hasQueuedTasks());
		SecurityManager old = System.getSecurityManager();
		// Every permission is allowed so the test keeps running; only exit is turned into an
		// exception, which keeps the test JVM alive.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new IllegalStateException("exit " + status);
			}
		});
		try {
			dialog.getOk_button().performClick();
			org.junit.Assert.fail("OK did not end the app");
		} catch (IllegalStateException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without the exit trap.
			System.setSecurityManager(old);
		}
	}
}
