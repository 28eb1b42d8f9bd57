/*
 * Exercises the account-money screens against the shop server the tests control: paged balance
 * history, recharge cards, exchange cards that put a chosen goods into the cart at zero price, and
 * coupon counts. Each test logs in, starts a screen and drives it through the list and dialog
 * helpers of OrdersTestCase. It then checks both what the screen shows and the server-side user,
 * cart, order or account-log records. Card outcomes are tabled as inputs plus expected dialog text
 * so one loop can step through them in order. The order matters, because a successful recharge
 * changes the answer for the next use of the same card.
 */
package com.priroren.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.AccountHistoryListActivity;
import com.priroren.ui.ChargeActivity;
import com.priroren.ui.ExchangeActivity;
import com.priroren.ui.ExchangeListActivity;
import com.priroren.ui.ShopCartActivity;
import com.priroren.ui.UserCenterCouponActivity;
import com.priroren.ui.UserCenterCouponListActivity;
import com.priroren.utils.scanner.CaptureActivity;

import shop.OrderApi;
import shop.Request;
import shop.ShopServer;
import shop.Store;

/** Account history, recharge cards, card exchange and coupons. */
public class MoneyTest extends OrdersTestCase {

	@Test
	public void theAccountHistoryShowsBalanceAndPointsChangesPageByPage() throws Exception {
		login();
		AccountHistoryListActivity a = start(AccountHistoryListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.changeList);
		// The first page holds 10 rows. Scrolling to the end and reporting the list idle asks for
		// page 2, which brings the total to 12; row 11 is the last change listed.
		waitRows(lv, 10);
		assertEquals(10, lv.getCount());
		// Fields are joined by change(): balance change, balance after it, the two points values,
		// then the reason.
		assertEquals("0.00 元|100.00|0|271|活动赠送积分", change(row(lv, 0)));
		assertEquals("-62.50 元|10.00|62|62|支付订单 2014041800004", change(row(lv, 2)));
		scrollToEnd(lv);
		waitRows(lv, 12);
		assertEquals("0.00 元|0.00|100|100|注册赠送积分", change(row(lv, 11)));
	}

