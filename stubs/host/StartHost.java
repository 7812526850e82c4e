/*
 * Stand-in for the Android device that hosts the app: under Robolectric it starts the library
 * server stand-in on 127.0.0.1 (the proxy setting points the app's addresses at it), creates the
 * application and the launcher StartActivity from the manifest, lets the splash load the hot
 * books, opens the SearchActivity it starts and prints the hot book titles that screen shows.
 * Run: mvn -q test -Dtest=StartHost
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import com.dalbeTro.stub.LibraryServer;
import com.dalbeTro.View.Main.SearchActivity;
import com.dalbeTro.View.Main.StartActivity;
import com.example.ilibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartHost {

	@Test
	public void start() throws Exception {
		System.out.println("library server stand-in on 127.0.0.1:" + LibraryServer.start());
		// 后台任务在首帧布局之后再跑，如同真机上网络比绘制慢
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(start).getNextStartedActivity();
		if (next == null) {
			throw new IllegalStateException("the splash opened no screen");
		}
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		LinearLayout books = (LinearLayout) search.findViewById(R.id.books);
		System.out.println("SearchActivity, 热门书籍:");
		for (int i = 0; i < books.getChildCount(); i++) {
			System.out.println("  " + ((TextView) books.getChildAt(i)).getText());
		}
	}
}
