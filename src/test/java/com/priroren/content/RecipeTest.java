/*
 * Tests for the recipe screens. They cover the main list with paging and its category grid, and a
 * recipe's detail with its goods, total and two tabs. They also cover adds and add-all, logged in
 * and out, the searchable list with its filter menus, and the end of paging. Cart checks read the
 * server-side cart through cart(), which prints each line as goods id, "x" and quantity, in cart
 * order. For the refusal cases, Store.addToCart first puts 100 of goods 109 into the user's server
 * cart, and the next add of 109 is then expected to be refused.
 */
package com.priroren.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.ui.CookBookCategoryActivity;
import com.priroren.ui.CookBookMainActivity;
import com.priroren.ui.CookbookDetailActivity;
import com.priroren.ui.CookbookListActivity;
import com.priroren.ui.LoginActivity;

import shop.Data;
import shop.Store;

public class RecipeTest extends ContentTestCase {

	/** Job 1: the home tile's recipe list pages on, the category grid switches category, a row opens its recipe. */
	@Test
	public void recipeListPagesSwitchesCategoryAndOpensARecipe() throws Exception {
		CookBookMainActivity main = fromHome(R.id.cookbookLayout, CookBookMainActivity.class);
		ListView list = waitForRows((ListView) view(main, R.id.cookBookMainListview), 5);
		// Only the start of the first page is checked here. The row count was already fixed at 5
		// by the wait above.
		assertTrue(rows(list).startsWith("西红柿炒鸡蛋|西红柿 鸡蛋 家常\n红烧肉|"));
		dragToEnd(list);
		// One drag past the end loads a second page of 5, so the list holds 10.
		waitForRows(list, 10);

		main.toCategory(null);
		CookBookCategoryActivity cats = next(main, CookBookCategoryActivity.class);
		GridView grid = waitForRows((GridView) view(cats, R.id.cookBookCategory), 4);
		assertEquals("家常菜\n汤羹\n凉拌菜\n早餐\n", rows(grid));
		// Child 2 is the third category. Clicking its image finishes the grid and starts a new
		// main list holding only that category's recipes.
		grid.getChildAt(2).findViewById(R.id.category_item_riv).performClick();
		assertTrue(cats.isFinishing());
		CookBookMainActivity cold = next(cats, CookBookMainActivity.class);
		list = waitForRows((ListView) view(cold, R.id.cookBookMainListview), 2);
		assertEquals("拍黄瓜|黄瓜 凉菜\n凉拌菠菜|菠菜 凉菜\n", rows(list));

		// Position 1 is the second recipe of the two-row category list.
		tapRow(list, 1);
		CookbookDetailActivity detail = next(cold, CookbookDetailActivity.class);
		waitForRows((ListView) view(detail, R.id.listview), 1);
		assertTrue(rows((ListView) view(detail, R.id.listview)).startsWith("有机菠菜|"));
	}

