/*
 * Drives the market centre and goods-list screens under Robolectric against ShopServer. It checks
 * which activity each icon starts and with what extras, how the goods grid sorts and pages, and
 * how blank replies end the waits. The static helpers build on each other: centre() reaches the
 * centre through the home screen's footer, market() goes on through a first-level icon and its
 * dialog to a goods grid, and icon() and grid() pull views out of ViewPager pages and GridViews.
 * waitForGrid() takes the adapter's list before a sort, so a check can only pass on a newly loaded
 * list.
 */
package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.priroren.R;
import com.priroren.bean.MarketCenterMainItemSecond;
import com.priroren.bean.ProductList;
import com.priroren.ui.BreakfastPrefectureActivity;
import com.priroren.ui.LocalCharacteristicsActivity;
import com.priroren.ui.MainActivity;
import com.priroren.ui.MarketActivity;
import com.priroren.ui.MarketCenterActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.ui.TttjBargainActivity;
import com.priroren.ui.TttjSecondHalfActivity;

import shop.ShopServer;

/** Issue 3 job 4: the market centre's icon pages, the second-level dialog and a category's goods. */
public class MarketTest extends CatalogTestCase {

	@Test
	public void centreIconsOpenDialogZonesAndPromotions() throws Exception {
		MarketCenterActivity c = centre();
		ViewPager pager = (ViewPager) c.findViewById(R.id.marker_center_viewpager);
		// The grid checks below expect the centre's icons on two pager pages: 16 icons on the
		// first and 3 on the second, 19 in all.
		assertEquals(2, pager.getAdapter().getCount());
		GridView first = grid(pager, 0, R.id.view_pager_gridview_gv);
		assertEquals(16, first.getCount());
		GridView second = grid(pager, 1, R.id.view_pager_gridview_gv);
		assertEquals(3, second.getCount());
		// Position 2 is the last icon of the three on the second page.
		icon(second, 2, R.id.category_item_riv).performClick();
		started(c, TttjSecondHalfActivity.class);

		first = grid(pager, 0, R.id.view_pager_gridview_gv);
		icon(first, 11, R.id.category_item_riv).performClick();
		Intent zone = started(c, BreakfastPrefectureActivity.class);
		// The zone screen gets step as the string "1" and type as an int. getIntExtra's default of
		// 0 makes a missing type fail this check instead of passing it.
		assertEquals("1", zone.getStringExtra("step"));
		assertEquals(1, zone.getIntExtra("type", 0));
		icon(first, 13, R.id.category_item_riv).performClick();
		started(c, LocalCharacteristicsActivity.class);
		icon(first, 15, R.id.category_item_riv).performClick();
		started(c, TttjBargainActivity.class);

		// Icon 1 on the first page opens a dialog instead of a new screen, so the test waits for a
		// text that the dialog shows.
		icon(first, 1, R.id.category_item_riv).performClick();
		Dialog d = waitForDialog("海鲜水产");
		// Checks that these two labels appear one right after the other, in this order.
		assertTrue(texts(d.getWindow().getDecorView()).contains("肉禽蛋品\n海鲜水产\n"));
		GridView sub = (GridView) d.findViewById(R.id.view_pager_gridview_second_gv);
		icon(sub, 1, R.id.category_second_item_riv).performClick();
		Intent market = started(c, MarketActivity.class);
		// Second-level cell 1 passes its category id "23" and a serialized list of two entries to
		// the market screen. The dialog is closed by the time that screen starts.
		assertEquals("23", market.getStringExtra("cate_id"));
		assertEquals(2, ((ArrayList<?>) market.getSerializableExtra("cate_data")).size());
		assertFalse(d.isShowing());
	}

