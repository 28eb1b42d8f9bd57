package com.priroren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priroren.bean.User;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import shop.ShopServer;
import shop.Store;

/**
 * Base of the app's tests: the stand-in shop server runs (fresh state for each test) and the app is
 * driven through its own classes under Robolectric. Every test class keeps this one configuration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** A user of the stand-in's data (stubs/server/data/core.json). */
	protected static final String USER = "test";
	protected static final String PASSWORD = "123456";

	@Before
	public void startServer() throws Exception {
		ShopServer.start();
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds of real time. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = false;
			}
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			// as on a device, a frame passes while the app's calls are on their way
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(20);
		}
		fail("condition not met in 20 s");
	}

	/** Waits until the TextView shows a non-empty text. */
	protected static void waitForText(final TextView v) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getText().length() > 0;
			}
		});
	}

	/** Logs in as LoginActivity does: the server's user, the plain and the MD5 password kept by the app. */
	protected static User login(String name, String password) throws Exception {
		User u = JsonParser.getUser(AppClient.app_user_login(name, password));
		AppContext.getInstance().saveUser(u);
		AppContext.getInstance().savePassword(password);
		AppContext.getInstance().storePassword(password);
		AppContext.getInstance().saveCartGoodsNum(u.getCart_goods_number());
		return u;
	}

	protected static User login() throws Exception {
		return login(USER, PASSWORD);
	}

	/** The stand-in's record of a user. */
	protected static Store.User serverUser(String name) {
		return Store.byName(name);
	}

	/** The texts of all TextViews under a view, joined by newlines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