	/** Job 2: the recipe's goods and total, one or all into the cart, the two tabs; logged out, the login screen. */
	@Test
	public void recipeDetailAddsItsGoodsToTheCart() throws Exception {
		login();
		CookbookDetailActivity d = detail(101);
		ListView goods = waitForRows((ListView) view(d, R.id.listview), 2);
		assertEquals("西红柿|500g|￥7.50|加入购物车\n土鸡蛋|500g|￥20.00|加入购物车\n", rows(goods));
		// The total is the sum of the two rows' prices: 7.50 + 20.00 = 27.50.
		assertEquals("27.50", ((TextView) view(d, R.id.cookbook_detail_total_money)).getText().toString());

		goods.getChildAt(0).findViewById(R.id.addToCart).performClick();
		waitForIdle();
		// A single add of the first goods makes one line, "102x1".
		assertEquals("102x1", cart());
		d.cookBookDetailAddAll(null);
		waitForToast("已全部添加至购物车");
		// Add-all adds each goods once more, so 102 rises to 2 and 109 is appended. The comparison
		// is exact, so line order on the server matters too.
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return cart().equals("102x2 109x1");
			}
		});

		View web = view(d, R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The food tab hides the web view, and the cheats tab shows it again.
		view(d, R.id.cookbook_detail_food).performClick();
		assertEquals(View.GONE, web.getVisibility());
		view(d, R.id.cookbook_detail_cheats).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		// The page last loaded carries the article_id 101 that detail() put in the Intent.
		assertEquals("http://www.shop.example/app_http/cook_article.php?article_id=101", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
	}

	/** Logged out, adding opens the login screen; a refusal shows the server's reason. */
	@Test
	public void addingShowsTheLoginScreenOrTheServersRefusal() throws Exception {
		CookbookDetailActivity d = detail(101);
		ListView goods = waitForRows((ListView) view(d, R.id.listview), 2);
		goods.getChildAt(1).findViewById(R.id.addToCart).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// After the login screen is taken, the same detail screen is reused for the logged-in add.
		next(d, LoginActivity.class);

		login();
		// The server cart is preloaded with 100 of goods 109, so the add of one more is refused
		// and the cart stays at "109x100".
		Store.addToCart(serverUser(USER), Data.goods("109"), 100, 20f, "0");
		goods.getChildAt(1).findViewById(R.id.addToCart).performClick();
		waitForToast("商品库存不足");
		assertEquals("109x100", cart());
	}

	/** Buy-all logged out opens the login screen once; when an add is refused it says so and claims nothing. */
	@Test
	public void buyAllLogsInOnceAndReportsARefusal() throws Exception {
		CookbookDetailActivity d = detail(101);
		waitForRows((ListView) view(d, R.id.listview), 2);
		d.cookBookDetailAddAll(null);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// Add-all covers two goods, yet only one screen starts. Once the login screen is taken,
		// nothing else is queued.
		started(d, LoginActivity.class);
		assertNull(shadowOf(d).getNextStartedActivity());

		login();
		Store.addToCart(serverUser(USER), Data.goods("109"), 100, 20f, "0");
		d.cookBookDetailAddAll(null);
		waitForToast("商品库存不足");
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The refusal of 109 does not stop goods 102 from being added after it, giving
				// "109x100 102x1". The all-added toast must not appear.
				return cart().equals("109x100 102x1") && !progressShowing();
			}
		});
		assertFalse(ShadowToast.showedToast("已全部添加至购物车"));
	}

	/** A search whose dialog was cancelled answers after the next search began: only the next one's rows show. */
	@Test
	public void aCancelledSearchsLateReplyIsNotAddedToTheNextSearch() throws Exception {
		assertEquals("红烧肉|五花肉 家常\n鱼香肉丝|五花肉 胡萝卜 川菜\n",
				searchTwiceCancellingTheFirst(start(CookbookListActivity.class), R.id.cookBookListview, "蛋", "肉"));
	}

	/** Job 3: CookbookListActivity started by an Intent: the four menus, the title search and paging. */
	@Test
	public void recipeSearchFiltersByMenusAndTitleAndPages() throws Exception {
		CookbookListActivity a = start(CookbookListActivity.class);
		ListView list = waitForRows((ListView) view(a, R.id.cookBookListview), 5);
		dragToEnd(list);
		waitForRows(list, 10);

		choose(a, R.id.caishi, 1);
		assertEquals("热菜", ((TextView) view(a, R.id.caishi)).getText().toString());
		// Position 1 of the dish menu leaves 5 rows. Position 2 of the taste menu narrows them to
		// 2.
		waitForRows(list, 5);
		choose(a, R.id.kouwei, 2);
		waitForRows(list, 2);
		assertEquals("西红柿炒鸡蛋|西红柿 鸡蛋 家常\n鱼香肉丝|五花肉 胡萝卜 川菜\n", rows(list));

		type(a, R.id.searchEditText, "蛋");
		// An Enter key release in the search field runs the title search, the same as the search
		// button does.
		view(a, R.id.searchEditText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitForRows(list, 1);
		assertEquals("西红柿炒鸡蛋|西红柿 鸡蛋 家常\n", rows(list));

		// Resetting both menus keeps the typed title text, so the result is the two rows that
		// match it in every category.
		choose(a, R.id.caishi, 0);
		choose(a, R.id.kouwei, 0);
		assertEquals("菜式", ((TextView) view(a, R.id.caishi)).getText().toString());
		waitForRows(list, 2);
		assertEquals("西红柿炒鸡蛋|西红柿 鸡蛋 家常\n番茄蛋花汤|西红柿 鸡蛋 汤\n", rows(list));
		tapRow(list, 1);
		// The detail screen is not built here. Only its Intent is read, and the -1 default makes a
		// missing article_id fail the check.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(108, i.getIntExtra("article_id", -1));
	}

	/** Paging stops at the last page; a search that finds nothing empties the list. */
	@Test
	public void pagingStopsAtTheLastPageAndAnEmptySearchClearsTheList() throws Exception {
		CookBookMainActivity main = start(CookBookMainActivity.class);
		ListView list = waitForRows((ListView) view(main, R.id.cookBookMainListview), 5);
		dragToEnd(list);
		waitForRows(list, 10);
		dragToEnd(list);
		// Pages of 5, 5 and 2 make 12.
		waitForRows(list, 12);
		dragToEnd(list);
		// A third drag at the last page loads nothing, shows no progress and leaves the count at
		// 12.
		assertFalse(progressShowing());
		assertEquals(12, list.getAdapter().getCount());

		CookbookListActivity a = start(CookbookListActivity.class);
		ListView found = waitForRows((ListView) view(a, R.id.cookBookListview), 5);
		type(a, R.id.searchEditText, "佛跳墙");
		a.onSearchClick(null);
		waitForIdle();
		// A search with no results clears the five rows shown before, rather than keeping them.
		assertEquals(0, found.getAdapter().getCount());
	}

	/**
	 * Opens the detail screen directly by article_id, skipping the lists.
	 */
	private static CookbookDetailActivity detail(int id) {
		return start(CookbookDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CookbookDetailActivity.class).putExtra("article_id", id));
	}

	/** The test user's cart on the server, e.g. "102x2 109x1". */
	private static String cart() {
		StringBuilder sb = new StringBuilder();
		for (Store.CartLine l : serverUser(USER).cart) {
			// A space goes only between lines, so an empty cart gives an empty string.
			sb.append(sb.length() > 0 ? " " : "").append(l.goods_id).append('x').append(l.number);
		}
		return sb.toString();
	}
}
