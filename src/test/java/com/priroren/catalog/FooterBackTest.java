/*
 * These tests check the footer buttons and back buttons of the market centre, search, market list
 * and product detail screens. Each tap is checked by the activity it starts, and by whether the
 * screen finishes or stays. The footer's pressed state is checked through the resource each
 * button's background was created from. Logged out, the message and user-centre buttons lead to
 * login; logged in, they open the user's own screens.
 */
package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.priroren.R;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.MainActivity;
import com.priroren.ui.MarketActivity;
import com.priroren.ui.MarketCenterActivity;
import com.priroren.ui.MySignActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.ui.SearchActivity;
import com.priroren.ui.ShopCartActivity;
import com.priroren.ui.UserCenterNewActivity;

/** Issue 3 job 8: the footer buttons and the back buttons of the catalogue's screens. */
public class FooterBackTest extends CatalogTestCase {

	@Test
	public void marketCentreAndSearchFootersAndBack() throws Exception {
		MarketCenterActivity c = start(MarketCenterActivity.class);
		// Compares the drawable resource the background was created from, read through its shadow.
		assertEquals(R.drawable.ategories_column_pressed, background(c, R.id.goodCategory));
		click(c, R.id.firstPage);
		started(c, MainActivity.class);
		// the pressed category button is released when another one is pressed
		assertEquals(R.drawable.ategories_column, background(c, R.id.goodCategory));
		assertEquals(R.drawable.first_page_pressed, background(c, R.id.firstPage));
		ShadowToast.reset();
		click(c, R.id.messagePage);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		started(c, LoginActivity.class);
		click(c, R.id.cartPage);
		started(c, ShopCartActivity.class);
		click(c, R.id.userCenterPage);
		started(c, LoginActivity.class);
		// After login the same buttons open the user centre and the sign screen instead of the
		// login screen.
		login();
		click(c, R.id.userCenterPage);
		started(c, UserCenterNewActivity.class);
		click(c, R.id.messagePage);
		started(c, MySignActivity.class);
		click(c, R.id.goodCategory);
		started(c, MarketCenterActivity.class);
		// Tapping the category footer on the category screen starts another one but leaves this
		// one open.
		assertFalse(c.isFinishing());
		withText(c.findViewById(R.id.market_center_header), "返回").performClick();
		assertTrue(c.isFinishing());

		SearchActivity s = start(SearchActivity.class);
		click(s, R.id.goodCategory);
		started(s, MarketCenterActivity.class);
		click(s, R.id.firstPage);
		started(s, MainActivity.class);
		click(s, R.id.search_back);
		assertTrue(s.isFinishing());
	}

	@Test
	public void marketListFooterLeavesTheListAndDetailBackFinishes() throws Exception {
		MarketActivity m = MarketTest.market(0, 0);
		click(m, R.id.cartPage);
		started(m, ShopCartActivity.class);
		// The market list finishes itself when a footer button leaves it.
		assertTrue(m.isFinishing());
		m = MarketTest.market(0, 1);
		click(m, R.id.firstPage);
		assertTrue(m.isFinishing());
		m = MarketTest.market(0, 1);
		withText(m.findViewById(R.id.market_header), "返回").performClick();
		assertTrue(m.isFinishing());

		ProductDetailActivity d = ProductDetailTest.detail("105");
		click(d, R.id.toCartBtn);
		started(d, ShopCartActivity.class);
		click(d, R.id.backBtn);
		assertTrue(d.isFinishing());
	}

	static int background(Activity a, int id) {
		// Throws a NullPointerException when the view has no background.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
