/*
 * These tests cover the final confirmation screen. Confirming submits the order, empties both
 * carts and opens the pay page. Cancelling, by button or back key, keeps the order from being
 * stored and keeps the cart. Spending points, balance, a voucher and a code removes them from the
 * next order. CartApi.orders is counted before and after each action, and last() reads its newest
 * entry.
 */
package com.priroren.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.ui.CartShopEnsureActivity;
import com.priroren.ui.LastEnsureActivity;
import com.priroren.ui.ResultBalanceActivity;
import com.priroren.ui.ResultPaymentActivity;
import com.priroren.ui.ResultPromoteCodeActivity;
import com.priroren.ui.ResultUsefulPointActivity;
import com.priroren.ui.ResultVouchersActivity;
import com.priroren.ui.WebViewActivity;

import shop.CartApi;
import shop.Store;

/** Job 4: the final confirmation places or cancels the order. */
public class PlaceOrderTest extends CartTestCase {

	@Test
	public void confirmPlacesTheOrderAndOpensThePayPage() throws Exception {
		login();
		cart("102", 2, "103", 1);
		CartShopEnsureActivity a = ensure();
		tick(a, R.id.layout_payment, ResultPaymentActivity.class, R.id.result_payment_list, R.id.result_listview_payment_cb, 1);
		waitFor(shows(tv(a, R.id.tv_payment), "支付宝"));
		type(a, R.id.et_cart_shop_remark, "放门口");
		click(a, R.id.btn_sart_shop_commit);
		LastEnsureActivity l = next(a, LastEnsureActivity.class);
		waitForText(tv(l, R.id.infoTv));
		// The info text lists goods, shipping, total, payment and date, separated by newlines. The
		// date is read from the confirmation that opened this screen.
		assertEquals("商品金额:25.00元\n运费:5.00元\n应付金额:30.00元\n支付方式:支付宝\n配送日期:" + tv(a, R.id.tv_arrive_date).getText(),
				tv(l, R.id.infoTv).getText().toString());

		// The count is taken first, so before + 1 afterwards proves exactly one order was stored.
		int before = CartApi.orders.size();
		click(l, R.id.lastEnsureBtn);
		waitFor(finishing(l));
		waitForToast("订单提交成功! 我们将尽快为您发货");
		// The app's cart count is "0", and the server's cart is empty too.
		assertEquals("0", AppContext.getInstance().getCartGoodsNum());
		Store.User u = serverUser(USER);
		assertTrue(u.cart.isEmpty());
		assertEquals(before + 1, CartApi.orders.size());
		Map<String, Object> o = last();
		assertEquals(u.id(), o.get("user_id"));
		assertEquals("30.00", o.get("order_amount"));
		assertEquals("放门口", o.get("memo"));
		assertEquals("张三", o.get("consignee"));
		assertEquals("支付宝", o.get("pay_name"));
		assertEquals(2, ((List<?>) o.get("goods")).size());
		// The pay URL stored with the order is the one handed to WebViewActivity as order_url.
		Intent web = shadowOf(l).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(o.get("pay_url"), web.getStringExtra("order_url"));
	}

	@Test
	public void cancelOrBackCancelsTheOrder() throws Exception {
		login();
		cart("102", 2);
		int before = CartApi.orders.size();
		// Round 0 cancels with the button and round 1 with the back key; both must end with the
		// cancel toast and a finished screen.
		for (int k = 0; k < 2; k++) {
			CartShopEnsureActivity a = ensure();
			click(a, R.id.btn_sart_shop_commit);
			LastEnsureActivity l = next(a, LastEnsureActivity.class);
			waitForText(tv(l, R.id.infoTv));
			// The toast count is snapshotted so a toast left from the previous round cannot
			// satisfy the wait.
			final int toasts = ShadowToast.shownToastCount();
			if (k == 0) {
				click(l, R.id.cancelBtn);
			} else {
				l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				assertFalse(l.isFinishing()); // it closes once the order is cancelled
			}
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > toasts && "订单已取消!".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertTrue(l.isFinishing());
		}
		// No order is stored, and the cart line still holds its quantity of 2.
		assertEquals(before, CartApi.orders.size());
		assertEquals(2, serverUser(USER).cart.get(0).number);
	}

