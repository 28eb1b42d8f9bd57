/*
 * These tests cover scan-to-cart. The home scan strip's dialog opens ScanCartActivity, where a
 * code comes either from CaptureActivity's result or from typing. Adding it sends the code to the
 * server, which puts the matching goods in the cart, and the cart screen opens. Refusals are a
 * toast for a blank code and a dialog for an unknown one. A last case checks that an answer
 * arriving after the user has cancelled and left shows no dialog.
 */
package com.priroren.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.ui.MainActivity;
import com.priroren.ui.ScanCartActivity;
import com.priroren.ui.ShopCartActivity;
import com.priroren.utils.scanner.CaptureActivity;

import shop.Store;

/** Job 5: scan to cart (the home screen's scan strip opens it with no extras when logged in). */
public class ScanCartTest extends CartTestCase {

	@Test
	public void scannedOrTypedCodeIsAddedAndTheCartOpens() throws Exception {
		login();
		final MainActivity home = home();
		// The scan strip exists only once the home screen has built its views, so the test waits
		// for it before tapping.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.main_scan_ly) != null;
			}
		});
		home.findViewById(R.id.main_scan_ly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_cart).performClick();
		ScanCartActivity a = next(home, ScanCartActivity.class);
		View root = a.getWindow().getDecorView();
		withText(root, "扫描").performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner's answer is delivered with the ZXING_RESULT code and a "code" extra, and the
		// screen copies it into the code field.
		shadowOf(a).receiveResult(scan, AppConstants.ZXING_RESULT, new Intent().putExtra("code", "6900000000103"));
		assertEquals("6900000000103", tv(a, R.id.cardNumber).getText().toString());
		withText(root, "加入购物车").performClick();
		waitFor(finishing(a));
		next(a, ShopCartActivity.class);
		Store.User u = serverUser(USER);
		assertEquals("103", u.cart.get(0).goods_id);

		// Adding the same code again raises the existing line to 2 instead of adding a second
		// line.
		a = start(ScanCartActivity.class, new Intent());
		type(a, R.id.cardNumber, "6900000000103");
		withText(a.getWindow().getDecorView(), "加入购物车").performClick();
		waitFor(finishing(a));
		assertEquals(2, u.cart.get(0).number);
	}

	@Test
	public void blankOrUnknownCodeIsRefused() throws Exception {
		login();
		ScanCartActivity a = start(ScanCartActivity.class, new Intent());
		View add = withText(a.getWindow().getDecorView(), "加入购物车");
		add.performClick();
		waitForToast("请输入或者扫描商品货号二维码");
		type(a, R.id.cardNumber, "1234567890123");
		add.performClick();
		waitFor(CheckoutTest.dialogShows("商品不存在"));
		assertTrue(dialogText().contains("验证错误"));
		assertFalse(a.isFinishing());
		assertTrue(serverUser(USER).cart.isEmpty());

		// the user cancels the wait and leaves: the answer shows nothing on the closed screen
		a = start(ScanCartActivity.class, new Intent());
		type(a, R.id.cardNumber, "1234567890123");
		withText(a.getWindow().getDecorView(), "加入购物车").performClick();
		// The progress dialog is cancelled, and ShadowDialog is reset so that getLatestDialog
		// stays null unless a new dialog appears.
		ShadowDialog.getLatestDialog().cancel();
		ShadowDialog.reset();
		a.finish();
		// The main looper is idled for three seconds in 50 ms steps so a late answer gets to run;
		// the test passes only if it showed no dialog.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
