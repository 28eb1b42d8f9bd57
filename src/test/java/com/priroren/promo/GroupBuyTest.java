/*
 * Tests the group-buy screen against the shop server: the product tabs with their tiered prices
 * and countdown, the join that puts goods into the server cart, and the vote panel. Votes are
 * checked in PromotionApi.votes, which maps the key "1" to user ids and each user's chosen option
 * ids. The later tests cover refusals, server errors and blank replies. Each test logs in before
 * starting the screen, except the one checking the logged-out refusal, which logs in only halfway
 * through.
 */
package com.priroren.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.priroren.R;
import com.priroren.ui.CctExplainActivity;
import com.priroren.ui.CctMainActivity;

import shop.Data;
import shop.PromotionApi;
import shop.ShopServer;
import shop.Store;

public class GroupBuyTest extends PromoTestCase {

	@Test
	public void groupBuyTabsCountdownAmountJoinAndExplanation() throws Exception {
		login();
		CctMainActivity a = start(CctMainActivity.class);
		ListView list = (ListView) a.findViewById(R.id.cct_main_listview_product);
		View r = row(list, R.id.cct_main_product_name, "土鸡蛋");
		assertEquals("￥25.00", text(r, R.id.cct_main_product_shop_price));
		// Tier 1 costs ￥22.00 and tier 3 costs ￥60.00; 126 have been sold.
		assertEquals("1 ￥22.00 3 ￥60.00 126", text(r, R.id.cct_main_product_shop_amount1) + " "
				+ text(r, R.id.cct_main_product_shop_price1) + " " + text(r, R.id.cct_main_product_shop_amount2) + " "
				+ text(r, R.id.cct_main_product_shop_price2) + " " + text(r, R.id.cct_main_product_sale_num));
		// The countdown text is only filled after the main looper has run a second's worth of
		// ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(r, R.id.cct_main_product_time), text(r, R.id.cct_main_product_time).startsWith("剩余：2天"));
		assertEquals("大于30天", text(row(list, R.id.cct_main_product_name, "牛腩"), R.id.cct_main_product_time));

		// One tap on the quantity moves it to the 3 tier.
		r.findViewById(R.id.cct_main_product_change_num).performClick();
		assertEquals("3", text(r, R.id.cct_main_product_change_num));
		clickForToast(r.findViewById(R.id.cct_main_product_join), "抢购成功");
		Store.User u = serverUser(USER);
		assertEquals("109", u.cart.get(0).goods_id);
		assertEquals(3, u.cartCount());
		// The per-unit cart price comes from the tier: ￥60.00 / 3 = 20.
		assertEquals(20f, u.cart.get(0).price, 0.001f);

		click(a, R.id.cct_main_btn_feature);
		r = row(list, R.id.cct_main_product_name, "香蕉");
		assertTrue(text(r, R.id.cct_main_product_time).startsWith("开始时间：20"));
		// Upcoming goods hide the quantity and join controls and show a start time instead.
		assertEquals(View.GONE, r.findViewById(R.id.cct_main_product_num_layout).getVisibility());
		click(a, R.id.cct_main_btn_past);
		assertEquals("已结束", text(row(list, R.id.cct_main_product_name, "胡萝卜"), R.id.cct_main_product_time));

		click(a, R.id.cct_main_explain);
		assertTrue(texts(next(a, CctExplainActivity.class).getWindow().getDecorView()).contains("菜菜团"));
	}

