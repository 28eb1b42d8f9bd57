/*
 * Tests for the health article screens. They filter and page the article list, open an article and
 * add its goods to the cart, race a cancelled search against a new one, and try an add while
 * logged out. Each test waits for a known row count before comparing the exact row text or the
 * test user's cart on the server.
 */
package com.priroren.content;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.ui.HealthDetailActivity;
import com.priroren.ui.HealthListActivity;
import com.priroren.ui.LoginActivity;

public class HealthTest extends ContentTestCase {

	/** Job 4: the home tile's articles: menus, title search, paging; an article's goods go into the cart. */
	@Test
	public void articlesFilterPageAndTheirGoodsGoIntoTheCart() throws Exception {
		login();
		HealthListActivity a = fromHome(R.id.regimenLayout, HealthListActivity.class);
		ListView list = waitForRows((ListView) view(a, R.id.healthListview), 5);
		dragToEnd(list);
		// One drag past the end loads a second page of 5, so the list holds 10.
		waitForRows(list, 10);

		// Position 1 of the first menu becomes the button's label and leaves 3 rows. Position 4 of
		// the second menu then narrows them to 1.
		choose(a, R.id.rqys, 1);
		assertEquals("老人", ((TextView) view(a, R.id.rqys)).getText().toString());
		waitForRows(list, 3);
		choose(a, R.id.sjbj, 4);
		waitForRows(list, 1);
		assertEquals("冬季喝牛肉汤进补|冬季 进补 牛肉\n", rows(list));
		// Both menus are set back to position 0 before the title search, so that search runs over
		// the whole article list.
		choose(a, R.id.sjbj, 0);
		choose(a, R.id.rqys, 0);
		waitForIdle();
		type(a, R.id.searchEditText, "水果");
		a.onSearchClick(null);
		waitForRows(list, 2);
		assertEquals("夏季吃水果消暑|夏季 水果\n糖尿病人怎么吃水果|糖尿病 水果\n", rows(list));

		// Row 0 of the two search results opens its article, whose goods list has two rows.
		tapRow(list, 0);
		HealthDetailActivity d = next(a, HealthDetailActivity.class);
		ListView goods = waitForRows((ListView) view(d, R.id.listview), 2);
		assertEquals("红富士苹果|12.00|加入购物车\n橙子|20.00|加入购物车\n", rows(goods));
		// Child 1 is the second goods row. Its goods id must be the first and only line in the
		// server cart.
		goods.getChildAt(1).findViewById(R.id.addToCart).performClick();
		waitForToast("已添加至购物车");
		assertEquals("107", serverUser(USER).cart.get(0).goods_id);
		assertEquals(1, serverUser(USER).cartCount());
	}

	/** A search whose dialog was cancelled answers after the next search began: only the next one's rows show. */
	@Test
	public void aCancelledSearchsLateReplyIsNotAddedToTheNewList() throws Exception {
		assertEquals("冬季喝牛肉汤进补|冬季 进补 牛肉\n女性冬季补血|女性 补血\n",
				searchTwiceCancellingTheFirst(start(HealthListActivity.class), R.id.healthListview, "水果", "冬季"));
	}

	/** Logged out, an article's add opens the login screen and sends nothing. */
	@Test
	public void addingWhileLoggedOutOpensTheLoginScreen() throws Exception {
		HealthListActivity a = start(HealthListActivity.class);
		// With nothing scrolled, position 4 is child 4, the fifth article.
		tapRow(waitForRows((ListView) view(a, R.id.healthListview), 5), 4);
		HealthDetailActivity d = next(a, HealthDetailActivity.class);
		ListView goods = waitForRows((ListView) view(d, R.id.listview), 2);
		assertEquals("黄瓜|10.00|加入购物车\n有机菠菜|4.00|加入购物车\n", rows(goods));
		goods.getChildAt(0).findViewById(R.id.addToCart).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		next(d, LoginActivity.class);
		// The server cart stays empty after the refused add.
		assertEquals(0, serverUser(USER).cartCount());
	}
}
