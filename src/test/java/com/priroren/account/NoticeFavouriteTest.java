/*
 * Tests two lists in the user center: notices with their read state, and favourites loaded page by
 * page. Rows are read by asking the adapter for a new row view and joining its texts, so a row's
 * whole content is compared as one string. The notice test pauses and resumes the list through its
 * controller to see the read mark after a notice is opened. The favourite test makes the second
 * page fail once and then load, sending scroll events to the list's listener directly.
 */
package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.ui.FavoriteListActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.ui.UserCenterNewActivity;
import com.priroren.ui.UserCenterNoticeActivity;
import com.priroren.ui.UserCenterNoticeDetailActivity;

import shop.ShopServer;

public class NoticeFavouriteTest extends AccountTestCase {

	@Test
	public void noticesShowTheirReadStateAndOpeningOneShowsItsPageAndMarksItRead() throws Exception {
		login();
		UserCenterNewActivity center = start(UserCenterNewActivity.class);
		click(center, R.id.user_center_main_layout_my_notice);
		// The controller is kept so the list screen can be paused and resumed after the detail has
		// opened.
		ActivityController<UserCenterNoticeActivity> c = nextController(center, UserCenterNoticeActivity.class);
		ListView list = (ListView) c.get().findViewById(R.id.user_center_notice_list);
		waitForRows(list, 3);
		assertEquals("夏季时令水果上市\n2014-06-10\n未读\n", texts(row(list, 0)));
		assertEquals("端午节期间配送安排\n2014-05-28\n未读\n", texts(row(list, 1)));

		// The click goes to the layout inside the row, the view that opens the detail.
		row(list, 0).findViewById(R.id.listview_item_notice_layout).performClick();
		UserCenterNoticeDetailActivity detail = next(c.get(), UserCenterNoticeDetailActivity.class);
		// The first row's notice reaches the detail screen as the string extra "data".
		assertEquals("2", detail.getIntent().getStringExtra("data"));
		final WebView page = (WebView) detail.findViewById(R.id.user_center_notice_detail_webview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "http://www.shop.example/notice/2.html".equals(shadowOf(page).getLastLoadedUrl());
			}
		});

		// Pausing and resuming makes the list load again; the first row must then show as read
		// while the second stays unread.
		c.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is looked up again on every poll.
				return texts(row(list(c.get()), 0)).endsWith("已读\n");
			}
		});
		assertEquals("端午节期间配送安排\n2014-05-28\n未读\n", texts(row(list(c.get()), 1)));
	}

	@Test
	public void favouritesArePagedAndATapOpensTheProduct() throws Exception {
		login();
		UserCenterNewActivity center = start(UserCenterNewActivity.class);
		click(center, R.id.user_center_main_layout_my_collections);
		FavoriteListActivity a = next(center, FavoriteListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.favoriteList);
		// The first page is expected to hold 10 rows.
		waitForRows(list, 10);
		assertEquals("红富士苹果\n￥15.00\n", texts(row(list, 0)));

		// the second page fails once; the next scroll to the end loads it
		ShopServer.start().on("app_user", "app_collection_list", down());
		// Cleared so that only a toast caused by this scroll can satisfy the wait.
		ShadowToast.reset();
		scrollToEnd(list);
		waitForToast(a.getString(R.string.app_network_not_connected));
		// Drops the failing endpoint, so the second scroll is expected to reach the normal page.
		ShopServer.reset();
		scrollToEnd(list);
		// 10 rows from the first page plus 2 from the second make 12, so index 11 is the second
		// page's last row.
		waitForRows(list, 12);
		assertEquals("鸡胸肉\n￥30.00\n", texts(row(list, 11)));

		// Calls the list's item listener for position 0 with id 0, as a tap on the first row
		// would.
		list.performItemClick(row(list, 0), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		// The product id travels as a string extra.
		assertEquals("105", i.getStringExtra(AppConstants.PRODUCT_ID));
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.user_center_notice_list);
	}

	private static void waitForRows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null adapter means the first reply has not been bound yet; the count must be
				// exactly n, so a list that goes past n fails on the timeout.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** The row the list shows at this position. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the row's content can be read
		// even if the list has not laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The user scrolls to the last row and lets go. */
	private static void scrollToEnd(ListView list) {
		// Selects index count-1, the last row; with 10 rows that is index 9.
		list.setSelection(list.getAdapter().getCount() - 1);
		layout(list);
		// The listener is read from AbsListView's private mOnScrollListener field, so a scroll
		// event can be sent without a touch.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// In these tests, an idle scroll state after moving to the end is what triggers the next
		// page request.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
