/*
 * These tests drive the order confirmation against the test server through each of its pickers:
 * promote code, vouchers, points, balance, payment and arrival date. They check that each returned
 * choice reprices the totals and ends up in the JSON handed to the final confirmation. The other
 * tests cover refusals shown in dialogs, pickers closed with nothing ticked, the discount and
 * free-shipping thresholds, a user without an address, tick state under scrolling, and pickers
 * whose data call fails. Each test logs in, seeds the cart, then opens the screen with ensure(),
 * so the totals are already shown when the assertions start.
 */
package com.priroren.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priroren.R;
import com.priroren.ui.CartShopEnsureActivity;
import com.priroren.ui.LastEnsureActivity;
import com.priroren.ui.ResultArriveDateActivity;
import com.priroren.ui.ResultBalanceActivity;
import com.priroren.ui.ResultPaymentActivity;
import com.priroren.ui.ResultPromoteCodeActivity;
import com.priroren.ui.ResultUsefulPointActivity;
import com.priroren.ui.ResultVouchersActivity;

import shop.Data;
import shop.Store;

/** Job 2: the order confirmation and its pickers. */
public class CheckoutTest extends CartTestCase {

	@Test
	public void eachPickerReturnsItsChoiceAndTheTotalsArePricedAgain() throws Exception {
		login();
		cart("102", 2, "103", 1); // 25.00 and 5.00 shipping
		CartShopEnsureActivity a = ensure();
		assertEquals("25.00", tv(a, R.id.tv_goods_amount).getText().toString());
		// The order amount is goods plus shipping: 25.00 + 5.00 = 30.00.
		assertEquals("30.00", tv(a, R.id.tv_order_amount).getText().toString());
		assertEquals("张三", tv(a, R.id.result_address_consignee).getText().toString());
		assertEquals("货到付款", tv(a, R.id.tv_payment).getText().toString());
		// The first day is kept so that picking row 1 later can be shown to change it.
		String firstDay = tv(a, R.id.tv_arrive_date).getText().toString();
		assertTrue(firstDay.contains(" 周"));

		// The code picker loads nothing, so loaded is 0. The 5元 code takes the total from 30.00 to
		// 25.00.
		back(a, enter(a, R.id.layout_promote_code, ResultPromoteCodeActivity.class, 0, R.id.result_promote_code_et, "FRESH5"));
		waitFor(shows(tv(a, R.id.tv_order_amount), "25.00"));
		assertEquals("5元", tv(a, R.id.tv_promote_code).getText().toString());

		// Voucher row 0 is the only one listed here. Ticking it takes 25.00 to 20.00, and the
		// voucher field shows 5.00.
		ResultVouchersActivity v = tick(a, R.id.layout_vouchers, ResultVouchersActivity.class, R.id.result_voucher_list,
				R.id.result_listview_voucher_cb, 0);
		ListView vl = (ListView) v.findViewById(R.id.result_voucher_list);
		assertEquals(1, vl.getCount()); // the 30.00 one needs more goods, the 20.00 one is out of date
		assertTrue(texts(vl).contains("5元抵用券"));
		waitFor(shows(tv(a, R.id.tv_order_amount), "20.00"));
		assertEquals("5.00", tv(a, R.id.tv_vouchers).getText().toString());

		// The picker shows 500 usable points and prices 150 of them at 1.5, so the total goes from
		// 20.00 to 18.50.
		ResultUsefulPointActivity pt = enter(a, R.id.layout_useful_point, ResultUsefulPointActivity.class,
				R.id.result_useful_point_canUse, R.id.result_useful_point_et, "150");
		assertEquals("500", tv(pt, R.id.result_useful_point_canUse).getText().toString());
		assertEquals("1.5", tv(pt, R.id.result_useful_point_money).getText().toString());
		back(a, pt);
		waitFor(shows(tv(a, R.id.tv_order_amount), "18.50"));

		// The account shows 100.0, and 2.5 of it takes the total from 18.50 to 16.00.
		ResultBalanceActivity b = enter(a, R.id.layout_balance, ResultBalanceActivity.class, R.id.result_balance_money,
				R.id.result_balance_et, "2.5");
		assertEquals("100.0", tv(b, R.id.result_balance_money).getText().toString());
		back(a, b);
		waitFor(shows(tv(a, R.id.tv_order_amount), "16.00"));

		// Payment row 1 is 支付宝. Choosing it hides the default-payment label, and the assert
		// expects GONE.
		ResultPaymentActivity pay = tick(a, R.id.layout_payment, ResultPaymentActivity.class, R.id.result_payment_list,
				R.id.result_listview_payment_cb, 1);
		assertTrue(texts(((ListView) pay.findViewById(R.id.result_payment_list)).getChildAt(1)).contains("支付宝"));
		waitFor(shows(tv(a, R.id.tv_payment), "支付宝"));
		assertEquals(View.GONE, a.findViewById(R.id.tv_payment_default).getVisibility());

		// Row 1 is a different day from the one shown first, and the fast-default marker turns
		// INVISIBLE rather than GONE.
		tick(a, R.id.layout_arrive_date, ResultArriveDateActivity.class, R.id.result_arrive_date_list,
				R.id.result_listview_arrive_date_cb, 1);
		assertFalse(firstDay.equals(tv(a, R.id.tv_arrive_date).getText().toString()));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_arrive_date_defaultFast).getVisibility());

		type(a, R.id.et_cart_shop_remark, "下午送");
		// Waiting for idle lets the last repricing request finish, so the committed JSON carries
		// settled values.
		waitForIdle();
		click(a, R.id.btn_sart_shop_commit);
		// The commit starts LastEnsureActivity with is_online "1" and the order as a JSON string
		// in jsonData, and then finishes the confirmation, as asserted at the end.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LastEnsureActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("is_online"));
		JsonObject o = JsonParser.parseString(i.getStringExtra("jsonData")).getAsJsonObject();
		assertEquals("下午送", o.get("memo").getAsString());
		// Each picker's choice appears under its own key; the ids are compared as strings exactly
		// as the JSON holds them.
		assertEquals("2", o.get("pay_id").getAsString());
		assertEquals("8", o.get("bonus_id").getAsString());
		assertEquals("150", o.get("user_points").getAsString());
		assertEquals("2.5", o.get("user_money").getAsString());
		assertEquals("FRESH5", o.get("promote_code").getAsString());
		assertEquals(tv(a, R.id.tv_arrive_date).getText().toString(), o.get("issue_date").getAsString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickersRefusePointsBalanceAndCodesThatCantBeUsed() throws Exception {
		login();
		cart("102", 2); // 15.00 and 5.00 shipping
		// A balance of 10 lets 12 exceed the account while 20.01 exceeds the 20.00 order.
		serverUser(USER).put("user_money", 10f);
		CartShopEnsureActivity a = ensure();

		// Each pair is the typed input and the text the dialog must contain. The empty input asks
		// for points. 2100 points is worth 21.00 at the 100-points-to-1.00 rate shown above, which
		// exceeds the 20.00 order. 600 exceeds the user's 500 points.
		String[][] points = { { "", "请填写积分！" }, { "2100", "您使用的积分不能超过消费金额" }, { "600", "您填写的积分大于账户积分，请重新填写！" } };
		ResultUsefulPointActivity pt = open(a, R.id.layout_useful_point, ResultUsefulPointActivity.class);
		waitForText(tv(pt, R.id.result_useful_point_canUse));
		for (String[] c : points) {
			type(pt, R.id.result_useful_point_et, c[0]);
			click(pt, R.id.title_right);
			// The refusal dialog is checked right after the tap, and the picker stays open after
			// every case.
			assertTrue(c[1], dialogText().contains(c[1]));
		}
		assertFalse(pt.isFinishing());

		// "." is refused like empty input. 20.01 is one cent over the 20.00 order, and 12 is over
		// the 10.0 balance.
		String[][] money = { { "", "请填写金额!" }, { ".", "请填写金额!" }, { "20.01", "您使用的余额不能超过消费金额" }, { "12", "您填写的金额超过账户金额，请重新填写！" } };
		ResultBalanceActivity b = open(a, R.id.layout_balance, ResultBalanceActivity.class);
		waitFor(shows(tv(b, R.id.result_balance_money), "10.0"));
		for (String[] c : money) {
			type(b, R.id.result_balance_et, c[0]);
			click(b, R.id.title_right);
			assertTrue(c[1], dialogText().contains(c[1]));
		}
		// 10 is accepted and takes 20.00 to 10.00.
		type(b, R.id.result_balance_et, "10");
		click(b, R.id.title_right);
		back(a, b);
		waitFor(shows(tv(a, R.id.tv_order_amount), "10.00"));

		// The cases are refused in turn: an unknown code, an expired code, and FRESH5, whose 20.00
		// goods threshold is above this cart's 15.00.
		String[][] codes = { { "NOPE", "优惠码不存在" }, { "SPRING10", "优惠码已过期" }, { "FRESH5", "商品金额满20.00元才能使用该优惠码" } };
		ResultPromoteCodeActivity p = open(a, R.id.layout_promote_code, ResultPromoteCodeActivity.class);
		for (String[] c : codes) {
			type(p, R.id.result_promote_code_et, c[0]);
			click(p, R.id.title_right);
			// The code is checked by the server, so the dialog appears only after its answer and
			// is waited for rather than read at once.
			waitFor(dialogShows(c[1]));
		}
		assertFalse(p.isFinishing());
	}

	@Test
	public void pickersWithoutAChoiceSaySoAndAnUntickedVoucherIsDropped() throws Exception {
		login();
		// The 10.00 voucher in row 0 takes 35.00 to 25.00.
		cart("103", 3); // 30.00 and 5.00 shipping
		CartShopEnsureActivity a = ensure();
		tick(a, R.id.layout_vouchers, ResultVouchersActivity.class, R.id.result_voucher_list, R.id.result_listview_voucher_cb, 0);
		waitFor(shows(tv(a, R.id.tv_order_amount), "25.00"));

		// Closing the voucher picker with nothing ticked shows a toast but still returns, which
		// clears the voucher: the field goes to 0.00 and the total back to 35.00.
		ResultVouchersActivity v = open(a, R.id.layout_vouchers, ResultVouchersActivity.class);
		waitRows((ListView) v.findViewById(R.id.result_voucher_list), 2);
		click(v, R.id.title_right);
		waitForToast("未选择优惠券");
		back(a, v);
		assertEquals("0.00", tv(a, R.id.tv_vouchers).getText().toString());
		waitFor(shows(tv(a, R.id.tv_order_amount), "35.00"));

		ResultPaymentActivity pay = open(a, R.id.layout_payment, ResultPaymentActivity.class);
		// The payment and date pickers also toast when nothing is ticked, but unlike the voucher
		// picker they stay open and hand nothing back.
		waitRows((ListView) pay.findViewById(R.id.result_payment_list), 3);
		click(pay, R.id.title_right);
		waitForToast("未选择支付方式");
		ResultArriveDateActivity date = open(a, R.id.layout_arrive_date, ResultArriveDateActivity.class);
		waitRows((ListView) date.findViewById(R.id.result_arrive_date_list), 5);
		click(date, R.id.title_right);
		waitForToast("未选择日期");
		assertFalse(pay.isFinishing() || date.isFinishing());
	}

	@Test
	public void bigOrdersGetTheDiscountAndFreeShippingAndNoAddressBlocksTheCommit() throws Exception {
		login();
		cart("112", 2); // 65.00: 满60减5, shipping 5.00
		CartShopEnsureActivity a = ensure();
		assertEquals("65.00", tv(a, R.id.tv_order_amount).getText().toString());
		assertEquals("5", tv(a, R.id.tv_discount).getText().toString());
		// cart adds to the same line, so this makes four of the goods. A fresh confirmation then
		// shows 130.00 goods less the 5 discount, with no shipping, giving 125.00.
		cart("112", 2); // 130.00: free shipping
		a = ensure();
		assertEquals("125.00", tv(a, R.id.tv_order_amount).getText().toString());

		// A new user has no address, so the commit is refused with a toast and no activity is
		// started.
		Store.addUser("newbie", "abcdef");
		login("newbie", "abcdef");
		Store.addToCart(serverUser("newbie"), Data.goods("102"), 1, 7.5f, "0");
		a = ensure();
		assertEquals("未填写", tv(a, R.id.result_address_address).getText().toString());
		click(a, R.id.btn_sart_shop_commit);
		waitForToast("地址未填写");
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Ticking a box unticks the others (their listeners run once more and stop); on a short screen the
	 * day ticked last is the one returned, and a ticked voucher keeps its tick when scrolled back.
	 */
	@Test
	public void scrolledPickersKeepTheRowTickedLast() throws Exception {
		login();
		cart("103", 3); // two vouchers can be used
		CartShopEnsureActivity a = ensure();
		ResultPaymentActivity pay = open(a, R.id.layout_payment, ResultPaymentActivity.class);
		ListView pl = (ListView) pay.findViewById(R.id.result_payment_list);
		waitRows(pl, 3);
		// Ticking row 2 after row 0 unticks row 0, and the payment returned is row 2's, 银联在线支付.
		pl.getChildAt(0).findViewById(R.id.result_listview_payment_cb).performClick();
		pl.getChildAt(2).findViewById(R.id.result_listview_payment_cb).performClick();
		assertFalse(((CheckBox) pl.getChildAt(0).findViewById(R.id.result_listview_payment_cb)).isChecked());
		click(pay, R.id.title_right);
		back(a, pay);
		waitFor(shows(tv(a, R.id.tv_payment), "银联在线支付"));

		ResultArriveDateActivity date = open(a, R.id.layout_arrive_date, ResultArriveDateActivity.class);
		ListView dl = (ListView) date.findViewById(R.id.result_arrive_date_list);
		waitRows(dl, 5);
		// Rows 0 and 3 are ticked, then the list is squeezed to one row at position 1 and that row
		// is ticked. Child 0 is now item 1, and its day, not row 3's, is the one returned.
		dl.getChildAt(0).findViewById(R.id.result_listview_arrive_date_cb).performClick();
		dl.getChildAt(3).findViewById(R.id.result_listview_arrive_date_cb).performClick();
		oneRow(dl, 1);
		dl.getChildAt(0).findViewById(R.id.result_listview_arrive_date_cb).performClick();
		String day = text(dl.getChildAt(0), R.id.result_listview_arrive_date);
		click(date, R.id.title_right);
		back(a, date);
		assertEquals(day, tv(a, R.id.tv_arrive_date).getText().toString());

		ResultVouchersActivity v = open(a, R.id.layout_vouchers, ResultVouchersActivity.class);
		ListView vl = (ListView) v.findViewById(R.id.result_voucher_list);
		waitRows(vl, 2);
		// The voucher ticked at position 0 is scrolled away and back in the one-row layout, so its
		// row view is rebuilt, yet it must still show as checked.
		oneRow(vl, 0);
		vl.getChildAt(0).findViewById(R.id.result_listview_voucher_cb).performClick();
		oneRow(vl, 1);
		oneRow(vl, 0);
		assertTrue(((CheckBox) vl.getChildAt(0).findViewById(R.id.result_listview_voucher_cb)).isChecked());
	}

	@Test
	public void balanceAndPointsWaitForTheirData() throws Exception {
		// Called before login because starting the server resets its state. Both data calls fail,
		// so neither picker's 完成 button is enabled.
		failing("app_cart", "edit_use_money", "edit_use_integral");
		login();
		cart("102", 2);
		CartShopEnsureActivity a = ensure();
		ResultBalanceActivity b = open(a, R.id.layout_balance, ResultBalanceActivity.class);
		waitForToast("网络连接失败，请检查网络设置");
		assertFalse(b.findViewById(R.id.title_right).isEnabled());
		ResultUsefulPointActivity pt = open(a, R.id.layout_useful_point, ResultUsefulPointActivity.class);
		assertFalse(pt.findViewById(R.id.title_right).isEnabled());
	}

	/**
	 * Package-visible so the other test classes reuse it. Since the dialog appears after a server
	 * answer, it is polled through waitFor.
	 */
	static Callable<Boolean> dialogShows(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().contains(text);
			}
		};
	}
}
