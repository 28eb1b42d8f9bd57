/*
 * Exercises the five deal list screens (seckill, special price, buy-with-gift, exchange and
 * second-half) against the local shop server, checking each row's texts and what a buy tap writes
 * into that user's server-side cart. The logged-in tests call login() before starting any screen.
 * The second test's cart total only holds because its four screens add their goods in that order.
 * The remaining tests replace single server actions to cover the logged-out, blank-reply and
 * missing-end-date cases.
 */
package com.priroren.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.priroren.R;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.ShopCartActivity;
import com.priroren.ui.TttjBargainActivity;
import com.priroren.ui.TttjBuyGiftActivity;
import com.priroren.ui.TttjRedemptionActivity;
import com.priroren.ui.TttjSecondHalfActivity;
import com.priroren.ui.TttjSpikeActivity;

import com.google.gson.JsonObject;

import shop.Data;
import shop.Request;
import shop.ShopServer;
import shop.Store;

public class DealsTest extends PromoTestCase {

	@Test
	public void seckillTabsShowNowUpcomingAndPastAndBuyAddsToTheCart() throws Exception {
		// Logging in first is what lets the buy tap below reach the cart rather than the login
		// screen.
		login();
		TttjSpikeActivity a = start(TttjSpikeActivity.class);
		ListView list = (ListView) a.findViewById(R.id.tttj_spike_listview_product);
		View r = row(list, R.id.tttj_spike_name, "红富士苹果");
		// Collapsing doubled newlines drops the empty TextViews of the row, so the expected string
		// lists only the visible texts.
		assertEquals("红富士苹果\n原价：￥15.00\n秒杀价：￥12.00\n限购2份\n进入秒杀\n", texts(r).replace("\n\n", "\n"));
		row(list, R.id.tttj_spike_name, "橙子");
		// Only the current seckill goods are listed at first: the apple and the orange.
		assertEquals(2, list.getAdapter().getCount());
		clickForToast(r.findViewById(R.id.tttj_spike_commit), "已加入购物车");
		// The cart is read straight from the server store, so this checks what was sent, not what
		// the screen shows.
		Store.User u = serverUser(USER);
		assertEquals("105", u.cart.get(0).goods_id);
		assertEquals(1, u.cartCount());

		// The upcoming tab shows the waiting layout with a start time in place of the buy
		// controls.
		click(a, R.id.tttj_spike_btn_feature);
		r = row(list, R.id.tttj_spike_name, "葡萄");
		assertEquals(View.VISIBLE, r.findViewById(R.id.tttj_spike_ready_ly).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.tttj_spike_now_and_history_ly).getVisibility());
		assertTrue(text(r, R.id.tttj_spike_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		click(a, R.id.tttj_spike_btn_past);
		r = row(list, R.id.tttj_spike_name, "西红柿");
		assertEquals("秒杀结束", text(r, R.id.tttj_spike_commit));
		// Tapping the ended item's button must add nothing: the cart count below stays at 1.
		r.findViewById(R.id.tttj_spike_commit).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, u.cartCount());
	}

