/*
 * Tests the avatar settings screen through each way of setting a picture: a default avatar from
 * the server, a camera photo, and an album picture. The @Before method logs in, opens the screen
 * from the settings and waits for the grid of default avatars. Each path then goes through
 * complete(), which taps the finishing button and waits for the screen to close, and then through
 * userCenterShows, which checks the picture on a fresh user center and in AppContext. The camera
 * and album paths send their results back with receiveResult, as the system would, and check the
 * upload address the server stored.
 */
package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.ui.UserCenterNewActivity;
import com.priroren.ui.UserCenterSettingAvatarActivity;
import com.priroren.ui.UserCenterSettingMainActivity;
import com.priroren.widget.RemoteImageView;

import shop.ShopServer;

public class AvatarTest extends AccountTestCase {

	private UserCenterSettingAvatarActivity a;

	/** A logged-in user on the avatar screen, opened from the settings, its default avatars loaded. */
	@Before
	public void openAvatarScreen() throws Exception {
		// Marks external storage as mounted before the screen is created, so code that checks the
		// storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		UserCenterSettingMainActivity settings = start(UserCenterSettingMainActivity.class);
		click(settings, R.id.user_center_setting_main_avatar);
		a = next(settings, UserCenterSettingAvatarActivity.class);
		final GridView grid = (GridView) a.findViewById(R.id.user_center_setting_avatar_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid has 8 item views only after the default avatars' reply has been bound,
				// so this also waits for that request.
				return grid.getChildCount() == 8;
			}
		});
		// shownUrl reads the address the view was asked for, so this checks which picture was
		// requested, not how it looks.
		assertEquals(ShopServer.HOST + "/images/avatar_default.png", shownUrl(a, R.id.user_center_setting_avatar_img));
	}

	@Test
	public void aDefaultAvatarIsSavedAndShownInTheUserCenter() throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.user_center_setting_avatar_gridview);
		// Child index 2 is the third cell, whose picture the next line expects to be avatar_3; the
		// click goes to the image view inside the cell, not to the grid.
		grid.getChildAt(2).findViewById(R.id.category_item_riv).performClick();
		assertEquals(ShopServer.HOST + "/images/avatar_3.png", shownUrl(a, R.id.user_center_setting_avatar_img));
		complete();
		// Reads the server's stored field, which shows that complete() sent the choice and did not
		// just show it on the screen.
		assertEquals(ShopServer.HOST + "/images/avatar_3.png", serverUser(USER).get("user_thumb_url"));
		userCenterShows(ShopServer.HOST + "/images/avatar_3.png");
	}
	/** With no avatars loaded and no new photo, completing says the setting did not take. */
	@Test
	public void completingBeforeTheAvatarsLoadedAsksForARetry() throws Exception {
		// Gives edit_user_picture a blank reply and then starts a separate avatar screen without
		// waiting for its avatars to arrive.
		ShopServer.start().on("app_user", "edit_user_picture", blank());
		a = start(UserCenterSettingAvatarActivity.class);
		// Lets the screen's first request finish, so its progress dialog is gone before the tap.
		waitForIdle();
		clickText(a, "完成");
		waitForToast("设置未成功，请重试");
		// This last wait checks that the refused request leaves no progress dialog showing.
		waitForIdle();
	}

	@Test
	public void aCameraPhotoIsCroppedAndUploaded() throws Exception {
		// Must come before the click, because starting the camera consults the media store about
		// the output file.
		setUpMediaStore();
		click(a, R.id.user_center_setting_avatar_photo);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// RESULT_OK with null data is how a camera answers when it has written to EXTRA_OUTPUT
		// itself, so the crop request that follows must take the output Uri as input, as the next
		// assertions check.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// The crop's own output path is the file the upload should send; uploadedAndShown checks
		// it is not empty.
		uploadedAndShown(((Uri) crop.getParcelableExtra("output")).getPath());
	}

	@Test
	public void anAlbumPictureIsUploaded() throws Exception {
		click(a, R.id.user_center_setting_avatar_photo_book);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The screen starts a chooser; the real pick Intent travels inside it as EXTRA_INTENT.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the album app writes the 200 x 200 crop where it was asked to
		String path = ((Uri) pick.getParcelableExtra("output")).getPath();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result goes to the chooser Intent, the one the activity actually started, with an
		// empty Intent because the picture is already at the output path.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		uploadedAndShown(path);
	}

	private void uploadedAndShown(String path) throws Exception {
		File f = new File(path);
		// A positive length shows that a picture was written before completing triggers the
		// upload.
		assertTrue(f.length() > 0);
		complete();
		String url = (String) serverUser(USER).get("user_thumb_url");
		// Compares the address the server assigned to the upload, read from the user record it
		// stored.
		assertEquals(ShopServer.HOST + "/uploads/1.jpg", url);
		userCenterShows(url);
	}

	private void complete() throws Exception {
		clickText(a, "完成");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server record is read right after this returns, so the screen closing is
				// taken as the sign that the request is done.
				return a.isFinishing();
			}
		});
	}

	private static void userCenterShows(final String url) throws Exception {
		// A new user center is started, so it loads the avatar again instead of reusing an earlier
		// screen.
		final UserCenterNewActivity c = start(UserCenterNewActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(shownUrl(c, R.id.user_center_main_user_auatar));
			}
		});
		// Also checks the user cached in AppContext, so other screens that read it see the new
		// picture.
		assertEquals(url, AppContext.getInstance().getLoginUser().getUser_thumb_url());
	}

	/** The address of the picture an image view was last asked to show. */
	private static String shownUrl(Activity a, int id) {
		// Reads the private field mUrl by reflection; if it is null, the url.equals check in
		// userCenterShows gives false and keeps waiting instead of throwing.
		return ReflectionHelpers.getField((RemoteImageView) a.findViewById(id), "mUrl");
	}
}
