/*
 * These tests cover the home screen's product rows, banner, ad tiles, category pages and search
 * box. Each tap is checked by the activity it starts and its extras. Category pages are checked
 * for sorting, paging on scroll, adding to the cart, and recovery after failed calls. Failures
 * come from ShopServer endpoints: failNextCall fails every retry of one call, and sortBy waits for
 * a reloaded list in a given order.
 */
package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ProductList;
import com.priroren.net.AppClient;
import com.priroren.ui.BreakfastPrefectureActivity;
import com.priroren.ui.CctMainActivity;
import com.priroren.ui.LocalCharacteristicsActivity;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.MainActivity;
import com.priroren.ui.MarketActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.ui.SearchResultActivity;
import com.priroren.ui.WebViewActivity;
import com.priroren.widget.HorizontalListView;

import shop.Request;
import shop.ShopServer;
import shop.Store;

/** Issue 3 jobs 1-3: the home screen's rows, ads, category pages and search box. */
public class HomeTapsTest extends CatalogTestCase {

	@Test
	public void rowsBannerAndAdsOpenWhatTheyName() throws Exception {
		MainActivity a = home();
		// The two arrays run in parallel: the first item of row i opens the goods in goods[i].
		int[] rows = { R.id.secKillLv, R.id.saleLv, R.id.halfForSecLv, R.id.exchangeBuyLv, R.id.buy_presentLv };
		String[] goods = { "105", "106", "109", "111", "110" };
		for (int i = 0; i < rows.length; i++) {
			tapItem(waitForItems((HorizontalListView) a.findViewById(rows[i]), 1), 0);
			assertEquals(goods[i], started(a, ProductDetailActivity.class).getStringExtra("productId"));
		}
		// The banner's ViewPager is child 0 of the sliding play view.
		ViewPager banner = (ViewPager) ((AbSlidingPlayView) a.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
		page(banner, 0).performClick();
		assertEquals("2", started(a, MarketActivity.class).getStringExtra("cate_id"));
		page(banner, 1).performClick();
		assertEquals("101", started(a, ProductDetailActivity.class).getStringExtra("productId"));
		page(banner, 2).performClick();
		Intent web = started(a, WebViewActivity.class);
		assertEquals("http://www.shop.example/about.html", web.getStringExtra("url"));
		// The intent is started again as a real WebViewActivity to check that its WebView loads
		// the URL it was given.
		WebView wv = (WebView) first(start(WebViewActivity.class, web).getWindow().getDecorView(), WebView.class);
		assertEquals("http://www.shop.example/about.html", shadowOf(wv).getLastLoadedUrl());

		click(a, R.id.mAdvertisementPromoteView_1);
		started(a, CctMainActivity.class);
		click(a, R.id.mAdvertisementPromoteView_2);
		assertEquals("3", started(a, MarketActivity.class).getStringExtra("cate_id"));
		click(a, R.id.mAdvertisementPrefectureView_2);
		Intent zone = started(a, BreakfastPrefectureActivity.class);
		assertEquals("2", zone.getStringExtra("step"));
		assertEquals(1, zone.getIntExtra("type", 0));
		click(a, R.id.mAdvertisementPrefectureView_3);
		started(a, LocalCharacteristicsActivity.class);
	}

	@Test
	public void anAdOfAnUnknownKindOpensNothing() throws Exception {
		MainActivity a = home();
		AbSlidingPlayView play = (AbSlidingPlayView) a.findViewById(R.id.mAbSlidingPlayView);
		// An ad with a kind the app doesn't act on is set into the banner, and the promote ad
		// behind tile 2 is given the same kind.
		HashMap<String, String> ad = new HashMap<String, String>();
		ad.put("act_range", "3");
		ad.put("forward", "7");
		ArrayList<HashMap<String, String>> ads = new ArrayList<HashMap<String, String>>();
		ads.add(ad);
		play.setViewPageAdapterData(ads);
		page((ViewPager) play.getChildAt(0), 0).performClick();
		AppContext.getInstance().getFirstPageBuilder().getAppIndexAdPromotes().get(1).setAct_range("3");
		click(a, R.id.mAdvertisementPromoteView_2);
		// The single null check covers both taps, so neither the banner page nor the tile started
		// an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aHomePageThatFailsAtStartIsBuiltOnTheNextVisit() throws Exception {
		// Every try of the first home-page call fails, so setup ends with the failure toast.
		failNextCall("app_index");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitForToast("网络连接失败，请检查网络设置");
		// Pausing and resuming counts as the next visit and builds the pager again.
		c.pause().resume();
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.mainViewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 5;
			}
		});
	}

	@Test
	public void aCategoryWhoseFirstPageFailsKeepsItsPlace() throws Exception {
		// Only the first category request fails, and it is the one for the first category's page,
		// so the second category loads normally.
		failNextCall("app_category");
		ViewPager pager = (ViewPager) home().findViewById(R.id.mainViewPager);
		View fruit = page(pager, 2);
		assertEquals("时令水果", ((android.widget.TextView) fruit.findViewById(R.id.headerTextView)).getText().toString());
		ListView list = waitForItems((ListView) fruit.findViewById(R.id.productListView), 4);
		sortBy(list, fruit.findViewById(R.id.pager_saleVolumeLayout), "[108, 107, 106, 105]");
		// the failed category's page is there, empty; a sort loads it
		View greens = page(pager, 1);
		assertEquals("新鲜蔬菜", ((android.widget.TextView) greens.findViewById(R.id.headerTextView)).getText().toString());
		list = (ListView) greens.findViewById(R.id.productListView);
		// The failed category's list is empty until a sort requests it again.
		assertEquals(0, list.getCount());
		sortBy(list, greens.findViewById(R.id.pager_saleVolumeLayout), "[104, 103, 102, 101]");
	}

	@Test
	public void aNextPageThatFailsIsAskedAgainOnTheNextScroll() throws Exception {
		ViewPager pager = (ViewPager) home().findViewById(R.id.mainViewPager);
		final ListView list = waitForItems((ListView) page(pager, 4).findViewById(R.id.productListView), 10);
		scrollPastAFailure(list, "app_category", "*", 11);
		assertEquals("123", ids(list).get(10));
	}

	@Test
	public void scrollingACategoryToItsEndLoadsTheNextPage() throws Exception {
		ViewPager pager = (ViewPager) home().findViewById(R.id.mainViewPager);
		pager.setCurrentItem(4, false);
		// Scrolling to the last row of the 10 loaded items loads an 11th, item 123.
		final ListView list = waitForItems((ListView) page(pager, 4).findViewById(R.id.productListView), 10);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(list.getCount() - 1);
				return list.getCount() == 11;
			}
		});
		assertEquals("123", ids(list).get(10));
	}

	@Test
	public void aSortedCategoryAsksItsNextPagesInThatOrder() throws Exception {
		ViewPager pager = (ViewPager) home().findViewById(R.id.mainViewPager);
		View page = page(pager, 4);
		final ListView list = waitForItems((ListView) page.findViewById(R.id.productListView), 10);
		// Sorting by sales volume puts items in descending id order, so the next page must
		// continue with 113.
		sortBy(list, page.findViewById(R.id.pager_saleVolumeLayout), "[123, 122, 121, 120, 119, 118, 117, 116, 115, 114]");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(list.getCount() - 1);
				return list.getCount() == 11;
			}
		});
		assertEquals("[123, 122, 121, 120, 119, 118, 117, 116, 115, 114, 113]", ids(list).toString());
	}

	@Test
	public void aMarketOpenedFromTheBannerShowsNoEmptyCategoryDialog() throws Exception {
		MainActivity a = home();
		page((ViewPager) ((AbSlidingPlayView) a.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0), 0).performClick();
		MarketActivity m = next(a, MarketActivity.class);
		waitForIdle();
		// The dialog count is taken before tapping 分类, and it must be unchanged after the tap.
		int shown = ShadowDialog.getShownDialogs().size();
		withText(m.findViewById(R.id.market_header), "分类").performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void categoryPageListsSortsAndAddsToCart() throws Exception {
		MainActivity a = home();
		ViewPager pager = (ViewPager) a.findViewById(R.id.mainViewPager);
		pager.setCurrentItem(1, false);
		View page = page(pager, 1);
		assertEquals("新鲜蔬菜", ((android.widget.TextView) page.findViewById(R.id.headerTextView)).getText().toString());
		final ListView list = waitForItems((ListView) page.findViewById(R.id.productListView), 4);
		assertEquals("[101, 102, 103, 104]", ids(list).toString());

		// Each header toggles its order: sales volume goes descending then ascending, and comments
		// go ascending then descending.
		sortBy(list, page.findViewById(R.id.pager_saleVolumeLayout), "[104, 103, 102, 101]");
		sortBy(list, page.findViewById(R.id.pager_saleVolumeLayout), "[101, 102, 103, 104]");
		sortBy(list, page.findViewById(R.id.pager_commentLayout), "[101, 102, 103, 104]");
		sortBy(list, page.findViewById(R.id.pager_commentLayout), "[104, 103, 102, 101]");

		ShadowToast.reset();
		// Row 0 is 104 after the last sort. Logged out, the tap toasts and starts the login
		// screen; after login, the same tap adds 104.
		list.getChildAt(0).findViewById(R.id.putIntoCartBtn).performClick();
		waitForToast("请先登录");
		started(a, LoginActivity.class);
		login();
		list.getChildAt(0).findViewById(R.id.putIntoCartBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return serverUser(USER).cartCount() == 1;
			}
		});
		assertEquals("104", serverUser(USER).cart.get(0).goods_id);
		waitForText((android.widget.TextView) a.findViewById(R.id.cartNumTextView));
		assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.cartNumTextView)).getText().toString());
	}

	@Test
	public void searchBoxOpensPagedResults() throws Exception {
		MainActivity a = home();
		EditText box = (EditText) a.findViewById(R.id.search_edit);
		box.setText("菠菜");
		click(a, R.id.search_cancel);
		// The cancel button clears the box, and a blank query starts nothing.
		assertEquals("", box.getText().toString());
		box.setText("   ");
		click(a, R.id.search_ok);
		assertNull(shadowOf(a).getNextStartedActivity());

		box.setText("苹果");
		// Both halves of the Enter key press are dispatched, and together they start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("苹果", started(a, SearchResultActivity.class).getStringExtra("searchContent"));

		box.setText("产地直供");
		click(a, R.id.search_ok);
		SearchResultActivity r = next(a, SearchResultActivity.class);
		final ListView list = waitForItems((ListView) r.findViewById(R.id.productListView), 5);
		assertEquals("搜索结果", ((android.widget.TextView) r.findViewById(R.id.headerTextView)).getText().toString());
		assertEquals(View.GONE, r.findViewById(R.id.pager_saleVolumeLayout).getVisibility());
		// scrolling to the last row loads the next page until all 12 matches are in, each once
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(list.getCount() - 1);
				return list.getCount() == 12;
			}
		});
		// The short sleep and idle let any further page request run, so a duplicated page would
		// show up in the id list.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> want = new ArrayList<String>();
		for (int i = 101; i <= 112; i++) {
			want.add(String.valueOf(i));
		}
		assertEquals(want, ids(list));
		tapItem(list, list.getCount() - 1);
		assertEquals("112", started(r, ProductDetailActivity.class).getStringExtra("productId"));
	}

	/** The next call to this file fails as a lost connection does (each of the app's tries), then all answer again. */
	static void failNextCall(String file) throws Exception {
		ShopServer.start().on(file, "*", new ShopServer.Endpoint() {
			// The count is kept across the app's retries. On the RETRY_TIME-th try the server is
			// reset, so later calls succeed, but that try still throws, so every try of this call
			// fails.
			int tries;

			public Object handle(Request r) throws Exception {
				if (++tries == AppClient.RETRY_TIME) {
					ShopServer.reset();
				}
				throw new IOException("connection lost");
			}
		});
	}

	/** Taps a sort header and waits for the reloaded list in this order. */
	static void sortBy(final ListView list, View header, final String order) throws Exception {
		// The old list object is kept so the wait needs a new list, not just the right order;
		// sorting by comments first gives [101, 102, 103, 104], the same order as before.
		final Object before = ((com.priroren.adapter.ProductListAdapter) list.getAdapter()).getList();
		header.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((com.priroren.adapter.ProductListAdapter) list.getAdapter()).getList() != before
						&& ids(list).toString().equals(order);
			}
		});
	}
}
