/*
 * Drives a cold start through the launcher intent. launch builds the splash screen, polls until it
 * has started its successor, and checks that the successor is the main screen and that the splash
 * is finishing. The three tests differ only in what is stored before launch: nothing, a valid
 * login, or a login whose server-side password has since changed. Each then reads the app-wide
 * login state from AppContext after the hand-over.
 */
package com.priroren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.priroren.AppContext;
import com.priroren.AppTestCase;
import com.priroren.ui.AppStartActivity;
import com.priroren.ui.MainActivity;

import shop.Data;
import shop.Store;

/** Issue 2, job "Start": the launcher's splash, its auto-login and the hand-over to the home screen. */
public class StartTest extends AppTestCase {

	/** Opens the app as the launcher does and waits until the splash has handed over to the home screen. */
	static Intent launch() throws Exception {
		// The intent is resolved from the manifest, so the assertion below fails if any other
		// activity is declared as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.priroren");
		assertEquals(AppStartActivity.class.getName(), launch.getComponent().getClassName());
		final Activity splash = Robolectric.buildActivity(AppStartActivity.class, launch).setup().get();
		assertTrue(texts(splash.getWindow().getDecorView()).contains("生鲜商城"));
		final Intent[] next = new Intent[1];
		// The hand-over is asynchronous. getNextStartedActivity consumes the intent it returns, so
		// the poll keeps it in the one-element array instead of asking again.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return next[0];
	}

	@Test
	public void withoutStoredUserGoesStraightHome() throws Exception {
		launch();
		assertFalse(AppContext.getInstance().isLogIn());
	}

	@Test
	public void storedUserLogsInAgainBeforeHome() throws Exception {
		login();
		// The server-side balance and cart are changed after the stored login, so the values
		// asserted below can only come from the login the splash performs again.
		Store.User u = serverUser(USER);
		u.put("user_money", 55.5f);
		Store.addToCart(u, Data.goods("101"), 2, 4f, "0");
		launch();
		assertEquals(55.5f, AppContext.getInstance().getLoginUser().getUser_money(), 0.001f);
		// "2" is the quantity of the single cart line added above.
		assertEquals("2", AppContext.getInstance().getCartGoodsNum());
	}

	@Test
	public void rejectedLoginStillOpensHomeLoggedOut() throws Exception {
		login();
		// The stored MD5 no longer matches the server's, so the splash's login is refused and home
		// opens logged out.
		serverUser(USER).passwordMd5 = Store.md5("changed elsewhere");
		launch();
		assertFalse(AppContext.getInstance().isLogIn());
	}
}