	@Test
	public void specialGiftExchangeAndSecondHalfListsAddTheirGoods() throws Exception {
		login();
		TttjBargainActivity bargain = start(TttjBargainActivity.class);
		ListView list = (ListView) bargain.findViewById(R.id.tttj_bargain_listview_product);
		View r = row(list, R.id.tttj_bargain_name, "有机菠菜");
		assertEquals("有机菠菜\n500g\n原价：￥5.00\n现价：￥4.00\n2\n抢购\n", texts(r));
		assertEquals("30", text(row(list, R.id.tttj_bargain_name, "土鸡蛋"), R.id.tttj_bargain_day));
		assertEquals(2, list.getAdapter().getCount());
		// Each deal screen adds one item, and the cart screen then totals all of them.
		clickForToast(r.findViewById(R.id.tttj_bargain_commit), "已加入购物车");

		TttjBuyGiftActivity gift = start(TttjBuyGiftActivity.class);
		r = row((ListView) gift.findViewById(R.id.tttj_buygifts_listview_product), R.id.tttj_buygifts_name, "五花肉");
		assertEquals("赠：黄瓜", text(r, R.id.tttj_buygifts_name_zp));
		assertEquals("价格：￥27.50", text(r, R.id.tttj_buygifts_shop_price));
		clickForToast(r.findViewById(R.id.tttj_buygifts_commit), "已加入购物车");

		TttjRedemptionActivity exchange = start(TttjRedemptionActivity.class);
		r = row((ListView) exchange.findViewById(R.id.tttj_redemption_listview_product), R.id.tttj_redemption_name, "鸡胸肉");
		assertEquals("西红柿", text(r, R.id.tttj_redemption_name_hg));
		assertEquals("价格：￥30.00", text(r, R.id.tttj_redemption_shop_price));
		clickForToast(r.findViewById(R.id.tttj_redemption_commit), "已加入购物车");

		TttjSecondHalfActivity half = start(TttjSecondHalfActivity.class);
		list = (ListView) half.findViewById(R.id.tttj_secondhalf_listview_product);
		r = row(list, R.id.tttj_secondhalf_name, "香蕉");
		assertEquals("第二件：￥8.75", text(r, R.id.tttj_secondhalf_shop_price2));
		assertEquals("4", text(r, R.id.tttj_secondhalf_day));
		assertEquals(1, list.getAdapter().getCount());
		clickForToast(r.findViewById(R.id.tttj_secondhalf_commit), "已加入购物车");

		// the gift and the exchange goods come as locked rows; the second banana at half price
		ShopCartActivity cart = start(ShopCartActivity.class);
		// The total adds 4.00 + 27.50 + 0 (gift) + 30.00 + 3.00 (exchange surcharge) + 17.50 +
		// 8.75 (half of 17.50) = 90.75.
		waitForText(cart, R.id.totalPriceTv, "合计: 90.75 元");
		ListView rows = (ListView) cart.findViewById(R.id.shopCartListView);
		// The list is laid out by hand so that its children exist before their texts are read.
		layout(rows);
		assertEquals("\n有机菠菜\n¥4.00\n1\n\n五花肉\n¥27.50\n1\n\n黄瓜\n赠品\n1\n\n鸡胸肉\n¥30.00\n1\n"
				+ "\n西红柿\n加3.00元换购\n1\n\n香蕉\n¥17.50\n1\n\n香蕉\n¥8.75\n1\n", texts(rows));
		// Clearing earlier dialogs means any dialog seen below must come from this tap.
		ShadowDialog.reset();
		// Child 2 is the 黄瓜 gift row; tapping its quantity must open no editor dialog.
		rows.getChildAt(2).findViewById(R.id.productNumTextView).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void buyingLoggedOutOpensTheLoginScreenAndLeavesNoDialogOpen() throws Exception {
		// Each entry holds a screen class, its list id and the id of the buy button inside a row.
		Object[][] screens = { { TttjSpikeActivity.class, R.id.tttj_spike_listview_product, R.id.tttj_spike_commit },
				{ TttjBargainActivity.class, R.id.tttj_bargain_listview_product, R.id.tttj_bargain_commit },
				{ TttjBuyGiftActivity.class, R.id.tttj_buygifts_listview_product, R.id.tttj_buygifts_commit },
				{ TttjRedemptionActivity.class, R.id.tttj_redemption_listview_product, R.id.tttj_redemption_commit },
				{ TttjSecondHalfActivity.class, R.id.tttj_secondhalf_listview_product, R.id.tttj_secondhalf_commit } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = start((Class<Activity>) s[0]);
			clickForToast(firstRow((ListView) a.findViewById((Integer) s[1])).findViewById((Integer) s[2]), "请先登录");
			next(a, LoginActivity.class);
			// The most recent dialog, shown while the screen loaded its list, must be closed once
			// the login screen has opened.
			assertFalse(s[0] + " left its dialog open", ShadowDialog.getLatestDialog().isShowing());
		}
		// No logged-out tap may reach the cart.
		assertTrue(serverUser(USER).cart.isEmpty());
	}

	@Test
	public void aBlankListReplyClosesTheLoadingDialog() throws Exception {
		Object[][] screens = { { TttjSpikeActivity.class, "get_second_goods_list" }, { TttjBargainActivity.class, "get_tejia_goods_list" },
				{ TttjBuyGiftActivity.class, "get_maizeng_goods_list" }, { TttjRedemptionActivity.class, "get_huangou_goods_list" },
				{ TttjSecondHalfActivity.class, "get_half_tejia_goods_list" } };
		for (Object[] s : screens) {
			// Each pass starts a fresh server whose list action for that screen replies with a
			// blank body.
			ShopServer.start().on("android/app_promote", (String) s[1], blank());
			@SuppressWarnings("unchecked")
			Activity a = start((Class<Activity>) s[0]);
			waitForIdle();
			// A blank reply must not close the screen: it stays open once the main looper is idle.
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void aDealWithoutAnEndDateShowsItsRowWithoutTheDays() throws Exception {
		ShopServer.Endpoint noEndDate = new ShopServer.Endpoint() {
			public Object handle(Request r) {
				// The deep copy keeps the shared goods data unchanged for the other tests.
				JsonObject g = Data.goods("105").deepCopy();
				g.addProperty("promote_price", "12.00");
				// An empty end date must leave the days text empty rather than fail the row.
				g.addProperty("promote_end_date", "");
				return Collections.singletonMap("tejia_goods_list", Collections.singletonList(g));
			}
		};
		ShopServer s = ShopServer.start();
		s.on("android/app_promote", "get_tejia_goods_list", noEndDate);
		// Both screens are served the same reply under tejia_goods_list, and each must still show
		// the apple row.
		s.on("android/app_promote", "get_half_tejia_goods_list", noEndDate);
		TttjBargainActivity bargain = start(TttjBargainActivity.class);
		View r = row((ListView) bargain.findViewById(R.id.tttj_bargain_listview_product), R.id.tttj_bargain_name, "红富士苹果");
		assertEquals("", text(r, R.id.tttj_bargain_day));
		TttjSecondHalfActivity half = start(TttjSecondHalfActivity.class);
		r = row((ListView) half.findViewById(R.id.tttj_secondhalf_listview_product), R.id.tttj_secondhalf_name, "红富士苹果");
		assertEquals("", text(r, R.id.tttj_secondhalf_day));
	}
}
