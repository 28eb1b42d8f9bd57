/*
 * Tests the user-centre order list, with its recent and older tabs, the detail screen, online pay,
 * cancel, and the bask screen reached from a goods row. The list screen is built through an
 * ActivityController kept in c, so tests can pause and resume it, which brings back the recent
 * tab. lv is that screen's list and is shared by open and the assertions. Several tests replace a
 * server endpoint with a handler that returns failures, blanks or delayed answers. They then check
 * the screen's reaction and that server-side orders, balances, points and bask records stay
 * consistent.
 */
package com.priroren.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.AccountHistoryListActivity;
import com.priroren.ui.MyShaiDanActivity;
import com.priroren.ui.UserCenterOrderDetailActivity;
import com.priroren.ui.UserCenterOrderListActivity;
import com.priroren.ui.WebViewActivity;

import shop.Data;
import shop.OrderApi;
import shop.Request;
import shop.ShopServer;
import shop.Store;

/** 全部订单 (user centre): the two tabs, paging, details, cancel, pay, and bask posts from a goods row. */
public class UserCenterOrdersTest extends OrdersTestCase {

	/**
	 * Kept so a test can pause and resume the same screen instead of starting a new one.
	 */
	private ActivityController<UserCenterOrderListActivity> c;
	private ListView lv;

	private UserCenterOrderListActivity open(int rows) throws Exception {
		c = Robolectric.buildActivity(UserCenterOrderListActivity.class).setup();
		lv = (ListView) c.get().findViewById(R.id.order_list_orderListview);
		waitRows(lv, rows);
		return c.get();
	}

