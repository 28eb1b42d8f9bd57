/*
 * Covers the search screen reached from the market centre: stored history, the server's hot
 * keywords, clearing, blank input, no-result toasts, and result paging that asks again after a
 * failure. History lives in the AppData preferences under SearchWord. A search saves its word
 * there, and the history list shows it after the screen pauses and resumes. rows() reads the
 * list's items as maps and joins their name values, one per line, so a whole list can be compared
 * as one string.
 */
package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.priroren.R;
import com.priroren.ui.MarketCenterActivity;
import com.priroren.ui.SearchActivity;
import com.priroren.ui.SearchResultActivity;

import shop.ShopServer;

/** Issue 3 job 5: the search screen's history, hot keywords and search. */
public class SearchTest extends CatalogTestCase {

	@Test
	public void historyHotKeywordsAndSearch() throws Exception {
		MarketCenterActivity c = start(MarketCenterActivity.class);
		click(c, R.id.market_center_layout_search);
		// Built with a controller, so the search screen can be paused and resumed later to show
		// its history.
		ActivityController<SearchActivity> sc = Robolectric.buildActivity(SearchActivity.class,
				started(c, SearchActivity.class)).setup();
		final SearchActivity s = sc.get();
		final ListView list = (ListView) s.findViewById(R.id.search_listview);
		EditText box = (EditText) s.findViewById(R.id.search_editview);
		// There is no history yet, so the list starts empty.
		assertEquals(0, list.getCount());

		box.setText("葡萄");
		click(s, R.id.search_commit);
		Intent i = started(s, SearchResultActivity.class);
		assertEquals("葡萄", i.getStringExtra("searchContent"));
		// The result screen runs from the recorded intent and finds a single goods item, 108.
		SearchResultActivity r = start(SearchResultActivity.class, i);
		assertEquals("[108]", ids(waitForItems((ListView) r.findViewById(R.id.productListView), 1)).toString());

		// The new word appears in the history only after the pause and resume.
		sc.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).equals("葡萄\n");
			}
		});
		// The clear button empties the box, and tapping a history row puts its word back.
		click(s, R.id.search_et_clear);
		assertEquals("", box.getText().toString());
		tapItem(list, 0);
		assertEquals("葡萄", box.getText().toString());

		// the server's hot keywords, counting the search just made
		click(s, R.id.search_switch_hot);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).equals("苹果\n牛腩\n鸡蛋\n菠菜\n香蕉\n葡萄\n");
			}
		});
		// Back on history, the list shows the stored word again. Clearing the history empties the
		// list and stores an empty string, not null, under SearchWord.
		click(s, R.id.search_switch_log);
		assertEquals("葡萄\n", rows(list));
		click(s, R.id.search_clear);
		assertEquals(0, list.getCount());
		assertEquals("", s.getSharedPreferences("AppData", Context.MODE_PRIVATE).getString("SearchWord", null));
	}

	@Test
	public void blankQueryStaysAndUnmatchedSaysNoResult() throws Exception {
		SearchActivity s = start(SearchActivity.class);
		((EditText) s.findViewById(R.id.search_editview)).setText("  ");
		// Two spaces count as blank: no screen starts and nothing is written to the history.
		click(s, R.id.search_commit);
		assertEquals(null, org.robolectric.Shadows.shadowOf(s).getNextStartedActivity());
		assertEquals("", s.getSharedPreferences("AppData", Context.MODE_PRIVATE).getString("SearchWord", ""));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		i.putExtra("searchContent", "榴莲");
		ShadowToast.reset();
		SearchResultActivity r = start(SearchResultActivity.class, i);
		// A word with no matches ends with the no-result toast and a list with no adapter.
		waitForToast("无结果");
		assertTrue(((ListView) r.findViewById(R.id.productListView)).getAdapter() == null);

		// a blank reply finds nothing either
		ShopServer.start().on("app_search", "", blank());
		i.putExtra("searchContent", "葡萄");
		ShadowToast.reset();
		start(SearchResultActivity.class, i);
		waitForToast("无结果");
	}

	@Test
	public void scrollingAsksForEachPageOnceAndAgainAfterAFailure() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		i.putExtra("searchContent", "产地直供");
		final ListView list = waitForItems((ListView) start(SearchResultActivity.class, i).findViewById(R.id.productListView), 5);
		// The first page holds 5 results. After scrolling past one failed request, the list must
		// still hold all 12 ids, in order and each only once.
		scrollPastAFailure(list, "app_search", "", 12);
		assertEquals("[101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112]", ids(list).toString());
	}

	/** The words the list shows, one a line. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each item is a map, and its name value is the word the row shows.
			sb.append(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("name")).append('\n');
		}
		return sb.toString();
	}
}
