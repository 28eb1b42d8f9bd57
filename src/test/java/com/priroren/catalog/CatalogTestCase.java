/*
 * These are the catalogue tests' ways of moving through the screens. The helpers open the home
 * screen once its category pager is complete, wait for adapter views to hold items, tap items as a
 * user would, find a pager's page by its position, and scroll a list past a failed page load. ids
 * reads goods ids from a product list so tests can compare orders as strings.
 */
package com.priroren.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import org.robolectric.shadows.ShadowToast;

import com.priroren.AppContext;
import com.priroren.AppTestCase;
import com.priroren.R;
import com.priroren.bean.ProductList;
import com.priroren.ui.MainActivity;

import shop.ShopServer;

/** The catalogue tests' ways of moving through the screens. */
public abstract class CatalogTestCase extends AppTestCase {

	/** The home screen, as AppStartActivity opens it, once its rows and category pages are in. */
	protected static MainActivity home() throws Exception {
		final MainActivity a = start(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) a.findViewById(R.id.mainViewPager);
				// The home screen is ready when the pager has one page more than the category
				// count: the first page plus one per category.
				return AppContext.getInstance().getFirstPageBuilder() != null && p.getAdapter() != null
						&& p.getAdapter().getCount() == 1 + AppContext.getInstance().getFirstPageBuilder().getCategory_list().size();
			}
		});
		return a;
	}

	/** Waits until the adapter view shows at least n items laid out, and returns it. */
	protected static <V extends AdapterView<?>> V waitForItems(final V v, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Requiring laid-out children means tapItem will find a row view to pass.
				return v.getAdapter() != null && v.getAdapter().getCount() >= n && v.getChildCount() > 0;
			}
		});
		return v;
	}

	/** Taps the item at this position as a user's tap on its row does. */
	protected static void tapItem(AdapterView<?> v, int position) {
		// The row index is relative to the first visible position, so an off-screen position gives
		// a null row.
		View row = v.getChildAt(position - v.getFirstVisiblePosition());
		v.performItemClick(row, position, v.getAdapter().getItemId(position));
	}

	/** The pager's page at this position (ViewPager places page k at k widths). */
	static View page(final ViewPager pager, final int position) throws Exception {
		pager.setCurrentItem(position, false);
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View c = pager.getChildAt(i);
					// Pages are matched by their left offset rather than child order; for example,
					// page 2 sits at twice the pager's width. Requiring width > 0 waits for
					// layout.
					if (pager.getWidth() > 0 && c.getLeft() == position * pager.getWidth()) {
						found[0] = c;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Scrolls to the end while this call fails (a toast says so), then again until the view holds n items. */
	static void scrollPastAFailure(final AbsListView v, String file, String step, final int n) throws Exception {
		// The failing endpoint is set before the scroll to the end, so the next-page request fails
		// and toasts.
		ShopServer.start().on(file, step, down());
		ShadowToast.reset();
		v.setSelection(v.getCount() - 1);
		waitForToast("网络连接失败，请检查网络设置");
		// Once the server answers again, the test keeps scrolling to the end until the count
		// reaches n; for example, 10 loaded items plus one more page make 11.
		ShopServer.reset();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				v.setSelection(v.getCount() - 1);
				return v.getCount() == n;
			}
		});
	}

	static List<String> ids(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item must be a ProductList, otherwise the cast throws.
			out.add(((ProductList) list.getAdapter().getItem(i)).getGoods_id());
		}
		return out;
	}
}
