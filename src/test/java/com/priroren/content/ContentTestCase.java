/*
 * Helpers that the content screen tests share. They wait for lists to fill, read rows back as
 * text, tap and drag lists, pick items from filter popups, fire a racing pair of searches and
 * enter a screen from a home tile. A test reaches a screen with fromHome or start and waits on
 * waitForRows before each assertion. It then compares the exact string that rows builds from the
 * adapter.
 */
package com.priroren.content;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priroren.AppTestCase;
import com.priroren.R;
import com.priroren.ui.MainActivity;

import shop.ShopServer;

/** The content tests' ways of moving through the screens. */
public abstract class ContentTestCase extends AppTestCase {

	/** Waits until the list holds n rows, laid out. */
	protected static <V extends AdapterView<?>> V waitForRows(final V v, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A matching adapter count alone is not enough. The list must also have child
				// views and no progress showing, so that tapRow and getChildAt calls made
				// afterwards find views to act on.
				return v.getAdapter() != null && v.getAdapter().getCount() == n && v.getChildCount() > 0
						&& !progressShowing();
			}
		});
		return v;
	}

	/** The texts of the list's rows, one row a line, fields joined by "|". */
	protected static String rows(AdapterView<?> v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter with no convertView, so rows beyond
			// the visible ones are read too. A row whose texts are a title line and a tags line
			// becomes "title|tags" and ends with a newline.
			sb.append(texts(v.getAdapter().getView(i, null, v)).trim().replace('\n', '|')).append('\n');
		}
		return sb.toString();
	}

	protected static void tapRow(AdapterView<?> v, int position) {
		// Children are indexed from the first visible row. Position 4 with first visible 2 takes
		// child 2. The item id passed is just the position.
		v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, position);
	}

	/** A finger drags the list up to its end, holds still and lifts (so that it does not fling). */
	protected static void dragToEnd(ListView v) throws Exception {
		waitForIdle();
		// There are at most three drags, and the loop stops as soon as the last adapter row is
		// visible.
		for (int n = 0; n < 3; n++) {
			long t = SystemClock.uptimeMillis();
			float x = v.getWidth() / 2f, y = v.getHeight() - 5;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				// Ten moves, 100 ms apart, carry the finger in even steps from 5 px above the
				// bottom to 5 px from the top.
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * (y - 5) / 10, 0));
			}
			// The last step landed at t+1000. Staying at y=5 until t+3000 and lifting 10 ms later
			// leaves no recent motion, so no velocity is left for a fling.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x, 5, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3010, MotionEvent.ACTION_UP, x, 5, 0));
			if (v.getLastVisiblePosition() == v.getCount() - 1) {
				return;
			}
		}
	}

	/** Opens a filter menu by its label and chooses the item at this position. */
	protected static void choose(Activity a, int label, int position) throws Exception {
		waitForIdle();
		a.findViewById(label).performClick();
		// The popup is taken as the latest one recorded by the application's shadow, so this must
		// follow directly on the click that opened it.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) p.getContentView().findViewById(R.id.popmenu_listView);
		menu.performItemClick(null, position, position);
	}

	/**
	 * Once the list shows its first page, searches for the first text, cancels its dialog and searches for
	 * the second, all before the server answers either; then waits until both answers are in and returns
	 * the list's rows.
	 */
	protected static String searchTwiceCancellingTheFirst(Activity a, int list, String first, String second) throws Exception {
		ListView rows = waitForRows((ListView) view(a, list), 5);
		View search = view(a, R.id.searchEditText);
		// Both searches, and the cancel between them, are issued while this thread holds the
		// ShopServer class monitor.
		synchronized (ShopServer.class) {
			type(a, R.id.searchEditText, first);
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			// Only the first search's dialog is cancelled, before the second search is typed.
			ShadowDialog.getLatestDialog().cancel();
			type(a, R.id.searchEditText, second);
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
		waitForIdle();
		// The first idle wait drains the main looper. The pause gives both replies time to arrive,
		// and the second idle wait runs whatever they posted before the rows are read.
		Thread.sleep(500);
		waitForIdle();
		return rows(rows);
	}

	protected static View view(Activity a, int id) {
		return a.findViewById(id);
	}

	/** Taps a tile of the home screen (MainActivity, as the app opens it) and builds the screen it starts. */
	protected static <T extends Activity> T fromHome(final int tile, Class<T> expected) throws Exception {
		// The tile is looked up again after the wait, because it may exist only once the home
		// screen has loaded. home is final so that the anonymous condition can read it.
		final MainActivity home = start(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(tile) != null;
			}
		});
		home.findViewById(tile).performClick();
		return next(home, expected);
	}
}
