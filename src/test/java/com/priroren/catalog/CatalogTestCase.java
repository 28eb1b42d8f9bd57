package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priroren.AppContext;
import com.priroren.AppTestCase;
import com.priroren.R;
import com.priroren.bean.ProductList;
import com.priroren.ui.MainActivity;

/** The catalogue tests' ways of moving through the screens. */
public abstract class CatalogTestCase extends AppTestCase {

	/** The home screen, as AppStartActivity opens it, once its rows and category pages are in. */
	protected static MainActivity home() throws Exception {
		final MainActivity a = start(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) a.findViewById(R.id.mainViewPager);
				return AppContext.getInstance().getFirstPageBuilder() != null && p.getAdapter() != null
						&& p.getAdapter().getCount() == 1 + AppContext.getInstance().getFirstPageBuilder().getCategory_list().size();
			}
		});
		return a;
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The Intent that the activity started last, checked to name the expected screen. */
	protected static Intent started(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** Builds the screen that the activity started last, with the Intent it was started with. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return start(expected, started(from, expected));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the adapter view shows at least n items laid out, and returns it. */
	protected static <V extends AdapterView<?>> V waitForItems(final V v, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getAdapter() != null && v.getAdapter().getCount() >= n && v.getChildCount() > 0;
			}
		});
		return v;
	}

	/** Taps the item at this position as a user's tap on its row does. */
	protected static void tapItem(AdapterView<?> v, int position) {
		View row = v.getChildAt(position - v.getFirstVisiblePosition());
		v.performItemClick(row, position, v.getAdapter().getItemId(position));
	}

	/** The view under a root that shows this text, or null. */
	protected static View withText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	protected static void waitForToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a shown dialog (not a progress one) whose texts hold this part; "" for any. */
	protected static Dialog waitForDialog(final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog)
						&& texts(d.getWindow().getDecorView()).contains(part);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until no progress dialog is showing. */
	protected static void waitForIdle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return !(d instanceof android.app.ProgressDialog) || !d.isShowing();
			}
		});
	}

	/** The pager's page at this position (ViewPager places page k at k widths). */
	static View page(final ViewPager pager, final int position) throws Exception {
		pager.setCurrentItem(position, false);
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View c = pager.getChildAt(i);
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

	static View first(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static List<String> ids(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((ProductList) list.getAdapter().getItem(i)).getGoods_id());
		}
		return out;
	}
}
