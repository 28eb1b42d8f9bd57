/*
 * Tests for the traceability screens. They cover the first-visit guide, looking codes up on the
 * server, the trace menu's three pages and photos, and the QR scanner. lookUp types a code, calls
 * doSafeOriginAsyncTask and builds the screen that call starts. page opens one menu page and
 * strips its labels so that only the header and values remain. The scanner tests build
 * CaptureActivity through scanner() and feed white NV21 frames from frame() through the shadow
 * camera's preview callback. They then read the result the activity finishes with.
 */
package com.priroren.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.ui.PhotoActivity;
import com.priroren.ui.SafeDetailActivity;
import com.priroren.ui.SafeDetailMainActivity;
import com.priroren.ui.SafeDetailOthersActivity;
import com.priroren.ui.SafeOriginActivity;
import com.priroren.utils.scanner.CaptureActivity;

import shop.Request;
import shop.ShopServer;

public class TraceTest extends ContentTestCase {

	/**
	 * A code the server's normal tracing answer knows. The menu and page texts checked below come
	 * from its record.
	 */
	static final String CODE = "ZS20140401001";

	/** Job 5: the guide on the first visit only; a blank, an unknown and a known code. */
	@Test
	public void firstVisitShowsTheGuideThenCodesAreLookedUp() throws Exception {
		SafeOriginActivity s = fromHome(R.id.safeOriginLayout, SafeOriginActivity.class);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		final ViewPager pager = (ViewPager) first(guide.getWindow().getDecorView(), ViewPager.class);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to the last page. Its closing button is then looked for among the pager's
		// children until one is visible.
		pager.setCurrentItem(2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownCommit(pager) != null;
			}
		});
		shownCommit(pager).performClick();
		assertFalse(guide.isShowing());

		// With the code field still empty, the lookup shows a dialog asking for a code instead of
		// starting a screen.
		s.doSafeOriginAsyncTask(null);
		waitForDialog("请输入追溯码").findViewById(R.id.dialog_config).performClick();
		type(s, R.id.cardNumber, "ZS00000000");
		s.doSafeOriginAsyncTask(null);
		waitForDialog("追溯码不存在，请核实您的追溯码是否正确").findViewById(R.id.dialog_config).performClick();
		// Neither the blank code nor the unknown code starts another screen.
		assertNull(shadowOf(s).peekNextStartedActivity());

		SafeDetailMainActivity menu = lookUp(s, CODE);
		assertEquals("安全追溯", ((TextView) view(menu, R.id.title_title)).getText().toString());

		// Opening the trace screen again must add no shown dialog, so the guide appears only on
		// the first visit.
		int shown = ShadowDialog.getShownDialogs().size();
		start(SafeOriginActivity.class);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** A known answer (status 0) that holds no trace record is told as a code that does not exist. */
	@Test
	public void anAnswerWithoutARecordOpensNoTraceMenu() throws Exception {
		// The tracy_by_code action of app_tracing_goods is given an endpoint that always answers
		// status 0 with an empty tracing_list.
		ShopServer.start().on("app_tracing_goods", "tracy_by_code", new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return "{\"status\":\"0\",\"tracing_list\":[]}";
			}
		});
		SafeOriginActivity s = start(SafeOriginActivity.class);
		type(s, R.id.cardNumber, CODE);
		s.doSafeOriginAsyncTask(null);
		waitForDialog("追溯码不存在，请核实您的追溯码是否正确");
		assertNull(shadowOf(s).peekNextStartedActivity());
	}

	/** Job 6: the trace menu's product, source and processing pages and photos; SafeDetailActivity by an Intent. */
	@Test
	public void traceMenuShowsTheRecordAndItsPhotos() throws Exception {
		SafeDetailMainActivity menu = lookUp(start(SafeOriginActivity.class), CODE);
		// Each menu row opens the detail page with type 1, 2 or 3, for product, source and
		// processing. page() checks that extra and returns the page's values.
		assertEquals("产品信息\n有机菠菜\n绿源\n山东寿光\n5天\n500g/袋\n0-4℃冷藏", page(menu, R.id.safe_detail_main_product, 1));
		assertEquals("源头信息\n寿光绿源蔬菜基地\n山东省寿光市洛城街道\n王建国", page(menu, R.id.safe_detail_main_sourse, 2));
		assertEquals("加工信息\n山东省寿光市农圣街18号\n绿源农产品加工厂\n2014-04-01", page(menu, R.id.safe_detail_main_machining, 3));
		view(menu, R.id.safe_detail_main_photos).performClick();
		PhotoActivity photos = next(menu, PhotoActivity.class);
		ListView list = waitForRows((ListView) view(photos, R.id.safe_pohto_list), 3);
		assertEquals("种植基地\n采收现场\n包装车间\n", rows(list));

		// The all-in-one screen gets the same serialized builder extra that the trace menu was
		// started with.
		SafeDetailActivity all = start(SafeDetailActivity.class, new Intent(menu, SafeDetailActivity.class)
				.putExtra("builder", menu.getIntent().getSerializableExtra("builder")));
		String shown = texts(all.getWindow().getDecorView());
		for (String f : new String[] { "有机菠菜", "绿源", "500g/袋", "0-4℃冷藏", "5天", "山东寿光", "寿光绿源蔬菜基地",
				"山东省寿光市洛城街道", "王建国", "绿源农产品加工厂", "山东省寿光市农圣街18号", "2014-04-01" }) {
			// Each value must end a line, so a value found only inside a longer text fails.
			assertTrue(f, shown.contains(f + "\n"));
		}
		all.PhotoBtn(null);
		assertEquals(3, waitForRows((ListView) view(next(all, PhotoActivity.class), R.id.safe_pohto_list), 3).getCount());
	}

	/** Job 7: the scanner decodes a QR code from a preview frame and hands its text back to the trace screen. */
	@Test
	public void scannerReturnsTheDecodedCode() throws Exception {
		SafeOriginActivity s = start(SafeOriginActivity.class);
		s.startQRScannerSafe(null);
		ShadowActivity.IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(AppConstants.REQUEST_ZXING, scan.requestCode);
		CaptureActivity c = scanner(scan.intent);
		// The camera field is read by reflection. Its shadow then passes the frame to the
		// registered preview callback as a real preview would.
		shadowOf((Camera) ReflectionHelpers.getField(c, "camera")).invokePreviewCallback(frame(CODE));
		waitFor(finishing(c));
		assertEquals(AppConstants.ZXING_RESULT, shadowOf(c).getResultCode());
		// The scanner's result is handed to the trace screen by hand, and the screen puts the code
		// into its field.
		shadowOf(s).receiveResult(scan.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(CODE, ((TextView) view(s, R.id.cardNumber)).getText().toString());
	}

	/** A frame without a code returns nothing and the next frame is read; back returns nothing. */
	@Test
	public void scannerKeepsReadingUntilACodeAndBackReturnsNothing() throws Exception {
		CaptureActivity c = scanner(new Intent());
		Camera camera = (Camera) ReflectionHelpers.getField(c, "camera");
		shadowOf(camera).invokePreviewCallback(frame(null));
		// A frame with no code decodes to nothing. After a pause and an idle wait the scanner must
		// still be open.
		Thread.sleep(300);
		waitForIdle();
		assertFalse(c.isFinishing());
		// The text includes non-ASCII characters and a space, so the UTF-8 hint in frame() is
		// exercised.
		shadowOf(camera).invokePreviewCallback(frame("漫游者 123"));
		waitFor(finishing(c));
		assertEquals("漫游者 123", shadowOf(c).getResultIntent().getStringExtra("code"));

		// A fresh scanner is left with back alone, without any frame.
		CaptureActivity back = scanner(new Intent());
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertNull(shadowOf(back).getResultIntent());
	}

	/** Types the code, asks, and builds the trace menu the answer opens. */
	private static SafeDetailMainActivity lookUp(final SafeOriginActivity s, String code) throws Exception {
		type(s, R.id.cardNumber, code);
		s.doSafeOriginAsyncTask(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(s).peekNextStartedActivity() != null;
			}
		});
		return next(s, SafeDetailMainActivity.class);
	}

	/** Opens a page of the trace menu and returns its texts (the back label left out). */
	private static String page(SafeDetailMainActivity menu, int row, int type) {
		view(menu, row).performClick();
		SafeDetailOthersActivity p = next(menu, SafeDetailOthersActivity.class);
		assertEquals(type, p.getIntent().getIntExtra("type", 0));
		// The back label's line is removed first, then each field label together with the newline
		// before it. Java tries the alternatives left to right, so 加工厂地址 is removed whole before
		// the shorter 加工厂 could match and leave 地址 behind.
		return texts(p.getWindow().getDecorView()).replaceAll("返回\n", "").replaceAll("\n(产品名称|品牌|产地|保质期|规格|储存条件|基地名称|基地地址|种植户|加工厂地址|加工厂|加工日期)", "").trim();
	}

	/** Opens the scanner, with its preview surface created as the host does. */
	private static CaptureActivity scanner(Intent i) {
		// setClass changes the given Intent itself. In the scan test that is the same object later
		// passed to receiveResult.
		CaptureActivity c = start(CaptureActivity.class, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CaptureActivity.class));
		SurfaceView v = (SurfaceView) view(c, R.id.preview_view);
		// Robolectric creates no surface by itself, so surfaceCreated is called on every callback
		// registered with the fake holder.
		for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(v.getHolder());
		}
		return c;
	}

	/** A 640x480 NV21 preview frame: white, with the QR code of the text in the middle (none for null). */
	private static byte[] frame(String text) throws Exception {
		int w = 640, h = 480, size = 300;
		// NV21 is a full luma plane followed by interleaved V and U at quarter resolution: 640*480
		// bytes of Y plus 640*480/2 of VU, 460800 in all.
		byte[] yuv = new byte[w * h * 3 / 2];
		// Luma 0xFF is white and chroma 0x80 is neutral, so the frame starts plain white.
		Arrays.fill(yuv, 0, w * h, (byte) 0xFF);
		Arrays.fill(yuv, w * h, yuv.length, (byte) 0x80);
		if (text != null) {
			java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<com.google.zxing.EncodeHintType, Object>();
			hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
			// The UTF-8 hint lets text beyond Latin-1 be encoded exactly. The matrix is 300x300
			// modules scaled into pixels.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (m.get(x, y)) {
						// Only the luma plane is written. Each dark module sets Y to 0, so the
						// 300x300 code starts at row (480-300)/2 = 90 and column (640-300)/2 =
						// 170.
						yuv[((h - size) / 2 + y) * w + (w - size) / 2 + x] = 0;
					}
				}
			}
		}
		return yuv;
	}

	/** The guide's closing button on a page the pager holds, if it shows. */
	private static View shownCommit(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.dialog_safe_explain_commit);
			// Only a visible button counts. The method returns null until some page the pager
			// holds shows one.
			if (b != null && b.getVisibility() == View.VISIBLE) {
				return b;
			}
		}
		return null;
	}
}
