/*
 * Shared steps for the cart and checkout tests. They seed the server-side cart through Store, open
 * the home and confirmation screens, and drive a confirmation row's picker activity. A picker flow
 * runs in a fixed order: open (wait for idle, tap the row, take the started activity), then the
 * picker's own taps, then back. back delivers the picker's result code and intent to the
 * confirmation as Android would. Small helpers wait on list layout, read the latest dialog and
 * fetch text views.
 */
package com.priroren.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppTestCase;
import com.priroren.R;
import com.priroren.ui.CartShopEnsureActivity;
import com.priroren.ui.MainActivity;

import shop.Data;
import shop.ShopServer;
import shop.Store;

/** Steps shared by the cart and checkout tests. */
public abstract class CartTestCase extends AppTestCase {

	/** Puts goods in the test user's cart on the server: goods id, number, goods id, number, ... */
	protected static void cart(Object... idAndNumber) {
		Store.User u = serverUser(USER);
		// Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at i
		// + 1, and a pair of the wrong types throws ClassCastException. For example, ("102", 2,
		// "103", 1) adds two cart lines, each priced by Store.price at the moment it is added.
		for (int i = 0; i < idAndNumber.length; i += 2) {
			String id = (String) idAndNumber[i];
			Store.addToCart(u, Data.goods(id), (Integer) idAndNumber[i + 1], Store.price(Data.goods(id)), "0");
		}
	}

	/** The home screen, opened as the splash opens it. */
	protected static MainActivity home() {
		return start(MainActivity.class, new Intent());
	}

	/** Hands the child's result back to the parent, as Android does when the child finishes. */
	protected static void back(Activity parent, Activity child) throws Exception {
		// Waiting for the child to finish first means its result code and intent are already set
		// when they are read; read earlier, they would still hold their defaults.
		waitFor(finishing(child));
		// The child's own starting intent is passed as the request so the shadow can match it to
		// the request code the parent used when it started the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The confirmation screen, opened as the cart's 结算 opens it, once its totals are shown. */
	protected static CartShopEnsureActivity ensure() throws Exception {
		CartShopEnsureActivity a = start(CartShopEnsureActivity.class, new Intent());
		// The order total is filled only once the confirmation's first request answers, so callers
		// can assert on the totals as soon as this returns.
		waitForText(tv(a, R.id.tv_order_amount));
		return a;
	}

	/** Opens a row's picker from the confirmation once no request of it is running. */
	protected static <T extends Activity> T open(CartShopEnsureActivity a, int row, Class<T> c) throws Exception {
		waitForIdle();
		click(a, row);
		return next(a, c);
	}

	/** Ticks row n of a picker's list and taps 完成, then hands the result to the confirmation. */
	protected static <T extends Activity> T tick(CartShopEnsureActivity a, int row, Class<T> c, int list, int box, int n) throws Exception {
		T p = open(a, row, c);
		ListView lv = (ListView) p.findViewById(list);
		// Row n is zero-based, so n + 1 laid-out rows are needed; ticking row 1 waits for two
		// rows.
		waitRows(lv, n + 1);
		// getChildAt counts laid-out children, not adapter positions, so child n is item n only
		// while the list is scrolled to its top.
		lv.getChildAt(n).findViewById(box).performClick();
		click(p, R.id.title_right);
		back(a, p);
		return p;
	}

	/** Types the value into a picker's field (once it has loaded) and taps 完成. */
	protected static <T extends Activity> T enter(CartShopEnsureActivity a, int row, Class<T> c, int loaded, int field, String value)
			throws Exception {
		T p = open(a, row, c);
		// Passing 0 skips the wait, for pickers that load nothing, such as the promote-code one.
		if (loaded != 0) {
			waitForText(tv(p, loaded));
		}
		type(p, field, value);
		click(p, R.id.title_right);
		// The result is not handed back here, so callers can assert on the picker first, or check
		// that it stayed open after a refusal.
		return p;
	}

	/**
	 * Condition for waitFor: the text is read again on each poll and must equal the given text
	 * exactly, so "25.00" does not match "125.00".
	 */
	protected static Callable<Boolean> shows(final TextView v, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(v.getText().toString());
			}
		};
	}

	/** Waits until the list has laid out at least n rows. */
	protected static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is laid out again on every poll so rows the adapter gained since the
				// last poll are counted as children.
				layout(lv);
				return lv.getChildCount() >= n;
			}
		});
	}

	/** Lays the list out one row high, as on a short screen, scrolled so that this position is on top. */
	protected static void oneRow(ListView lv, int position) {
		// Needs at least one laid-out row, otherwise getChildAt(0) is null; that row's height
		// becomes the whole list's height.
		int h = lv.getChildAt(0).getHeight();
		lv.setSelection(position);
		// With an exact height of one row only one child fits, so for position 1, child 0 is
		// adapter item 1 and the later rows are not laid out.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, h);
		// Confirms that the selection took effect during this layout, so later getChildAt(0) calls
		// see the expected item.
		assertEquals(position, lv.getFirstVisiblePosition());
	}

	/** Makes the stand-in answer these calls of a file with an HTTP error for the rest of the test (resets its state: call first). */
	protected static void failing(String file, String... steps) throws Exception {
		ShopServer s = ShopServer.start();
		// Each step gets the down() endpoint for this file. With no steps, nothing is registered,
		// but the server has still been started afresh.
		for (String step : steps) {
			s.on(file, step, down());
		}
	}

	/** The texts of the latest dialog shown. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// With no dialog this gives "", so contains checks fail as ordinary assertions rather than
		// with a NullPointerException.
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	/**
	 * Returns null when the id is absent from the activity and throws ClassCastException when the
	 * view is not a TextView.
	 */
	protected static TextView tv(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}
}