	@Test
	public void voteCountsOncePerUserAndShowsEachShare() throws Exception {
		login();
		CctMainActivity a = start(CctMainActivity.class);
		click(a, R.id.cct_main_changeLayout);
		// The switch hides the product panel and shows the vote panel.
		assertEquals(View.GONE, visibility(a, R.id.cct_main_first_layout));
		ListView votes = (ListView) a.findViewById(R.id.cct_main_listview_vote);
		((CheckBox) row(votes, R.id.cct_main_vote_name, "荔枝").findViewById(R.id.cct_main_vote_cb)).setChecked(true);
		clickForToast(a, R.id.cct_main_btn_vote, "成功");
		int id = serverUser(USER).id();
		// Option id "11" is 荔枝, stored under this user's id for vote key "1".
		assertEquals(Arrays.asList("11"), PromotionApi.votes.get("1").get(id));

		click(a, R.id.cct_main_btn_vote_watch);
		// the results come as a new list: the row is looked up again until it shows them
		final ListView results = votes;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Percentages are whole numbers: 4 votes of 21 give 19.05, shown as "19".
				return "19".equals(text(row(results, R.id.cct_main_vote_name, "荔枝"), R.id.cct_main_vote_percent)); // 4 of 21
			}
		});
		assertEquals("4", text(row(votes, R.id.cct_main_vote_name, "大闸蟹"), R.id.cct_main_vote_percent));
		// done: the product panel again, and the switch opens the vote panel at the first tap
		click(a, R.id.cct_main_btn_vote_complete);
		assertEquals(View.VISIBLE, visibility(a, R.id.cct_main_first_layout));
		click(a, R.id.cct_main_changeLayout);
		assertEquals(View.VISIBLE, visibility(a, R.id.cct_main_voteLayout));

		// A second screen for the same user checks that the server refuses another vote.
		CctMainActivity again = start(CctMainActivity.class);
		click(again, R.id.cct_main_changeLayout);
		votes = (ListView) again.findViewById(R.id.cct_main_listview_vote);
		((CheckBox) row(votes, R.id.cct_main_vote_name, "车厘子").findViewById(R.id.cct_main_vote_cb)).setChecked(true);
		clickForToast(again, R.id.cct_main_btn_vote, "已经投过票了");
		// The refused vote must neither add a second user nor replace the first user's choice.
		assertEquals(1, PromotionApi.votes.get("1").size());
		assertEquals(Arrays.asList("11"), PromotionApi.votes.get("1").get(id));
	}

	@Test
	public void theOptionTickedBeforeScrollingIsTheOneSent() throws Exception {
		login();
		CctMainActivity a = start(CctMainActivity.class);
		click(a, R.id.cct_main_changeLayout);
		ListView votes = (ListView) a.findViewById(R.id.cct_main_listview_vote);
		// The tick is made with a real click, so the screen records the choice and not just the
		// CheckBox.
		row(votes, R.id.cct_main_vote_name, "荔枝").findViewById(R.id.cct_main_vote_cb).performClick();
		// Scrolling to position 7 recycles the ticked row's view into a later option.
		votes.setSelection(7);
		row(votes, R.id.cct_main_vote_name, "三文鱼");
		assertTrue(votes.getFirstVisiblePosition() > 0);
		// the rows now shown (荔枝 not among them) show no tick
		for (int i = 0; i < votes.getChildCount(); i++) {
			assertFalse(((CheckBox) votes.getChildAt(i).findViewById(R.id.cct_main_vote_cb)).isChecked());
		}
		// The vote sent is still 荔枝 ("11"), so the choice is kept apart from the recycled views.
		clickForToast(a, R.id.cct_main_btn_vote, "成功");
		assertEquals(Arrays.asList("11"), PromotionApi.votes.get("1").get(serverUser(USER).id()));
	}

	@Test
	public void voteRefusalsAndTheOptionOfAScrolledList() throws Exception {
		CctMainActivity a = start(CctMainActivity.class);
		click(a, R.id.cct_main_changeLayout);
		ListView votes = (ListView) a.findViewById(R.id.cct_main_listview_vote);
		((CheckBox) row(votes, R.id.cct_main_vote_name, "荔枝").findViewById(R.id.cct_main_vote_cb)).setChecked(true);
		// Logged out, the vote is refused on the client and nothing reaches the server map.
		clickForToast(a, R.id.cct_main_btn_vote, "用户未登录,无法投票");
		assertTrue(PromotionApi.votes.isEmpty());

		login();
		a = start(CctMainActivity.class);
		click(a, R.id.cct_main_changeLayout);
		votes = (ListView) a.findViewById(R.id.cct_main_listview_vote);
		// Voting with nothing ticked gives its own refusal.
		clickForToast(a, R.id.cct_main_btn_vote, "未选择商品");
		// scrolled to the end once the options are in, the option ticked is the one sent
		row(votes, R.id.cct_main_vote_name, "荔枝");
		votes.setSelection(7);
		((CheckBox) row(votes, R.id.cct_main_vote_name, "三文鱼").findViewById(R.id.cct_main_vote_cb)).setChecked(true);
		assertTrue(votes.getFirstVisiblePosition() > 0);
		clickForToast(a, R.id.cct_main_btn_vote, "成功");
		// Option id "18" is 三文鱼, ticked after scrolling.
		assertEquals(Arrays.asList("18"), PromotionApi.votes.get("1").get(serverUser(USER).id()));
	}

	@Test
	public void serverErrorsOnVoteAndJoinShowTheirOwnMessages() throws Exception {
		login();
		CctMainActivity a = start(CctMainActivity.class);
		// the stock is nearly all in the cart: the join is refused
		Store.addToCart(serverUser(USER), Data.goods("109"), 98, 20f, "0");
		View r = row((ListView) a.findViewById(R.id.cct_main_listview_product), R.id.cct_main_product_name, "土鸡蛋");
		r.findViewById(R.id.cct_main_product_change_num).performClick();
		clickForToast(r.findViewById(R.id.cct_main_product_join), "商品库存不足");
		// The refused join leaves the cart at the 98 units added above.
		assertEquals(98, serverUser(USER).cartCount());

		// the vote call fails on the server: a network error, not "already voted"
		PromotionApi.votes.put("1", Collections.unmodifiableMap(new HashMap<Integer, List<String>>()));
		click(a, R.id.cct_main_changeLayout);
		ListView votes = (ListView) a.findViewById(R.id.cct_main_listview_vote);
		((CheckBox) row(votes, R.id.cct_main_vote_name, "荔枝").findViewById(R.id.cct_main_vote_cb)).setChecked(true);
		clickForToast(a, R.id.cct_main_btn_vote, a.getString(R.string.app_network_not_connected));
	}

	@Test
	public void blankRepliesCloseTheDialogAndAVoteNotCountedIsNoSuccess() throws Exception {
		login();
		// A blank reply to the current group-buy load must not leave the screen stuck.
		ShopServer.start().on("app_group_buy", "app_get_current_group_buy", blank());
		CctMainActivity a = start(CctMainActivity.class);
		waitForIdle();

		ShopServer.start().on("app_group_buy", "app_submit_group_by_vote", blank());
		click(a, R.id.cct_main_changeLayout);
		ListView votes = (ListView) a.findViewById(R.id.cct_main_listview_vote);
		((CheckBox) row(votes, R.id.cct_main_vote_name, "荔枝").findViewById(R.id.cct_main_vote_cb)).setChecked(true);
		// A blank vote reply counts as a data error, not a success, and the progress dialog must
		// be closed.
		clickForToast(a, R.id.cct_main_btn_vote, a.getString(R.string.app_data_error));
		assertFalse(progressShowing());
	}
}