	/** The order spends the points, balance, voucher and code chosen; none of them can be used again. */
	@Test
	public void placingSpendsPointsBalanceVoucherAndCode() throws Exception {
		login();
		// The total is traced step by step: 35.00 less the 10.00 voucher is 25.00, less the 5.00
		// code is 20.00, less 500 points worth 5.00 is 15.00, and less 12.50 of balance is 2.50.
		cart("103", 3); // 30.00 and 5.00 shipping
		CartShopEnsureActivity a = ensure();
		tick(a, R.id.layout_vouchers, ResultVouchersActivity.class, R.id.result_voucher_list, R.id.result_listview_voucher_cb, 0);
		waitFor(shows(tv(a, R.id.tv_order_amount), "25.00"));
		back(a, enter(a, R.id.layout_promote_code, ResultPromoteCodeActivity.class, 0, R.id.result_promote_code_et, "FRESH5"));
		waitFor(shows(tv(a, R.id.tv_order_amount), "20.00"));
		back(a, enter(a, R.id.layout_useful_point, ResultUsefulPointActivity.class, R.id.result_useful_point_canUse,
				R.id.result_useful_point_et, "500"));
		waitFor(shows(tv(a, R.id.tv_order_amount), "15.00"));
		back(a, enter(a, R.id.layout_balance, ResultBalanceActivity.class, R.id.result_balance_money, R.id.result_balance_et, "12.5"));
		waitFor(shows(tv(a, R.id.tv_order_amount), "2.50"));
		waitForIdle();
		click(a, R.id.btn_sart_shop_commit);
		LastEnsureActivity l = next(a, LastEnsureActivity.class);
		waitForText(tv(l, R.id.infoTv));
		assertTrue(tv(l, R.id.infoTv).getText().toString().contains("抵用券:-10.00元\n优惠码:-5.00元\n积分抵扣:-5.00元\n余额支付:-12.50元\n应付金额:2.50元"));
		click(l, R.id.lastEnsureBtn);
		waitFor(finishing(l));
		Store.User u = serverUser(USER);
		assertEquals("2.50", last().get("order_amount"));
		// The balance drops from 100 by 12.5 to 87.5, and the points drop from 500 to 0.
		assertEquals(87.5f, u.money(), 0.001f);
		assertEquals(0, u.points());

		// On a second order the spent voucher is gone, leaving one row. FRESH5 is refused as
		// already used, and the usable points show 0.
		cart("103", 3);
		a = ensure();
		ResultVouchersActivity v = open(a, R.id.layout_vouchers, ResultVouchersActivity.class);
		ListView vl = (ListView) v.findViewById(R.id.result_voucher_list);
		waitRows(vl, 1);
		assertEquals(1, vl.getCount());
		assertFalse(texts(vl).contains("满30减10抵用券"));
		ResultPromoteCodeActivity p = enter(a, R.id.layout_promote_code, ResultPromoteCodeActivity.class, 0, R.id.result_promote_code_et,
				"FRESH5");
		waitFor(CheckoutTest.dialogShows("您已使用过该优惠码"));
		assertFalse(p.isFinishing());
		ResultUsefulPointActivity pt = open(a, R.id.layout_useful_point, ResultUsefulPointActivity.class);
		waitFor(shows(tv(pt, R.id.result_useful_point_canUse), "0"));
	}

	private static Map<String, Object> last() {
		// Throws IndexOutOfBoundsException when no order has been stored.
		return CartApi.orders.get(CartApi.orders.size() - 1);
	}
}
