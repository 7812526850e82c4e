package com.dalbeTro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbeTro.Tool.EditTextView;
import com.dalbeTro.View.Main.PersonalActivity;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Main.StartActivity;
import com.dalbeTro.stub.LibraryServer;
import com.example.ilibrary.R;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as the host does: the library server stand-in on 127.0.0.1, the app's AsyncTasks
 * run after the first frame is laid out (as on a device, where the network is slower than drawing).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String USER = "201230560001", PASSWD = "123456";
	protected PausedExecutorService tasks = new PausedExecutorService();

	@Before
	public void startServer() {
		LibraryServer.start();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Lays out, runs the queued tasks and the main looper until nothing is left. */
	protected void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		} while (tasks.runAll() > 0);
	}

	/** Waits up to 5 s for what other threads (ImageLoader) deliver to the main looper. */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The launcher start; with a user id the stored login is renewed on the way. */
	protected SearchActivity start(String userid, String passwd) {
		if (userid != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("cookie_file", Context.MODE_PRIVATE).edit()
					.putString("userid", userid).putString("passwd", passwd).commit();
		}
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		settle();
		return next(start, SearchActivity.class);
	}

	/** Opens the screen that from last started, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	/** Types text into the field and presses Enter on it. */
	protected void enter(EditTextView field, String text) {
		field.editText.setText(text);
		field.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	/** The home screen's person icon with a login stored: the personal area. */
	protected PersonalActivity personal(String userid, String passwd) {
		SearchActivity search = start(userid, passwd);
		search.findViewById(R.id.data).performClick();
		return next(search, PersonalActivity.class);
	}

	/** The screen's dialog text when it is shown, else null. */
	protected String dialogText(Activity a) {
		View d = a.findViewById(R.id.dialog);
		return d.getVisibility() == View.VISIBLE ? ((TextView) d.findViewById(R.id.dialog_text)).getText().toString() : null;
	}

	/** Runs the action with the server out of reach: the proxy setting points at a closed port. */
	protected void serverDown(Runnable action) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			action.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the action while the first request to a path ending in path gets reply from another server (null: none answers). */
	protected void firstReply(String path, String reply, Runnable action) throws IOException {
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> {
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		other.start();
		ProxySelector old = ProxySelector.getDefault();
		AtomicBoolean first = new AtomicBoolean(true);
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (!uri.getPath().endsWith(path) || !first.getAndSet(false)) return old.select(uri);
				return List.of(new Proxy(Proxy.Type.HTTP, reply == null ? new InetSocketAddress("127.0.0.1", 1) : other.getAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			action.run();
		} finally {
			ProxySelector.setDefault(old);
			other.stop(0);
		}
	}
}