	@Test
	public void aHistoryPageThatCameBackBlankIsAskedForAgain() throws Exception {
		login();
		// The endpoint reads page with default 1 and uses page-1 as the index. Page 1 gets the
		// real first page and page 2 an empty body, so only pages 1 and 2 are served.
		final String[] pages = { AppClient.user_account_list(1), "" };
		final String second = AppClient.user_account_list(2);
		ShopServer.start().on("app_user", "user_account_list", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return pages[r.getInt("page", 1) - 1];
			}
		});
		AccountHistoryListActivity a = start(AccountHistoryListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.changeList);
		waitRows(lv, 10);
		scrollToEnd(lv);
		// After the blank page the count must stay at 10.
		waitForIdle();
		assertEquals(10, lv.getCount());
		// Putting the real page 2 in place and scrolling again shows the list asks for page 2
		// again rather than treating the blank reply as the end, reaching 12.
		pages[1] = second;
		scrollToEnd(lv);
		waitRows(lv, 12);
	}

	/** A history row: the balance change, the balance after it, the rank and pay points changes, the reason. */
	private static String change(View r) {
		StringBuilder sb = new StringBuilder();
		// The ids are read in a fixed order so the joined string lines up with the expected
		// values. The "|" goes before every value except the first.
		for (int id : new int[] { R.id.balanceTv, R.id.ssye, R.id.djjfbd, R.id.gmjfbd, R.id.bdyy }) {
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) r.findViewById(id)).getText());
		}
		return sb.toString();
	}

	@Test
	public void aScannedRechargeCardAddsItsValueToTheBalance() throws Exception {
		login();
		ChargeActivity a = start(ChargeActivity.class);
		clickText(a, "扫描");
		Intent scan = started(a, CaptureActivity.class);
		// The scan result comes back with request code 1 and the code in extra "code", which the
		// screen copies into the card number field.
		shadowOf(a).receiveResult(scan, 1, new Intent().putExtra("code", "R1001"));
		assertEquals("R1001", text(a, R.id.cardNumber));
		// Without a password the recharge is refused by a toast before anything is sent.
		clickForToast(withText(a, "充值"), "密码不能为空");
		type(a, R.id.password, "111111");
		clickText(a, "充值");
		waitForDialog("本次充值金额已填加到您账户");
		// The user starts at 100, so the card adds 50. The newest account-log entry records the
		// same 50.00 and names the card in its description.
		assertEquals(150f, serverUser(USER).money(), 0.001);
		Map<String, Object> log = OrderApi.accountLog.get(OrderApi.accountLog.size() - 1);
		assertEquals("50.00", log.get("user_money"));
		assertEquals("充值卡充值 R1001", log.get("change_desc"));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_config).performClick();
		assertTrue(!d.isShowing());
	}

	@Test
	public void rechargeCardsAreCheckedForKindActivationExpiryUseAndPassword() throws Exception {
		// A second user is added first so that the card recharged below can later be tried from
		// another account.
		Store.addUser("王五", "123456");
		login();
		ChargeActivity a = start(ChargeActivity.class);
		// Each row holds a card, a password and the dialog text expected. The last two use the
		// same valid card twice, so the second gets the already-recharged answer.
		String[][] cases = { { "R1001", "000000", "充值卡密码错误" }, { "R9999", "111111", "充值卡密码错误" },
				{ "E2001", "111111", "该卡类型不能用来充值" }, { "R1002", "222222", "该卡还没有激活" }, { "R1003", "333333", "充值卡过了有效期" },
				{ "R1007", "777777", "该卡已充值" }, { "R1004", "444444", "充值卡你已经充过值了" }, { "R1005", "555555", "充值卡被其他人充过值了" },
				{ "R1006", "666666", "充值卡被其他人使用过了" }, { "R1001", "111111", "本次充值金额已填加到您账户" },
				{ "R1001", "111111", "充值卡你已经充过值了" } };
		for (String[] c : cases) {
			recharge(a, c[0], c[1], c[2]);
		}
		// Only the one successful row changed the balance: 100 + 50 = 150.
		assertEquals(150f, serverUser(USER).money(), 0.001);
		login("王五", "123456");
		// The card the first user recharged is refused for the second user, whose balance stays 0.
		recharge(start(ChargeActivity.class), "R1001", "111111", "充值卡被其他人充过值了");
		assertEquals(0f, serverUser("王五").money(), 0.001);
	}

	private static void recharge(ChargeActivity a, String card, String password, String answer) throws Exception {
		type(a, R.id.cardNumber, card);
		type(a, R.id.password, password);
		// Resetting the dialog record makes waitForDialog see only the dialog this click opens,
		// not the previous case's.
		ShadowDialog.reset();
		clickText(a, "充值");
		waitForDialog(answer);
		// Closing the answer dialog leaves the screen ready for the next case.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config).performClick();
	}

	@Test
	public void anExchangeCardsChosenGoodsGoesToTheCartWithTheCard() throws Exception {
		login();
		ExchangeActivity a = start(ExchangeActivity.class);
		type(a, R.id.cardNumber, "E2001");
		clickText(a, "查询可兑换商品");
		// The query screen finishes after starting the list of exchangeable goods. 11 is the
		// card_id it passes on for this card.
		waitFor(finishing(a));
		Intent i = started(a, ExchangeListActivity.class);
		assertEquals(11, i.getIntExtra("card_id", 0));
		ExchangeListActivity l = start(ExchangeListActivity.class, i);
		ListView lv = (ListView) l.findViewById(R.id.goodsList);
		waitRows(lv, 2);
		assertEquals("黄瓜", ((TextView) row(lv, 1).findViewById(R.id.cartProductNameTextView)).getText().toString());
		assertEquals("￥10.00", ((TextView) row(lv, 1).findViewById(R.id.cartProductPriceTextView)).getText().toString());
		// Ticking row 1 and committing puts goods 103 in the cart, tied to card 11 at price 0, and
		// opens the cart screen.
		row(lv, 1).findViewById(R.id.shopCartListCb).performClick();
		clickForToast(l.findViewById(R.id.btn_exchange_commit), "已添加至购物车");
		started(l, ShopCartActivity.class);
		Store.CartLine line = serverUser(USER).cart.get(0);
		assertEquals("103", line.goods_id);
		assertEquals("11", line.card_id);
		assertEquals(0f, line.price, 0f);
	}

	@Test
	public void anUntickedGoodsIsNotExchanged() throws Exception {
		login();
		ExchangeActivity a = start(ExchangeActivity.class);
		type(a, R.id.cardNumber, "E2001");
		clickText(a, "查询可兑换商品");
		waitFor(finishing(a));
		ExchangeListActivity l = next(a, ExchangeListActivity.class);
		ListView lv = (ListView) l.findViewById(R.id.goodsList);
		waitRows(lv, 2);
		CheckBox first = (CheckBox) row(lv, 0).findViewById(R.id.shopCartListCb);
		first.performClick();
		// Ticking row 1 unticks row 0, so at most one goods is ticked. Ticking row 1 a second time
		// leaves nothing ticked for the commit.
		row(lv, 1).findViewById(R.id.shopCartListCb).performClick();
		assertTrue(!first.isChecked());
		row(lv, 1).findViewById(R.id.shopCartListCb).performClick();
		ShadowToast.reset();
		click(l, R.id.btn_exchange_commit);
		waitForNoDialog();
		// With nothing ticked the commit shows no toast and the cart stays empty.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverUser(USER).cartCount());
		// ticked, but the cart's reply is blank
		row(lv, 1).findViewById(R.id.shopCartListCb).performClick();
		ShopServer.start().on("app_add_cart", "app_add_goods_to_cart", blank());
		// A blank add-to-cart reply is reported as the parse-error toast.
		clickForToast(l.findViewById(R.id.btn_exchange_commit), "数据解析异常");
		// opened with no goods at all
		l = start(ExchangeListActivity.class);
		ShadowToast.reset();
		click(l, R.id.btn_exchange_commit);
		// Committing an empty list also shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exchangeCardsAreCheckedAndUsedOnce() throws Exception {
		login();
		// Each pair is a card and the expected dialog text. R1001 is a recharge card, so as an
		// exchange card it fails the serial check.
		String[][] cases = { { "E9999", "卡券不存在" }, { "R1001", "礼券序列号验证错误" }, { "E2002", "礼券序列号未激活" },
				{ "E2003", "该礼券已过有效期" }, { "E2004", "兑换的卡券没有关联商品" }, { "E2005", "该礼券已兑换" } };
		for (String[] c : cases) {
			exchange(c[0], c[1]);
		}
		// in the cart with its card, then ordered: used either way
		AppClient.getAddToCart(String.valueOf(serverUser(USER).id()), "101", "1", 11);
		exchange("E2001", "该礼券已兑换");
		// placeOrder adds goods 102 and commits, and the cart ends up empty. The card stays
		// refused after the order as well.
		placeOrder("1", "0", "0", "0.0", "102");
		assertEquals(0, serverUser(USER).cartCount());
		exchange("E2001", "该礼券已兑换");
	}

	private static void exchange(String card, String answer) throws Exception {
		ExchangeActivity a = start(ExchangeActivity.class);
		type(a, R.id.cardNumber, card);
		ShadowDialog.reset();
		clickText(a, "查询可兑换商品");
		waitForDialog(answer);
		// Every refusal dialog also carries the verification-error text, searched across the whole
		// dialog window.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证错误"));
	}

	@Test
	public void couponsShowTheUsableCountAndAllVouchers() throws Exception {
		login();
		UserCenterCouponActivity a = start(UserCenterCouponActivity.class);
		waitForText((TextView) a.findViewById(R.id.user_center_coupon_count));
		// Two coupons are usable at the start, while the list shows three vouchers in all.
		assertEquals("2", text(a, R.id.user_center_coupon_count));
		click(a, R.id.user_center_coupon_layout);
		UserCenterCouponListActivity l = next(a, UserCenterCouponListActivity.class);
		ListView lv = (ListView) l.findViewById(R.id.user_center_coupon_list_listview);
		waitRows(lv, 3);
		assertEquals(3, lv.getCount());
		assertTrue(texts(row(lv, 0)).contains("￥10.00\n满30减10抵用券\n有效期至：\n2099-12-31"));
		// The order uses bonus 7, which takes the usable count from 2 to 1.
		placeOrder("1", "7", "0", "0.0", "103", "104", "105");
		a = start(UserCenterCouponActivity.class);
		waitForText((TextView) a.findViewById(R.id.user_center_coupon_count));
		assertEquals("1", text(a, R.id.user_center_coupon_count));
	}
}
