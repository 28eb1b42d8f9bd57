/*
 * Tests the two sign-in screens against the shop server: the daily sign that adds 5 points, the
 * continuous and total counts, and the rewards and rules panels. Sign dates are kept in
 * PromotionApi.signs as a set of date strings per user id, which one test fills by hand to check
 * how the continuous count is worked out.
 */
package com.priroren.promo;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.priroren.R;
import com.priroren.ui.MySignActivity;
import com.priroren.ui.ShakeActivity;
import com.priroren.ui.SignActivity;
import com.priroren.widget.HorizontalListView;

import shop.PromotionApi;
import shop.Store;

public class SignTest extends PromoTestCase {

	@Test
	public void mySignShowsCountsAndRewardsAndSignsOnceADay() throws Exception {
		login();
		Store.User u = serverUser(USER);
		int points = u.points();
		ShakeActivity from = start(ShakeActivity.class);
		// The message footer tab of the shake screen opens the sign screen.
		click(from, R.id.messagePage);
		MySignActivity a = next(from, MySignActivity.class);
		waitForText(a, R.id.sign_continue_count, "0");
		assertEquals("0", text(a, R.id.sign_grand_total));

		click(a, R.id.sign_switch_product);
		assertEquals(View.GONE, visibility(a, R.id.sign_layout_count));
		// The rewards grid lists three items.
		row((GridView) a.findViewById(R.id.sign_product_list), R.id.sign_item_name, "每日签到送5积分");
		assertEquals(3, ((GridView) a.findViewById(R.id.sign_product_list)).getAdapter().getCount());
		click(a, R.id.sign_switch_count);
		assertEquals(View.GONE, visibility(a, R.id.sign_layout_product));
		assertEquals(View.VISIBLE, visibility(a, R.id.sign_layout_count));

		clickForToast(a, R.id.sign_commit, "签到成功，获得5积分");
		assertEquals("1 1", text(a, R.id.sign_continue_count) + " " + text(a, R.id.sign_grand_total));
		assertEquals(points + 5, u.points());
		// A second sign on the same day is refused and leaves the counts, the stored dates and the
		// points unchanged.
		clickForToast(a, R.id.sign_commit, "今天已经签到过了，明天再来吧");
		assertEquals("1 1", text(a, R.id.sign_continue_count) + " " + text(a, R.id.sign_grand_total));
		assertEquals(new TreeSet<String>(Arrays.asList(LocalDate.now().toString())), PromotionApi.signs.get(u.id()));
		assertEquals(points + 5, u.points());
	}

	@Test
	public void continuousCountRestartsAfterAMissedDay() throws Exception {
		login();
		LocalDate today = LocalDate.now();
		// Dates 1, 2 and 4 days back: the gap at day 3 makes the continuous count 2, and the total
		// is 3.
		PromotionApi.signs.put(serverUser(USER).id(), new TreeSet<String>(Arrays.asList(today.minusDays(1).toString(),
				today.minusDays(2).toString(), today.minusDays(4).toString())));
		MySignActivity a = start(MySignActivity.class);
		waitForText(a, R.id.sign_continue_count, "2");
		assertEquals("3", text(a, R.id.sign_grand_total));
		clickForToast(a, R.id.sign_commit, "签到成功，获得5积分");
		a = start(MySignActivity.class);
		// Signing today makes the total 4 and the streak 3 (today plus the two days before).
		waitForText(a, R.id.sign_grand_total, "4");
		assertEquals("3", text(a, R.id.sign_continue_count));
	}

	@Test
	public void signScreenStartedByAnIntentShowsRewardsRulesAndSigns() throws Exception {
		login();
		SignActivity a = start(SignActivity.class);
		waitForText(a, R.id.signContinuousNumTv, "0天");
		assertEquals("0次", text(a, R.id.signInallNumTv));
		assertEquals(3, ((HorizontalListView) a.findViewById(R.id.signRewardsHLV)).getAdapter().getCount());
		ViewPager rules = (ViewPager) a.findViewById(R.id.signRuleViewPager);
		// The rules pager has two pages, and moving to the second must succeed.
		assertEquals(2, rules.getAdapter().getCount());
		rules.setCurrentItem(1);
		assertEquals(1, rules.getCurrentItem());

		clickForToast(a, R.id.signBtn, "签到成功，获得5积分");
		// A first sign shows 1 day in a row and 1 sign in all.
		assertEquals("1天 1次", text(a, R.id.signContinuousNumTv) + " " + text(a, R.id.signInallNumTv));
		assertEquals(1, PromotionApi.signs.get(serverUser(USER).id()).size());
	}
}
