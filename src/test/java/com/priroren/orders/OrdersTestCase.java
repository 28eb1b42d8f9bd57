/*
 * Helpers shared by the order and money tests, all static and built on the waitFor and layout of
 * AppTestCase. waitRows, row and scrollToEnd drive a ListView as a user would, so further pages
 * load through the list's own scroll listener. placeOrder goes through the same client calls as
 * checkout and reads the new id from the reply. serverOrder and url read state directly from the
 * server records and from a view.
 */
package com.priroren.orders;

import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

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

	/** The address of the picture a RemoteImageView shows. */
	protected static String url(View v) {
		// Reads the private field mUrl by reflection; renaming that field breaks every test that
		// calls this.
		return ReflectionHelpers.getField((RemoteImageView) v, "mUrl");
	}

	/** Lays the list out on a phone-sized area and waits until it has at least n rows of data and shows a row. */
	protected static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				layout(lv);
				// A null adapter means the screen has not bound data yet. childCount > 0 ensures
				// layout made at least one row view for row() to return.
				return lv.getAdapter() != null && lv.getAdapter().getCount() >= n && lv.getChildCount() > 0;
			}
		});
	}

	/** The row view of the list's item at this position (scrolled into view). */
	protected static View row(ListView lv, int position) {
		lv.setSelection(position);
		layout(lv);
		// Children are indexed from the first visible position. For example, position 11 with
		// first visible 5 is child 6.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Scrolls to the last row and lets the list come to rest there, as a fling to the end does. */
	protected static void scrollToEnd(ListView lv) {
		row(lv, lv.getCount() - 1);
		// The scroll listener is called directly with SCROLL_STATE_IDLE. That state change is what
		// lets the screen decide to load its next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until no dialog at all is showing (the last request has answered and nothing asks the user). */
	protected static void waitForNoDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d == null || !d.isShowing();
			}
		});
	}

	/** Places an order of one of each goods as checkout does (the app's add-to-cart and commit calls); returns its id. */
	protected static String placeOrder(String payId, String bonusId, String points, String money, String... goods) throws Exception {
		String uid = String.valueOf(AppContext.getInstance().getLoginUser().getUser_id());
		for (String g : goods) {
			// Each goods is added with quantity 1 and card id 0.
			AppClient.getAddToCart(uid, g, "1", 0);
		}
		// payId, bonusId, points and money are passed through as given; the other arguments are
		// fixed delivery details for the logged-in user.
		CommitParam p = new CommitParam(uid, AppContext.getInstance().getMD5Password(), "3545", "张三", "13800000000", "201900", "",
				"友谊路1号", "2099-01-01", "0", payId, bonusId, points, money, "");
		String answer = AppClient.commitBill(new Gson().toJson(p));
		// The reply must be a JSON object holding order_id; anything else throws here.
		return JsonParser.parseString(answer).getAsJsonObject().get("order_id").getAsString();
	}

	/** The stand-in's order with this id. */
	protected static Map<String, Object> serverOrder(String id) {
		// A linear search of CartApi.orders by order_id, returning null when no order has this id.
		for (Map<String, Object> o : CartApi.orders) {
			if (o.get("order_id").equals(id)) {
				return o;
			}
		}
		return null;
	}
}
