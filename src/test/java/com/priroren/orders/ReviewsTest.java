/*
 * Tests the user-centre bask-post and comment lists: the empty state, a post uploaded and shown
 * with its picture, tapping a picture to enlarge it, and a blank reply. It also covers pictures in
 * a late row and comments whose stars open the goods. Posts are either uploaded through the app's
 * own client or added straight to OrderApi.basks. The tests then compare what each row shows with
 * those records.
 */
package com.priroren.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.MyShaiDanShowActivity;
import com.priroren.ui.ProductDetailActivity;
import com.priroren.ui.UserCenterCommentActivity;

import shop.OrderApi;
import shop.ShopServer;
import shop.Store;

/** 我的晒单 and 我的评价 (user centre). */
public class ReviewsTest extends OrdersTestCase {

	@Test
	public void myBaskPostsShowTheirPhotosEnlargedOrANote() throws Exception {
		login();
		MyShaiDanShowActivity a = start(MyShaiDanShowActivity.class);
		waitForNoDialog();
		// With no posts, the error view is shown in place of the list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.shaidan_show__error).getVisibility());

		// Arbitrary bytes written to a .jpg file. The test later fetches them back from the url
		// the row shows and requires the same bytes.
		byte[] photo = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };
		File f = File.createTempFile("bask", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(photo);
		out.close();
		AppClient.app_post_shaidan("907", "103", "很新鲜", new ArrayList<String>(Arrays.asList(f.getPath())));

		a = start(MyShaiDanShowActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.shaidan_show_listview);
		waitRows(lv, 1);
		View r = row(lv, 0);
		assertTrue(texts(r).contains("黄瓜\n很新鲜"));
		String shown = url(r.findViewById(R.id.listview_item_shaidan_show_imageview_01));
		// The image view's url must be the first entry of the stored post's pictures list.
		assertEquals(((List<?>) OrderApi.basks.get(0).get("pictures")).get(0), shown);
		assertArrayEquals(photo, read(shown));

		r.findViewById(R.id.listview_item_shaidan_show_imageview_01).performClick();
		// Tapping the picture opens a dialog whose div_img shows the same url. Tapping that image
		// closes the dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(shown, url(d.findViewById(R.id.div_img)));
		d.findViewById(R.id.div_img).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void aBlankBaskListIsReported() throws Exception {
		login();
		ShopServer.start().on("app_user", "get_user_bask_list", blank());
		start(MyShaiDanShowActivity.class);
		waitForToast("数据解析异常");
	}

	@Test
	public void aScrolledBaskPostShowsItsOwnPicturesOnly() throws Exception {
		login();
		// seven posts, the oldest (listed last) with one picture, the others with three
		for (int g = 101; g <= 107; g++) {
			List<String> pictures = new ArrayList<String>();
			for (int i = 0; i < (g == 101 ? 1 : 3); i++) {
				pictures.add(ShopServer.HOST + "/images/bask_" + g + "_" + i + ".png");
			}
			Map<String, Object> b = new HashMap<String, Object>();
			b.put("user_id", serverUser(USER).id());
			b.put("goods_id", String.valueOf(g));
			b.put("content", "好");
			b.put("add_time", "2026-12-01 10:00");
			b.put("pictures", pictures);
			OrderApi.basks.add(b);
		}
		MyShaiDanShowActivity a = start(MyShaiDanShowActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.shaidan_show_listview);
		waitRows(lv, 7);
		// Row 6 is the one-picture post and is laid out only after scrolling past three-picture
		// rows. So the checks show its second and third image views are GONE and its first shows
		// its own url.
		View r = row(lv, 6);
		assertEquals(ShopServer.HOST + "/images/bask_101_0.png", url(r.findViewById(R.id.listview_item_shaidan_show_imageview_01)));
		assertEquals(View.GONE, r.findViewById(R.id.listview_item_shaidan_show_imageview_02).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.listview_item_shaidan_show_imageview_03).getVisibility());
	}

	@Test
	public void myCommentsShowTheirStarsAndOpenTheGoods() throws Exception {
		login();
		UserCenterCommentActivity a = start(UserCenterCommentActivity.class);
		waitForNoDialog();
		// The first user has no comments, so the error view shows. The added user has two.
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_center_comment_list_error).getVisibility());

		Store.addUser("小王", "123456");
		login("小王", "123456");
		a = start(UserCenterCommentActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.user_center_comment_list_listview);
		waitRows(lv, 2);
		assertEquals(2, lv.getCount());
		View r = row(lv, 0);
		assertTrue(texts(r).contains("评价：苹果很甜"));
		// The comment's star layout holds five child views.
		assertEquals(5, ((LinearLayout) r.findViewById(R.id.listview_item_user_comment_starLayout)).getChildCount());
		// Clicking the row opens the goods it comments on, 105.
		lv.performItemClick(r, 0, 0);
		assertEquals("105", started(a, ProductDetailActivity.class).getStringExtra(AppConstants.PRODUCT_ID));
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Copies one byte at a time until read returns -1 at the end of the stream.
		for (int c; (c = in.read()) >= 0;) {
			b.write(c);
		}
		in.close();
		return b.toByteArray();
	}
}