	@Test
	public void marketListSortsBothWaysPagesAndSwitchesCategory() throws Exception {
		// market(0, 0) reaches the goods of the first icon's first second-level category, ids 101
		// to 104.
		MarketActivity m = market(0, 0);
		final GridView grid = waitForItems((GridView) m.findViewById(R.id.marketProductListView), 4);
		assertEquals("[101, 102, 103, 104]", ids(grid).toString());
		View price = m.findViewById(R.id.market_productPriceLayout);
		// The first tap on price keeps the ascending order and shows the up background, and a
		// second tap flips the order to descending. waitForGrid needs a fresh list each time, so
		// even an unchanged order must come from a new load.
		price.performClick();
		waitForGrid(grid, "[101, 102, 103, 104]");
		assertEquals(R.drawable.class_bg_up_pressed, shadowOf(price.getBackground()).getCreatedFromResId());
		price.performClick();
		waitForGrid(grid, "[104, 103, 102, 101]");
		assertEquals(R.drawable.class_bg_down_pressed, shadowOf(price.getBackground()).getCreatedFromResId());
		View sales = m.findViewById(R.id.market_saleVolumeLayout);
		// Switching to sales starts again at ascending and puts the price header back to its plain
		// down background.
		sales.performClick();
		waitForGrid(grid, "[101, 102, 103, 104]");
		assertEquals(R.drawable.class_bg_down, shadowOf(price.getBackground()).getCreatedFromResId());
		sales.performClick();
		waitForGrid(grid, "[104, 103, 102, 101]");

		// After the descending sales sort, cell 0 holds goods 104, and that is the id the detail
		// screen receives.
		tapItem(grid, 0);
		assertEquals("104", started(m, ProductDetailActivity.class).getStringExtra("productId"));

		// The header's category button opens the second-level dialog from inside the market
		// screen. Choosing cell 1 closes it and starts a new market screen showing goods 105 to
		// 108.
		withText(m.findViewById(R.id.market_header), "分类").performClick();
		Dialog d = waitForDialog("时令水果");
		icon((GridView) d.findViewById(R.id.view_pager_gridview_second_gv), 1, R.id.category_second_item_riv).performClick();
		assertFalse(d.isShowing());
		final GridView fruit = (GridView) next(m, MarketActivity.class).findViewById(R.id.marketProductListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter check keeps ids() from reading the new grid before its first load
				// arrives.
				return fruit.getAdapter() != null && ids(fruit).toString().equals("[105, 106, 107, 108]");
			}
		});
	}

	@Test
	public void centreEndsItsWaitOnBlankReplies() throws Exception {
		// The centre is started directly, so its first grid loads before the server is told to
		// send blank replies.
		MarketCenterActivity c = start(MarketCenterActivity.class);
		GridView first = grid((ViewPager) c.findViewById(R.id.marker_center_viewpager), 0, R.id.view_pager_gridview_gv);
		// From here the category call answers blank for child_list, so the icon tap below gets an
		// empty reply.
		ShopServer.start().on("app_category_main", "child_list", blank());
		icon(first, 1, R.id.category_item_riv).performClick();
		waitForIdle();
		// With a blank reply registered under an empty key, a newly started centre gets no pages,
		// and its pager never receives an adapter.
		ShopServer.start().on("app_category_main", "", blank());
		c = start(MarketCenterActivity.class);
		waitForIdle();
		assertEquals(null, ((ViewPager) c.findViewById(R.id.marker_center_viewpager)).getAdapter());
	}

	@Test
	public void marketWithoutCategoryShowsTheFirstPagesFirstCategory() throws Exception {
		home();
		// The market screen starts with no category extra and shows the first category of the
		// centre's first page, goods 101 to 104.
		GridView grid = waitForItems((GridView) start(MarketActivity.class).findViewById(R.id.marketProductListView), 4);
		assertEquals("[101, 102, 103, 104]", ids(grid).toString());
	}

	@Test
	public void marketGridLoadsTheNextPageOnScroll() throws Exception {
		// market(2, 0) opens icon 2's first sub-category, whose first page holds 10 goods. The
		// 11th, id 123, only arrives with the next page.
		final GridView grid = waitForItems((GridView) market(2, 0).findViewById(R.id.marketProductListView), 10);
		// a failed next page is asked for again on the next scroll
		scrollPastAFailure(grid, "app_category", "*", 11);
		assertEquals("123", ids(grid).get(10));
	}

	/** The market centre as the home screen's footer opens it. */
	static MarketCenterActivity centre() throws Exception {
		MainActivity home = home();
		// Tapping the footer's category button starts the centre, which next() then opens.
		click(home, R.id.goodCategory);
		return next(home, MarketCenterActivity.class);
	}

	/** The goods grid of the second-level category tapped in the first-level icon's dialog. */
	static MarketActivity market(int icon, int subIcon) throws Exception {
		MarketCenterActivity c = centre();
		icon(grid((ViewPager) c.findViewById(R.id.marker_center_viewpager), 0, R.id.view_pager_gridview_gv), icon,
				R.id.category_item_riv).performClick();
		// Waits for any dialog, because this helper serves every icon.
		Dialog d = waitForDialog("");
		icon((GridView) d.findViewById(R.id.view_pager_gridview_second_gv), subIcon, R.id.category_second_item_riv)
				.performClick();
		return next(c, MarketActivity.class);
	}

	static GridView grid(ViewPager pager, int page, int id) throws Exception {
		// A page's cells can't be read until its grid holds at least one item, so the helper waits
		// for one.
		return waitForItems((GridView) page(pager, page).findViewById(id), 1);
	}

	/** The icon of a grid cell, scrolled into view. */
	static View icon(GridView g, int position, int id) throws Exception {
		// setSelection scrolls the position into view, and idling the main looper lets the grid
		// lay out the new rows. The child index is then offset by the first visible position:
		// position 13 with row 8 first visible is child 5.
		g.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return g.getChildAt(position - g.getFirstVisiblePosition()).findViewById(id);
	}

	static void waitForGrid(final GridView grid, final String order) throws Exception {
		// The adapter's list as it stands now, or null before the first load. The wait passes only
		// on a different list object in the expected order, so a sort that hasn't yet replaced the
		// list doesn't count as done.
		final Object before = grid.getAdapter() == null ? null : ((com.priroren.adapter.MarketProductListAdapter) grid.getAdapter()).getList();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && ((com.priroren.adapter.MarketProductListAdapter) grid.getAdapter()).getList() != before
						&& ids(grid).toString().equals(order);
			}
		});
	}
}
