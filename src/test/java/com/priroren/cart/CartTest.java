/*
 * Exercises the cart screen against the server cart held in Store.User.cart: the shown total,
 * changing a quantity through its dialog, deleting checked rows, and going on to confirmation. A
 * logged-out visit must ask for login, and an empty cart must say so and refuse to check out. Rows
 * flagged as special price open no quantity dialog, and the minus button stops at one. A failed
 * delete must show the rows again, and after scrolling, recycled row views must still act on the
 * row tapped.
 */
package com.priroren.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.CartProduct;
import com.priroren.ui.CartShopEnsureActivity;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.MainActivity;
import com.priroren.ui.ShopCartActivity;

import shop.Store;

/** Job 1: the cart. */
public class CartTest extends CartTestCase {

	@Test
	public void cartChangesQuantityDeletesRowsAndChecksOut() throws Exception {
		login();
		// Two of goods 102 at 7.50 and one of 103 at 10.00 give the total of 25.00.
		cart("102", 2, "103", 1);
		final Store.User u = serverUser(USER);
		MainActivity home = home();
		// The cart is opened from the home screen's cart tab.
		home.findViewById(R.id.cartPage).performClick();
		ShopCartActivity a = next(home, ShopCartActivity.class);
		waitFor(shows(tv(a, R.id.totalPriceTv), "合计: 25.00 元"));
		ListView lv = (ListView) a.findViewById(R.id.shopCartListView);
		waitRows(lv, 2);
		// A row's texts are name, unit price and quantity, followed by an empty field.
		assertTrue(texts(lv).contains("西红柿\n¥7.50\n2\n"));
		assertTrue(texts(lv).contains("黄瓜\n¥10.00\n1\n"));

		// Plus then commit raises goods 102 from 2 to 3, so the total becomes 7.50 × 3 + 10.00 =
		// 32.50 and the cart count 3 + 1 = 4.
		lv.getChildAt(0).findViewById(R.id.productNumTextView).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.cart_prodect_plus).performClick();
		d.findViewById(R.id.cart_prodect_commit).performClick();
		waitForToast("更新成功");
		assertEquals(3, u.cart.get(0).number);
		waitFor(shows(tv(a, R.id.totalPriceTv), "合计: 32.50 元"));
		assertEquals("4", AppContext.getInstance().getCartGoodsNum());

		// The list is drawn again after the update, so the rows are awaited before the second row
		// is used.
		waitRows(lv, 2);
		// Checking goods 103 and deleting it leaves 32.50 − 10.00 = 22.50 and one server row,
		// goods 102.
		lv.getChildAt(1).findViewById(R.id.shopCartListCb).performClick();
		a.findViewById(R.id.deleteBtn).performClick();
		waitFor(shows(tv(a, R.id.totalPriceTv), "合计: 22.50 元"));
		assertEquals(1, u.cart.size());
		assertEquals("102", u.cart.get(0).goods_id);

		// Checkout opens the confirmation and closes the cart.
		a.findViewById(R.id.commit_bill_btn).performClick();
		next(a, CartShopEnsureActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void emptyCartSaysSoAndLoggedOutAsksToLogIn() throws Exception {
		// Opened while logged out, the cart shows a login alert, and its positive button starts
		// the login screen.
		ShopCartActivity out = start(ShopCartActivity.class, new Intent());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录!", shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		next(out, LoginActivity.class);

		login();
		ShopCartActivity a = start(ShopCartActivity.class, new Intent());
		// An empty cart shows a toast on opening, and checkout then shows a different toast and
		// starts nothing.
		waitForToast("购物车是空的");
		a.findViewById(R.id.commit_bill_btn).performClick();
		waitForToast("购物车是空的!");
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void quantityDialogStopsAtOneAndSpecialPriceRowsAreLocked() throws Exception {
		login();
		cart("101", 1, "102", 1);
		ShopCartActivity a = start(ShopCartActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.shopCartListView);
		waitRows(lv, 2);
		// Goods 101 is locked at special price: tapping its quantity leaves the latest dialog
		// unchanged, so none was opened.
		Dialog before = ShadowDialog.getLatestDialog();
		lv.getChildAt(0).findViewById(R.id.productNumTextView).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());

		lv.getChildAt(1).findViewById(R.id.productNumTextView).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Minus at quantity 1 leaves 1.
		d.findViewById(R.id.cart_prodect_minus).performClick();
		assertEquals("1", ((android.widget.TextView) d.findViewById(R.id.cart_prodect_number)).getText().toString());
		// Plus followed by cancel must send nothing, so the server still holds quantity 1.
		d.findViewById(R.id.cart_prodect_plus).performClick();
		d.findViewById(R.id.cart_prodect_cancel).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, serverUser(USER).cart.get(1).number);
	}

	@Test
	public void failedDeleteShowsTheRowsAgain() throws Exception {
		// The delete request fails while the cart list still loads.
		failing("app_cart_checkout", "app_delete_patch_cart_goods");
		login();
		cart("102", 2, "103", 1);
		ShopCartActivity a = start(ShopCartActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.shopCartListView);
		waitRows(lv, 2);
		lv.getChildAt(1).findViewById(R.id.shopCartListCb).performClick();
		a.findViewById(R.id.deleteBtn).performClick();
		waitForToast("网络连接失败，请检查网络设置");
		// After the failed delete the deleted row, goods 103, is listed again.
		waitRows(lv, 2);
		assertTrue(texts(lv).contains("黄瓜"));
	}

	/** Rows drawn after scrolling reuse other rows' views; the quantity change reaches the tapped row. */
	@Test
	public void scrolledCartKeepsQuantityDialogsAndUpdatesTheTappedRow() throws Exception {
		login();
		// Twelve goods, 101 to 112, one of each, fill more rows than the screen shows.
		for (int i = 101; i <= 112; i++) {
			cart(String.valueOf(i), 1);
		}
		ShopCartActivity a = start(ShopCartActivity.class, new Intent());
		final ListView lv = (ListView) a.findViewById(R.id.shopCartListView);
		waitRows(lv, 3);
		// The list is scrolled so position 11 is the last visible one; the callable waits for rows
		// on each poll.
		lv.setSelection(11);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				waitRows(lv, 1);
				return lv.getLastVisiblePosition() == 11;
			}
		});
		int first = lv.getFirstVisiblePosition();
		// A first visible position above 0 shows the list really scrolled, so the drawn rows reuse
		// views.
		assertTrue(first > 0);
		for (int p = first; p <= 11; p++) {
			CartProduct c = (CartProduct) lv.getItemAtPosition(p);
			Dialog before = ShadowDialog.getLatestDialog();
			lv.getChildAt(p - first).findViewById(R.id.productNumTextView).performClick();
			// Only rows whose special-price flag is "0" must open a new dialog; cancel closes each
			// without changing anything.
			if (c.getSftejia().equals("0")) {
				assertNotSame(c.getGoods_name(), before, ShadowDialog.getLatestDialog());
				ShadowDialog.getLatestDialog().findViewById(R.id.cart_prodect_cancel).performClick();
			}
		}
		// Plus and commit on the last row must update server row 11, goods 112, from 1 to 2, so
		// the reused view acts on its own row.
		lv.getChildAt(11 - first).findViewById(R.id.productNumTextView).performClick();
		View d = ShadowDialog.getLatestDialog().findViewById(R.id.cart_prodect_plus);
		d.performClick();
		d.getRootView().findViewById(R.id.cart_prodect_commit).performClick();
		waitForToast("更新成功");
		assertEquals(2, serverUser(USER).cart.get(11).number);
	}
}
