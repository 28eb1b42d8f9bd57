/*
 * Exercises the product detail screen against ShopServer: its fields, login before adding to the
 * cart, and cart counts after add and buy. It also covers recreation with the comments tab open,
 * comment paging and photo preview, and RemoteImageView when one view is given several URLs in
 * turn. detail() and intent() build the screen from a goods id stored under
 * AppConstants.PRODUCT_ID. scrollToEnd() imitates the end of a fling, so the comment list's scroll
 * listener acts as it would after a real scroll. Cart state is checked both in the server's user
 * record and in AppContext, and the two must agree after buying.
 */
package com.priroren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.ui.ShopCartActivity;
import com.priroren.widget.RemoteImageView;

import shop.ShopServer;

/** Issue 3 job 6: a product's detail, its comments, add to cart and buy now. */
public class ProductDetailTest extends CatalogTestCase {

	@Test
	public void detailShowsTheProductAndAddsToCart() throws Exception {
		final ProductDetailActivity a = detail("101");
		final TextView name = (TextView) a.findViewById(R.id.productNameTextView);
		// The fields fill in only after the detail reply, so the test waits for the name before
		// reading the others.
		waitForText(name);
		assertEquals("有机菠菜", name.getText().toString());
		assertEquals("￥4.00", text(a, R.id.productPriceTextView));
		assertEquals("500g", text(a, R.id.specificationTextView));
		assertEquals("次日达", text(a, R.id.fastTimeTv));
		assertEquals("有机认证，限时特惠", text(a, R.id.describeTv));
		// The description is a web page loaded from the server, with the goods id in its query
		// string.
		assertEquals("http://www.shop.example/app_http/goods_desc.php?goods_id=101",
				shadowOf((WebView) a.findViewById(R.id.pDetailWebView)).getLastLoadedUrl());

		ShadowToast.reset();
		// Before login, the add button only shows a toast and starts the login screen. After
		// login() the same tap adds one item.
		click(a, R.id.addToCartBtn);
		waitForToast("请先登录");
		started(a, LoginActivity.class);
		login();
		click(a, R.id.addToCartBtn);
		// productNumTv turns "1" once the add completes, and by then the server holds that one
		// item.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(a, R.id.productNumTv));
			}
		});
		assertEquals(1, serverUser(USER).cartCount());
		assertEquals("101", serverUser(USER).cart.get(0).goods_id);

		// the cart opens once the server holds the new item
		click(a, R.id.buyProductBtn);
		// Buying waits for the screen to finish. By then the server count is 2, and AppContext's
		// count reads the same value as a string.
		waitFor(finishing(a));
		started(a, ShopCartActivity.class);
		assertEquals(2, serverUser(USER).cartCount());
		assertEquals("2", AppContext.getInstance().getCartGoodsNum());
	}

	@Test
	public void aRecreatedScreenKeepsOneFragmentAndItsTab() throws Exception {
		// setup() runs the screen through create to resume. The comments tab is chosen, the looper
		// is drained, and recreate() then rebuilds the activity.
		ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class, intent("101")).setup();
		click(c.get(), R.id.commentBtn);
		shadowOf(Looper.getMainLooper()).idle();
		final ProductDetailActivity a = c.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// One child in the fragment parent shows that no second fragment was stacked on the
		// restored one, and the comment tab is still selected.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.productDetailFragmentParent)).getChildCount());
		assertTrue(a.findViewById(R.id.commentList) != null);
		assertEquals(R.drawable.product_detail_evaluate_pressed,
				shadowOf(a.findViewById(R.id.commentBtn).getBackground()).getCreatedFromResId());
		// Switching back must still load the product fields in the recreated screen.
		click(a, R.id.productDetailBtn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "有机菠菜".equals(text(a, R.id.productNameTextView));
			}
		});
	}

	@Test
	public void aReusedImageViewKeepsItsNewestPicture() throws Exception {
		final RemoteImageView v = new RemoteImageView(RuntimeEnvironment.getApplication());
		final RemoteImageView.ImageCache cache = AppContext.getInstance().getImageCache();
		final String older = ShopServer.HOST + "/images/older.png", newer = ShopServer.HOST + "/images/newer.png";
		// The first load of the newer picture must finish, so the view already has a drawable
		// before the switching starts.
		v.setImageUrl(newer);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getDrawable() != null;
			}
		});
		// the row is reused for another picture and back, while the other one still downloads
		v.setImageUrl(older);
		v.setImageUrl(newer);
		// Waits until the older picture is in the cache, because that late result is the one that
		// could overwrite the view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cache.isCached(older);
			}
		});
		// The sleep and the idle give the older load's result time to reach the main thread. The
		// view must still hold the newer picture's cached bitmap, the same object.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(cache.get(newer), ((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	@Test
	public void commentsPageOnScrollAndPreviewPhotos() throws Exception {
		ProductDetailActivity a = detail("101");
		// Opening comments swaps in a fragment whose list appears later, so the test waits for the
		// list before reading it.
		click(a, R.id.commentBtn);
		assertEquals(R.drawable.product_detail_evaluate_pressed,
				shadowOf(a.findViewById(R.id.commentBtn).getBackground()).getCreatedFromResId());
		final ProductDetailActivity host = a;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.findViewById(R.id.commentList) != null;
			}
		});
		// The first page has 5 comments. The newest comes first, with four stars and a photo
		// strip, and the next one has no photos.
		final ListView list = waitForItems((ListView) a.findViewById(R.id.commentList), 5);
		waitForIdle();
		assertEquals(5, list.getCount());
		View newest = list.getChildAt(0);
		assertEquals("周九\n注册用户\n\t\t价格实惠\n2014-05-07 07:05\n", texts(newest));
		assertEquals(4, ((ViewGroup) newest.findViewById(R.id.commentStarLayout)).getChildCount());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.commentPhotoLayout).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.commentPhotoLayout).getVisibility());

		// Clearing the dialog record lets getLatestDialog return only the preview opened by the
		// third thumbnail. Tapping the image closes that preview.
		ShadowDialog.reset();
		newest.findViewById(R.id.listview_item_shaidan_show_imageview_03).performClick();
		Dialog photo = ShadowDialog.getLatestDialog();
		assertTrue(photo.isShowing());
		photo.findViewById(R.id.div_img).performClick();
		assertFalse(photo.isShowing());

		// Scrolling to the end loads the second page of 2 more comments, 7 in all, and row 6 is
		// the oldest.
		scrollToEnd(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 7;
			}
		});
		waitForIdle();
		list.setSelection(6);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("小王\n金牌会员\n\t\t很新鲜，叶子很嫩\n2014-05-01 10:00\n", texts(list.getChildAt(6 - list.getFirstVisiblePosition())));
		// the last page is in: scrolling on asks for no more
		ShadowDialog.reset();
		scrollToEnd(list);
		assertEquals(null, ShadowDialog.getLatestDialog());

		// Back on the detail tab, the product fields show again.
		click(a, R.id.productDetailBtn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "有机菠菜".equals(text(host, R.id.productNameTextView));
			}
		});
	}

	static ProductDetailActivity detail(String goodsId) {
		return start(ProductDetailActivity.class, intent(goodsId));
	}

	static Intent intent(String goodsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		i.putExtra(AppConstants.PRODUCT_ID, goodsId);
		return i;
	}

	/** Scrolls to the last row and lets the list come to rest there, as a fling does. */
	static void scrollToEnd(ListView list) {
		// The last row's index is count - 1. Idling lays out the rows before the listener is told
		// that scrolling has stopped.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list's own scroll listener is called directly with SCROLL_STATE_IDLE, the state a
		// paging list acts on.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