	/**
	 * The resource id this view's background was created from; the tabs show their selection by
	 * swapping drawables.
	 */
	private int background(int id) {
		return shadowOf(c.get().findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void recentAndOlderOrdersShowTheirGoodsPageByPage() throws Exception {
		login();
		// The recent tab holds three orders. The older tab shows five, and its second page adds
		// one more for six.
		UserCenterOrderListActivity a = open(3);
		assertEquals(3, lv.getCount());
		String newest = texts(row(lv, 0));
		assertTrue(newest, newest.contains("未确认") && newest.contains("有机菠菜") && newest.contains("西红柿"));
		click(a, R.id.order_list_switch_out);
		waitRows(lv, 5);
		assertEquals(5, lv.getCount());
		assertEquals(R.drawable.order_list_switch_out_selected, background(R.id.order_list_switch_out));
		scrollToEnd(lv);
		waitRows(lv, 6);
		assertTrue(texts(row(lv, 5)).contains("有机菠菜"));
		// back from another screen: the recent orders again, under their own tab
		c.pause().resume();
		waitRows(lv, 3);
		assertEquals(3, lv.getCount());
		assertEquals(R.drawable.order_list_switch_in_selected, background(R.id.order_list_switch_in));
		assertEquals(R.drawable.order_list_switch_out, background(R.id.order_list_switch_out));
	}

	@Test
	public void aLateReplyForTheOtherTabIsNotAddedToItsList() throws Exception {
		login();
		// Real replies for both tabs are fetched before the endpoint is replaced. The handler
		// tells them apart by type, with "2" for the older orders.
		final String recent = AppClient.app_get_user_orders_by_time("1", "1", "");
		final String older = AppClient.app_get_user_orders_by_time("2", "1", "");
		final AtomicInteger recentCalls = new AtomicInteger();
		// the recent orders' first call fails, so the app asks again a second later
		ShopServer.start().on("app_order_info", "app_get_user_orders_bytime", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				if (r.get("type").equals("2")) {
					return older;
				}
				// The first recent call throws, and counting calls lets the test know when the
				// retry has been served.
				if (recentCalls.incrementAndGet() == 1) {
					throw new IllegalStateException("busy");
				}
				return recent;
			}
		});
		c = Robolectric.buildActivity(UserCenterOrderListActivity.class).setup();
		lv = (ListView) c.get().findViewById(R.id.order_list_orderListview);
		// Cancelling the loading dialog frees the screen so the other tab can be tapped while the
		// recent retry is still pending.
		ShadowDialog.getLatestDialog().cancel();
		click(c.get(), R.id.order_list_switch_out);
		waitRows(lv, 5);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recentCalls.get() == 2;
			}
		});
		// The sleep and the idle looper let the retried recent reply reach the main thread. The
		// list must still hold only the 5 older orders, not 5 plus 3.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		layout(lv);
		assertEquals(5, lv.getCount());
	}

	@Test
	public void aCancelWithABlankOrUnreadableReplyIsReported() throws Exception {
		login();
		final String[] reply = { "" };
		ShopServer.start().on("app_order_info", "app_cancel_order", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return reply[0];
			}
		});
		open(3);
		// A blank cancel reply gives the parse-error toast and "<html>" the runtime-error toast.
		// Order 909 stays at status 0 and no progress dialog remains.
		clickForToast(row(lv, 0).findViewById(R.id.listview_item_order_item_cancel), "数据解析异常");
		reply[0] = "<html>";
		clickForToast(row(lv, 0).findViewById(R.id.listview_item_order_item_cancel), "应用程序运行时异常");
		assertTrue(!progressShowing());
		assertEquals("0", serverOrder("909").get("order_status"));
	}

	@Test
	public void anOrderOpensItsDetailsIsPaidOnlineAndCancelled() throws Exception {
		login();
		UserCenterOrderListActivity a = open(3);
		row(lv, 1).findViewById(R.id.listview_item_order_item_detail).performClick();
		UserCenterOrderDetailActivity d = next(a, UserCenterOrderDetailActivity.class);
		TextView status = (TextView) d.findViewById(R.id.user_center_order_detail_order_status);
		waitForText(status);
		// Row 1 is the confirmed order; its detail shows the consignee and the name of goods 105.
		assertEquals("已确认", status.getText().toString());
		assertEquals("张三", text(d, R.id.user_center_order_detail_order_consignee));
		assertTrue(texts(d.findViewById(R.id.user_center_order_detail_listView)).contains(goodsName("105")));

		row(lv, 0).findViewById(R.id.listview_item_order_item_buy).performClick();
		// The pay button opens WebViewActivity with the order's pay_url in extra "order_url".
		assertEquals(serverOrder("909").get("pay_url"), started(a, WebViewActivity.class).getStringExtra("order_url"));

		row(lv, 0).findViewById(R.id.listview_item_order_item_cancel).performClick();
		waitForToast("操作成功");
		assertEquals("2", serverOrder("909").get("order_status"));
		View r = row(lv, 0);
		assertTrue(texts(r).contains("已取消"));
		// After cancelling, the buy and cancel buttons become INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, r.findViewById(R.id.listview_item_order_item_buy).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.listview_item_order_item_cancel).getVisibility());
	}

	@Test
	public void aDeliveredGoodsIsBaskedWithACameraAndAnAlbumPhoto() throws Exception {
		// Mounted external storage and the media store are set up so the photo screens can write
		// their files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setUpMediaStore();
		login();
		UserCenterOrderListActivity a = open(3);
		ListView goods = (ListView) row(lv, 2).findViewById(R.id.listview_item_order_item_goods_list);
		goods.getChildAt(0).findViewById(R.id.listview_item_order_item_shaidan).performClick();
		Intent i = started(a, MyShaiDanActivity.class);
		// The 晒单 button of row 2's first goods passes its order 907 and goods 103.
		assertEquals("907", i.getStringExtra("order_id"));
		assertEquals("103", i.getStringExtra("goods_id"));
		MyShaiDanActivity s = start(MyShaiDanActivity.class, i);

		clickText(s, "提交");
		// Submitting with no photo is refused first.
		waitForToast("请拍照");
		click(s, R.id.shaidan_photo);
		Intent camera = shadowOf(s).getNextStartedActivity();
		// The camera returns no data and the screen follows with a crop request. The crop's result
		// carries a 200x200 bitmap in "data", which shows in the second image view.
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(s).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, s.findViewById(R.id.sd_imageview_02).getVisibility());

		click(s, R.id.shaidan_photo_book);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		// The album pick is wrapped in a chooser; the inner intent's "output" extra is the file
		// the crop must be written to.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// the album app writes its crop where it was asked to
		FileOutputStream out = new FileOutputStream(((Uri) pick.getParcelableExtra("output")).getPath());
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, s.findViewById(R.id.sd_imageview_03).getVisibility());

		clickText(s, "提交");
		waitForToast("请填写评论");
		// The spaces around the text are trimmed, as the stored content shows below.
		type(s, R.id.shaidan_description, " 很新鲜 ");
		clickText(s, "提交");
		waitForToast("晒单成功");
		assertTrue(s.isFinishing());
		Map<String, Object> b = OrderApi.basks.get(0);
		assertEquals("很新鲜", b.get("content"));
		// Two pictures: the camera one and the album one.
		assertEquals(2, ((List<?>) b.get("pictures")).size());

		// back on the list: that goods no longer offers 晒单, the other one still does
		c.pause().resume();
		waitRows(lv, 3);
		goods = (ListView) row(lv, 2).findViewById(R.id.listview_item_order_item_goods_list);
		// The basked goods' button becomes INVISIBLE while the order's other goods keeps it
		// VISIBLE.
		assertEquals(View.INVISIBLE, goods.getChildAt(0).findViewById(R.id.listview_item_order_item_shaidan).getVisibility());
		assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById(R.id.listview_item_order_item_shaidan).getVisibility());
	}

	@Test
	public void aBaskKeepsItsPhotoWhenTheScreenIsRecreated() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setUpMediaStore();
		login();
		ActivityController<MyShaiDanActivity> sc = Robolectric.buildActivity(MyShaiDanActivity.class,
				new Intent().putExtra("order_id", "907").putExtra("goods_id", "103")).setup();
		click(sc.get(), R.id.shaidan_photo);
		Intent camera = shadowOf(sc.get()).getNextStartedActivity();
		// the system recreates the screen while the camera and then the crop screen are open
		shadowOf(sc.recreate().get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(sc.get()).getNextStartedActivity();
		shadowOf(sc.recreate().get()).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// One more recreate after the crop result shows the photo survives into the final
		// instance. Exactly one picture is posted.
		MyShaiDanActivity s = sc.recreate().get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.sd_imageview_02).getVisibility());
		type(s, R.id.shaidan_description, "很新鲜");
		clickText(s, "提交");
		waitForToast("晒单成功");
		assertEquals(1, ((List<?>) OrderApi.basks.get(0).get("pictures")).size());
	}

	@Test
	public void aBaskIsRefusedForGoodsNotYetShippedOrBaskedBefore() throws Exception {
		login();
		// The four calls assert these status answers: 3 for goods 101 in order 909, 0 for the
		// first post of goods 104 in order 907, 3 for the repeat, 1 for goods 101 with order 907.
		// Only one record is kept.
		assertEquals("3", status(AppClient.app_post_shaidan("909", "101", "好", new ArrayList<String>())));
		assertEquals("0", status(AppClient.app_post_shaidan("907", "104", "好", new ArrayList<String>())));
		assertEquals("3", status(AppClient.app_post_shaidan("907", "104", "又一次", new ArrayList<String>())));
		assertEquals("1", status(AppClient.app_post_shaidan("907", "101", "不在订单中", new ArrayList<String>())));
		assertEquals(1, OrderApi.basks.size());
	}

	@Test
	public void aNewUsersOlderTabIsEmpty() throws Exception {
		Store.addUser("王五", "123456");
		login("王五", "123456");
		placeOrder("1", "0", "0", "0.0", "101");
		// A new user's single order appears under the recent tab. The older tab then has no data
		// and no row views at all.
		UserCenterOrderListActivity a = open(1);
		assertEquals(1, lv.getCount());
		click(a, R.id.order_list_switch_out);
		waitForNoDialog();
		layout(lv);
		assertEquals(0, lv.getCount());
		assertEquals(0, lv.getChildCount());
	}

	@Test
	public void cancellingGivesBackBalancePointsAndVoucherOnce() throws Exception {
		login();
		// Paying with bonus 8, 200 points and 10.00 of balance takes the balance from 100 to 90
		// and the points from 500 to 300.
		String id = placeOrder("1", "8", "200", "10.00", "103", "104");
		Store.User u = serverUser(USER);
		assertEquals(90f, u.money(), 0.001);
		assertEquals(300, u.points());
		open(4);
		// cancelled meanwhile from another device: the list still offers it, the server refuses
		assertEquals("{\"status\":\"0\"}", AppClient.app_cancel_order(id, 0));
		row(lv, 0).findViewById(R.id.listview_item_order_item_cancel).performClick();
		// The list's cancel is refused, yet the earlier cancel has already restored 100, 500
		// points and a coupon count of 2, with nothing given back twice.
		waitForToast("取消失败");
		assertEquals(100f, u.money(), 0.001);
		assertEquals(500, u.points());
		assertEquals("2", field(AppClient.app_get_user_promote(), "bonus_count"));
		AccountHistoryListActivity h = start(AccountHistoryListActivity.class);
		ListView changes = (ListView) h.findViewById(R.id.changeList);
		waitRows(changes, 2);
		// The history lists the refund first, above the payment that took the balance to 90.
		assertTrue(texts(row(changes, 0)).contains("10.00 元\n剩余余额：\n100.00"));
		assertTrue(texts(row(changes, 0)).contains("200\n变动原因：\n取消订单"));
		assertTrue(texts(row(changes, 1)).contains("-10.00 元\n剩余余额：\n90.00"));
	}

	private static String status(String json) {
		return field(json, "status");
	}

	private static String field(String json, String name) {
		// Reads a top-level field as a string; the reply must be a JSON object that has it.
		return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
	}

	private static String goodsName(String id) {
		return Data.str(Data.goods(id), "goods_name");
	}
}
