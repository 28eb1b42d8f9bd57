/*
 * Checks the pavilion list, a pavilion's page with its best-goods strip and category blocks, and
 * the full list that a block's more link opens. It also covers the breakfast and lunch zones, the
 * network-failure toasts, and whether MyGridView can lay out and draw sixteen cells. Intents carry
 * the state along the screens: the pavilion tap starts BreakfastPrefectureActivity with type 2 and
 * the pavilion name, and the more link passes type, name, step and category name on to
 * BreakfastDetailsActivity. The more() and cell() helpers reach into a block's views or start the
 * next screen from it.
 */
package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.ui.BreakfastDetailsActivity;
import com.priroren.ui.BreakfastPrefectureActivity;
import com.priroren.ui.LocalCharacteristicsActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.widget.HorizontalListView;
import com.priroren.widget.MyGridView;

import shop.ShopServer;

/** Issue 3 job 7: the pavilions, a pavilion's page and its details; the breakfast and lunch zones. */
public class PavilionTest extends CatalogTestCase {

	@Test
	public void pavilionToItsPageToDetailsToGoods() throws Exception {
		LocalCharacteristicsActivity l = start(LocalCharacteristicsActivity.class);
		GridView pavilions = waitForItems((GridView) l.findViewById(R.id.local_characteristic_gridview), 2);
		assertTrue(texts(pavilions).contains("五常特色馆\n烟台特色馆\n"));
		// Tapping the first pavilion's image starts its page, and the extras are checked before
		// the page is run from that same intent.
		pavilions.getChildAt(0).findViewById(R.id.h_imageView).performClick();
		Intent i = started(l, BreakfastPrefectureActivity.class);
		assertEquals(2, i.getIntExtra("type", 0));
		assertEquals("五常特色馆", i.getStringExtra("pravilion_name"));

		// Starting the page with the recorded intent runs it as if the tap had opened it.
		BreakfastPrefectureActivity p = start(BreakfastPrefectureActivity.class, i);
		HorizontalListView best = waitForItems((HorizontalListView) p.findViewById(R.id.optimalRecommend), 2);
		assertTrue(texts(best).startsWith("土鸡蛋\n￥20.00\n牛腩\n￥32.50\n"));
		tapItem(best, 1);
		assertEquals("112", started(p, ProductDetailActivity.class).getStringExtra("productId"));
		LinearLayout blocks = (LinearLayout) p.findViewById(R.id.breakfastLinear);
		assertEquals(2, blocks.getChildCount());
		// a block shows its first three goods; "more" only where there are more
		assertEquals("肉禽蛋\n更多>>\n土鸡蛋\n￥20.00\n五花肉\n￥27.50\n鸡胸肉\n￥30.00\n", texts(blocks.getChildAt(0)));
		// The second block's more link is hidden.
		assertEquals(View.GONE, blocks.getChildAt(1).findViewById(R.id.breakfast_more).getVisibility());
		// Cell 1 of the first block is goods 110.
		cell(blocks.getChildAt(0), 1).performClick();
		assertEquals("110", started(p, ProductDetailActivity.class).getStringExtra("productId"));

		// The details screen keeps the pavilion's type and name, takes the block's category as its
		// title, and lists all four of its goods instead of three.
		BreakfastDetailsActivity d = more(p, blocks.getChildAt(0));
		assertEquals(2, d.getIntent().getIntExtra("type", 0));
		assertEquals("五常特色馆", d.getIntent().getStringExtra("pravilion_name"));
		assertEquals("肉禽蛋", ((TextView) d.findViewById(R.id.breakfastDetail_title)).getText().toString());
		GridView all = waitForItems((GridView) d.findViewById(R.id.breakfast_gridview), 4);
		assertEquals(4, all.getCount());
		tapItem(all, 3);
		assertEquals("112", started(d, ProductDetailActivity.class).getStringExtra("productId"));

		// The back text finishes the page instead of starting another screen.
		withText(p.getWindow().getDecorView(), "返回").performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void breakfastAndLunchZonesOpenTheirBlocksInFull() throws Exception {
		// Each case holds the zone step, the category name, the step passed on to details, and the
		// expected goods text. Zone step 1 opens details with step 3, and zone step 2 with step 4.
		String[][] cases = { { "1", "果蔬", "3", "西红柿\n￥7.50\n黄瓜\n￥10.00\n红富士苹果\n￥12.00\n香蕉\n￥17.50\n" },
				{ "2", "荤菜", "4", "五花肉\n￥27.50\n鸡胸肉\n￥30.00\n牛腩\n￥32.50\n土鸡蛋\n￥20.00\n" } };
		for (String[] c : cases) {
			Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BreakfastPrefectureActivity.class);
			i.putExtra("step", c[0]);
			i.putExtra("type", 1);
			BreakfastPrefectureActivity p = start(BreakfastPrefectureActivity.class, i);
			waitForItems((HorizontalListView) p.findViewById(R.id.optimalRecommend), 2);
			LinearLayout blocks = (LinearLayout) p.findViewById(R.id.breakfastLinear);
			// The block to open depends on the zone: index 1 for step "1", index 0 otherwise.
			View block = blocks.getChildAt(c[0].equals("1") ? 1 : 0);
			BreakfastDetailsActivity d = more(p, block);
			assertEquals(c[2], d.getIntent().getStringExtra("step"));
			assertEquals(c[1], d.getIntent().getStringExtra("cat_name"));
			GridView all = waitForItems((GridView) d.findViewById(R.id.breakfast_gridview), 4);
			assertEquals(c[3], texts(all));
		}
	}

	@Test
	public void zoneAndDetailsSayWhenTheServerIsDown() throws Exception {
		// Every app_organic request fails from here, so both screens must show the same
		// network-failure toast.
		ShopServer.start().on("app_organic", "*", down());
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BreakfastPrefectureActivity.class);
		i.putExtra("step", "1");
		// The toast record is cleared before each start, so each wait sees only the toast of the
		// screen just started.
		ShadowToast.reset();
		start(BreakfastPrefectureActivity.class, i);
		waitForToast("网络连接失败，请检查网络设置");
		// The same intent is aimed at the details screen, with step changed to "3".
		i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), BreakfastDetailsActivity.class);
		i.putExtra("step", "3");
		ShadowToast.reset();
		start(BreakfastDetailsActivity.class, i);
		waitForToast("网络连接失败，请检查网络设置");
	}

	/** Taps the block's "more" link and opens the details screen it starts. */
	static BreakfastDetailsActivity more(Activity p, View block) {
		block.findViewById(R.id.breakfast_more).performClick();
		return next(p, BreakfastDetailsActivity.class);
	}

	/** The block's goods cell at this position. */
	static View cell(View block, int position) {
		// A block is read as a ViewGroup whose second child holds the goods cells, and a cell's
		// index is its position among them.
		return ((ViewGroup) ((ViewGroup) block).getChildAt(1)).getChildAt(position);
	}

	@Test
	public void aGridOfSixteenItemsDrawsOverItsBackground() throws Exception {
		// Sixteen identical items in four columns fill four rows.
		String[] items = new String[16];
		java.util.Arrays.fill(items, "馆");
		MyGridView grid = new MyGridView(RuntimeEnvironment.getApplication(), null);
		grid.setNumColumns(4);
		grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, items));
		// Exact specs of 480 by 800 fix the grid's size, so layout creates a child for each of the
		// 16 items. Drawing to a real bitmap canvas must then finish without throwing.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		assertEquals(16, grid.getChildCount());
		grid.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}
}
