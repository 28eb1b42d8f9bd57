package com.priroren.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.priroren.AppContext;
import com.priroren.AppTestCase;
import com.priroren.bean.CommitParam;
import com.priroren.net.AppClient;
import com.priroren.widget.RemoteImageView;

import shop.CartApi;

/** Steps shared by the order and account-money tests. */
public abstract class OrdersTestCase extends AppTestCase {

	/** Starts a screen as its starter in the app does, with no extras. */
	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The intent of the screen the activity started last, checked to be of that class. */
	protected static Intent started(Activity from, Class<?> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The screen the activity started last, built with the intent it was given. */
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		return start(c, started(from, c));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the view showing this text (a button with an android:onClick). */
	protected static void clickText(Activity a, String text) {
		withText(a, text).performClick();
	}

	protected static View withText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		return v;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The address of the picture a RemoteImageView shows. */
	protected static String url(View v) {
		return ReflectionHelpers.getField((RemoteImageView) v, "mUrl");
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lays the list out on a phone-sized area and waits until it has at least n rows of data and shows a row. */
	protected static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				layout(lv);
				return lv.getAdapter() != null && lv.getAdapter().getCount() >= n && lv.getChildCount() > 0;
			}
		});
	}

	protected static void layout(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
	}

	/** The row view of the list's item at this position (scrolled into view). */
	protected static View row(ListView lv, int position) {
		lv.setSelection(position);
		layout(lv);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Scrolls to the last row and lets the list come to rest there, as a fling to the end does. */
	protected static void scrollToEnd(ListView lv) {
		row(lv, lv.getCount() - 1);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the view and waits for the toast with this text. */
	protected static void tapForToast(View v, String toast) throws Exception {
		ShadowToast.reset();
		v.performClick();
		waitForToast(toast);
	}

	protected static void waitForToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a showing dialog whose texts contain this. */
	protected static void waitForDialog(final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(part);
			}
		});
	}

	protected static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** No dialog is showing (the last request has answered). */
	protected static void waitIdle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d == null || !d.isShowing();
			}
		});
	}

	/** Places an order of one of each goods as checkout does (the app's add-to-cart and commit calls); returns its id. */
	protected static String placeOrder(String payId, String bonusId, String points, String money, String... goods) throws Exception {
		String uid = String.valueOf(AppContext.getInstance().getUser_2().getUser_id());
		for (String g : goods) {
			AppClient.getAddToCart(uid, g, "1", 0);
		}
		CommitParam p = new CommitParam(uid, AppContext.getInstance().getMD5Password(), "3545", "张三", "13800000000", "201900", "",
				"友谊路1号", "2099-01-01", "0", payId, bonusId, points, money, "");
		String answer = AppClient.commitBill(new Gson().toJson(p));
		return JsonParser.parseString(answer).getAsJsonObject().get("order_id").getAsString();
	}

	/** The system's media store, into which a camera intent's file output is scanned (absent under Robolectric). */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return b;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The stand-in's order with this id. */
	protected static Map<String, Object> serverOrder(String id) {
		for (Map<String, Object> o : CartApi.orders) {
			if (o.get("order_id").equals(id)) {
				return o;
			}
		}
		return null;
	}
}
