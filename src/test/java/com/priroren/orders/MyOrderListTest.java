/*
 * Tests the order list and order detail screens. This covers tab filtering, search and paging,
 * buying again, cancelling, confirming receipt, opening details, and the toasts for blank or
 * non-JSON replies. The fields a and lv hold the list screen that open last started; reload and
 * row act on them, so open must run first. Server records are read through serverOrder and
 * serverUser to check that each button changed the order or cart, and that failures left them
 * unchanged.
 */
package com.priroren.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.MyOrderListActivity;
import com.priroren.ui.OrderDetailActivity;
import com.priroren.ui.ProductDetailActivity;

import shop.Request;
import shop.ShopServer;
import shop.Store;

/** The screens nothing in the app starts: 我的订单 (MyOrderListActivity) and OrderDetailActivity. */
public class MyOrderListTest extends OrdersTestCase {

	/**
	 * Set by open or directly by a test; reload and the row lookups use whichever list screen was
	 * stored last.
	 */
	private MyOrderListActivity a;
	private ListView lv;

	private void open(int rows) throws Exception {
		a = start(MyOrderListActivity.class);
		lv = (ListView) a.findViewById(R.id.orderListview);
		waitRows(lv, rows);
	}

	/** Taps a tab (or 搜索) and waits for the reloaded list to have this many rows. */
	private void reload(View v, final int rows) throws Exception {
		// The tap reloads in the background. Waiting for the dialog to close and then for the
		// exact count avoids reading the previous tab's rows.
		v.performClick();
		waitForNoDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Laying out on each poll lets newly bound rows be attached before the count is
				// compared.
				layout(lv);
				return lv.getCount() == rows;
			}
		});
	}

	@Test
	public void ordersAreSearchedFilteredByTabAndPaged() throws Exception {
		login();
		// This user has nine orders at the start. The tabs then show 1, 6 and 2 of them, and the
		// all tab 9 again.
		open(9);
		assertEquals(9, lv.getCount());
		assertTrue(texts(row(lv, 0)).contains("有机菠菜 西红柿"));
		reload(a.findViewById(R.id.orderMenuNotConfirm), 1);
		// The selected tab is recognised by the drawable its background was created from.
		assertEquals(R.drawable.class__bg_pressed, shadowOf(a.findViewById(R.id.orderMenuNotConfirm).getBackground()).getCreatedFromResId());
		reload(a.findViewById(R.id.orderMenuConfirmed), 6);
		reload(a.findViewById(R.id.orderMenuinValid), 2);
		reload(a.findViewById(R.id.orderMenuAll), 9);
		EditText search = (EditText) a.findViewById(R.id.searchEditText);
		search.setText("黄瓜");
		// The search runs on the Enter key-up event, not on a button.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitForNoDialog();
		waitRows(lv, 2);
		assertEquals(2, lv.getCount());
		search.setText("");
		// Twelve more orders make 21. The reload shows a first page of 20, and scrolling to the
		// end loads the 21st.
		for (int i = 0; i < 12; i++) {
			placeOrder("1", "0", "0", "0.0", "110");
		}
		// With the search text cleared, 搜索 reloads every order.
		reload(withText(a, "搜索"), 20);
		scrollToEnd(lv);
		waitRows(lv, 21);
		assertEquals(21, lv.getCount());
	}

	@Test
	public void rowsAreBoughtAgainCancelledReceivedAndOpened() throws Exception {
		login();
		open(9);
		// Buying row 2 again copies its goods into the cart: three lines, the first being goods
		// 103.
		clickForToast(row(lv, 2).findViewById(R.id.zaicigoumai), "已添加至购物车");
		Store.User u = serverUser(USER);
		assertEquals(3, u.cartCount());
		assertEquals("103", u.cart.get(0).goods_id);

		// On the first, unconfirmed order someBtn cancels it (order_status 2). On the shipped
		// order the same button confirms receipt (shipping_status 2).
		clickForToast(row(lv, 0).findViewById(R.id.someBtn), "操作成功");
		assertEquals("2", serverOrder("909").get("order_status"));
		// The list reloads after each action, so the test waits for it before the next tap.
		waitForNoDialog();
		waitRows(lv, 9);
		View shipped = row(lv, 1);
		assertEquals("已发货", ((TextView) shipped.findViewById(R.id.orderStatus)).getText().toString());
		clickForToast(shipped.findViewById(R.id.someBtn), "操作成功");
		assertEquals("2", serverOrder("908").get("shipping_status"));

		waitForNoDialog();
		waitRows(lv, 9);
		// The details button passes the order id as extra "orderId".
		row(lv, 3).findViewById(R.id.dingdanxiangqing).performClick();
		assertEquals("906", started(a, OrderDetailActivity.class).getStringExtra("orderId"));
	}

	@Test
	public void theOrderDetailShowsItsFieldsAndConfirmsReceipt() throws Exception {
		login();
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "908"));
		final View goods = d.findViewById(R.id.goodsListLayout);
		// Goods rows are added to this LinearLayout once the detail arrives, so one child means
		// order 908's single goods has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) goods).getChildCount() == 1;
			}
		});
		assertEquals("已经确认", text(d, R.id.orderStatus));
		assertEquals("已付款", text(d, R.id.payStatus));
		assertEquals("已发货", text(d, R.id.peisongStatus));
		assertEquals("15.00", text(d, R.id.goodsPrice));
		assertEquals("5.00", text(d, R.id.yunfei));
		// The amount due is compared with the server's own value rather than a fixed sum.
		assertEquals(serverOrder("908").get("order_amount"), text(d, R.id.yingfu));
		assertEquals("支付宝", text(d, R.id.payWay));
		((LinearLayout) goods).getChildAt(0).performClick();
		assertEquals("105", started(d, ProductDetailActivity.class).getStringExtra(AppConstants.PRODUCT_ID));

		click(d, R.id.querenshouhuoBtn);
		waitForToast("订单确认成功");
		// After a confirmed receipt the button is GONE, and the server shows shipping_status 2.
		assertEquals(View.GONE, d.findViewById(R.id.querenshouhuoBtn).getVisibility());
		assertEquals("2", serverOrder("908").get("shipping_status"));
	}

	@Test
	public void blankOrUnreadableRepliesAreReported() throws Exception {
		login();
		// The one-element array lets the reply change mid-test. "" gives the parse-error toast and
		// "<html>" the runtime-error toast.
		final String[] reply = { "" };
		ShopServer.Endpoint unreadable = new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return reply[0];
			}
		};
		// The detail screen loads before the endpoints are replaced, so its own load succeeds and
		// only the later actions see the bad replies.
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "908"));
		final LinearLayout goods = (LinearLayout) d.findViewById(R.id.goodsListLayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getChildCount() == 1;
			}
		});
		ShopServer server = ShopServer.start();
		server.on("app_order_info", "app_cancel_order", unreadable);
		server.on("app_add_cart", "app_re_purchase", unreadable);
		open(9);
		clickForToast(row(lv, 0).findViewById(R.id.someBtn), "数据解析异常");
		clickForToast(row(lv, 0).findViewById(R.id.zaicigoumai), "数据解析异常");
		clickForToast(d, R.id.querenshouhuoBtn, "数据解析异常");
		reply[0] = "<html>";
		clickForToast(row(lv, 0).findViewById(R.id.someBtn), "应用程序运行时异常");
		clickForToast(d, R.id.querenshouhuoBtn, "应用程序运行时异常");
		// After both kinds of failure no progress dialog remains, and neither order's status has
		// changed.
		assertTrue(!progressShowing());
		assertEquals("0", serverOrder("909").get("order_status"));
		assertEquals("1", serverOrder("908").get("shipping_status"));

		reply[0] = "";
		// Now the detail load itself gets a blank reply, reported by the same toast with no
		// progress dialog left.
		ShopServer.start().on("app_order_info", "app_get_order_info", unreadable);
		ShadowToast.reset();
		start(OrderDetailActivity.class, new Intent().putExtra("orderId", "908"));
		waitForToast("数据解析异常");
		assertTrue(!progressShowing());
	}

	@Test
	public void aCancelledOrderShowsUnpaidAndOffersNoReceipt() throws Exception {
		login();
		// Order 902 is cancelled and unpaid, so no receipt button is offered.
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "902"));
		waitForText((TextView) d.findViewById(R.id.orderStatus));
		assertEquals("取消", text(d, R.id.orderStatus));
		assertEquals("未付款", text(d, R.id.payStatus));
		assertEquals(View.GONE, d.findViewById(R.id.querenshouhuoBtn).getVisibility());
	}

	@Test
	public void anotherUsersOrderIsNotTheirs() throws Exception {
		Store.addUser("王五", "123456");
		login("王五", "123456");
		a = start(MyOrderListActivity.class);
		waitForNoDialog();
		assertEquals(0, ((ListView) a.findViewById(R.id.orderListview)).getCount());
		// Called directly as another user: re-purchase answers status 1, cancel status "2" and
		// details "not found". The order and that user's cart are unchanged.
		assertTrue(AppClient.app_re_purchase("909").contains("\"status\":1"));
		assertEquals("{\"status\":\"2\"}", AppClient.app_cancel_order("909", 0));
		assertTrue(AppClient.app_get_order_info("909").contains("订单不存在"));
		assertEquals("0", serverOrder("909").get("order_status"));
		assertEquals(0, serverUser("王五").cartCount());
	}
}
