/*
 * Tests of the home screen. They cover the auto-advancing banner, the promotion images, five
 * horizontal goods rows, the main pager's category pages, and a finger tap on a row item. home()
 * builds MainActivity from the launch Intent and waits until the main pager has five pages. row()
 * waits for a horizontal row to show exactly the given texts. category() brings one pager page on
 * screen and checks its header, its goods ids in adapter order and the texts of its first row.
 */
package com.priroren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.priroren.AppTestCase;
import com.priroren.R;
import com.priroren.bean.ProductList;
import com.priroren.ui.MainActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.widget.HorizontalListView;

/** Issue 2, job "Home screen": what MainActivity shows from the stand-in's home page and category lists. */
public class HomeTest extends AppTestCase {

	/** The home screen as the splash opens it, once every category page is in. */
	static MainActivity home() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so layout and
		// adapters exist before the wait.
		final MainActivity a = Robolectric.buildActivity(MainActivity.class, StartTest.launch()).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.mainViewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 5;
			}
		});
		return a;
	}

	@Test
	public void showsBannerTilesRowsAndOnePagePerCategory() throws Exception {
		final MainActivity a = home();

		ViewPager banner = (ViewPager) ((AbSlidingPlayView) a.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(0, banner.getCurrentItem());
		// Five seconds of idle main-looper time advances the banner by exactly one page, from 0 to
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());

		ImageView promote1 = (ImageView) a.findViewById(R.id.mAdvertisementPromoteView_1);
		// The first promote image comes from a local drawable. The other four are only awaited
		// until they hold some drawable.
		assertEquals(R.drawable.cct_logo, shadowOf(promote1.getDrawable()).getCreatedFromResId());
		for (final int id : new int[] { R.id.mAdvertisementPromoteView_2, R.id.mAdvertisementPrefectureView_1,
				R.id.mAdvertisementPrefectureView_2, R.id.mAdvertisementPrefectureView_3 }) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ((ImageView) a.findViewById(id)).getDrawable() != null;
				}
			});
		}

		row(a, R.id.secKillLv, "红富士苹果\n￥12.00\n有机菠菜\n￥3.00\n");
		row(a, R.id.saleLv, "香蕉\n￥6.00\n西红柿\n￥6.50\n");
		row(a, R.id.halfForSecLv, "土鸡蛋\n￥15.00\n橙子\n￥15.00\n");
		row(a, R.id.exchangeBuyLv, "鸡胸肉\n￥30.00\n葡萄\n￥22.50\n");
		row(a, R.id.buy_presentLv, "五花肉\n￥27.50\n牛腩\n￥32.50\n");
		assertEquals(View.VISIBLE, a.findViewById(R.id.exchangeBuyLvLL).getVisibility());

		ViewPager pager = (ViewPager) a.findViewById(R.id.mainViewPager);
		// Pages 1 to 3 each hold four goods in id order. The first row's texts are matched as a
		// substring.
		category(pager, 1, "新鲜蔬菜", "[101, 102, 103, 104]", "有机菠菜\n500g\n有机菠菜，产地直供\n￥4.00\n配送时间:  次日达\n");
		category(pager, 2, "时令水果", "[105, 106, 107, 108]", "红富士苹果\n500g\n红富士苹果，产地直供\n￥12.00\n");
		category(pager, 3, "肉禽蛋品", "[109, 110, 111, 112]", "土鸡蛋\n500g\n土鸡蛋，产地直供\n￥20.00\n");
	}

	@Test
	public void aFingerTapOnARowItemOpensThatGoods() throws Exception {
		MainActivity a = home();
		final HorizontalListView row = (HorizontalListView) a.findViewById(R.id.saleLv);
		row(a, R.id.saleLv, "香蕉\n￥6.00\n西红柿\n￥6.50\n");
		View second = row.getChildAt(1);
		// The tap point is the middle of the second child, in the row's own coordinates.
		float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up 50 ms later at the same point, with no move between them, make a tap
		// rather than a scroll.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// An idle second lets any delayed click handling run before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The sale row's second item is goods 102, passed as a string extra.
		assertEquals("102", detail.getStringExtra("productId"));
	}

	/** The horizontal row shows these names and prices, in this order. */
	private static void row(MainActivity a, int id, final String shown) throws Exception {
		final HorizontalListView row = (HorizontalListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(row).equals(shown);
			}
		});
	}

	/** Swipes the home pager to a category page and checks its header and goods (ids, first row's texts). */
	private static void category(final ViewPager pager, final int position, String name, String ids, String firstRow)
			throws Exception {
		// false jumps to the page without a scroll animation.
		pager.setCurrentItem(position, false);
		// A one-element array, so the anonymous Callable can hand back the page it finds.
		final ViewGroup[] page = new ViewGroup[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View c = pager.getChildAt(i);
					// Pages sit side by side, so page n's left edge is n times the pager width. A
					// width of 0 means no layout yet, and every child would sit at 0.
					if (pager.getWidth() > 0 && c.getLeft() == position * pager.getWidth()) {
						page[0] = (ViewGroup) c;
					}
				}
				// The page counts as found only once its list has child rows, so getChildAt(0)
				// below has a view.
				return page[0] != null && ((ListView) page[0].findViewById(R.id.productListView)).getChildCount() > 0;
			}
		});
		assertEquals(name, ((TextView) page[0].findViewById(R.id.headerTextView)).getText().toString());
		ListView list = (ListView) page[0].findViewById(R.id.productListView);
		List<String> got = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The ids come from the adapter's ProductList items, so every goods on the page
			// counts, not only the ones laid out.
			got.add(((ProductList) list.getAdapter().getItem(i)).getGoods_id());
		}
		assertEquals(ids, got.toString());
		// Contains rather than equals, since the row may hold more texts. On failure the message
		// shows the row's actual texts.
		assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains(firstRow));
	}
}
