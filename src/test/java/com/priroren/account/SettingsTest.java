/*
 * Exercises the account settings screens under Robolectric against the in-process shop data:
 * message and version switches must survive a fresh start of their screen, and leaving without
 * confirming must discard changes. The update check is driven by the version record in
 * CoreApi.version, which publishNewerVersion replaces before a screen starts so the check offers
 * 1.1 instead of reporting the app as current. An accepted offer must end in an install intent for
 * a downloaded package whose contents carry the published version. The home screen's own check
 * must stay silent when current and show the offer when newer, and help must show four server
 * texts.
 */
package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import com.priroren.R;
import com.priroren.ui.MainActivity;
import com.priroren.ui.UserCenterSettingHelpActivity;
import com.priroren.ui.UserCenterSettingMainActivity;
import com.priroren.ui.UserCenterSettingMessageAvtivity;
import com.priroren.ui.UserCenterSettingVersionActivity;

import shop.CoreApi;
import shop.Data;

public class SettingsTest extends AccountTestCase {

	@Test
	public void messageSettingsAreSavedAndShownAgain() throws Exception {
		login();
		UserCenterSettingMainActivity settings = start(UserCenterSettingMainActivity.class);
		// Tapping the entry only queues the start of the message screen; next takes that screen
		// from what settings started.
		click(settings, R.id.user_center_setting_main_messege);
		UserCenterSettingMessageAvtivity a = next(settings, UserCenterSettingMessageAvtivity.class);
		// The sale notice defaults to on before anything has been saved.
		assertTrue(checked(a, R.id.user_center_setting_message_msg_sale_on));
		// The on and off boxes act as a pair: checking off clears on, which the assertion after
		// the next click confirms.
		click(a, R.id.user_center_setting_message_msg_sale_off);
		click(a, R.id.user_center_setting_message_msg_order_off);
		assertFalse(checked(a, R.id.user_center_setting_message_msg_sale_on));
		// Complete saves the choices and closes the screen; saving without closing would not
		// satisfy the isFinishing check.
		click(a, R.id.user_center_setting_message_complete);
		assertTrue(a.isFinishing());

		// A new instance reads only stored state: the two boxes switched off stay off, and the two
		// never touched keep their default of on.
		a = start(UserCenterSettingMessageAvtivity.class);
		assertTrue(checked(a, R.id.user_center_setting_message_msg_sale_off));
		assertTrue(checked(a, R.id.user_center_setting_message_msg_order_off));
		assertTrue(checked(a, R.id.user_center_setting_message_msg_receive_on));
		assertTrue(checked(a, R.id.user_center_setting_message_msg_logistic_on));
		// Receive is turned off and the screen is left with back rather than complete, so this
		// change must not be stored.
		click(a, R.id.user_center_setting_message_msg_receive_off);
		click(a, R.id.user_center_setting_message_back);

		a = start(UserCenterSettingMessageAvtivity.class);
		assertTrue(checked(a, R.id.user_center_setting_message_msg_receive_on));
		assertFalse(checked(a, R.id.user_center_setting_message_msg_receive_off));
	}

	@Test
	public void versionSettingIsSavedAndTheCheckSaysTheVersionIsCurrent() throws Exception {
		login();
		UserCenterSettingMainActivity settings = start(UserCenterSettingMainActivity.class);
		click(settings, R.id.user_center_setting_main_version);
		UserCenterSettingVersionActivity a = next(settings, UserCenterSettingVersionActivity.class);
		// Version checking defaults to on.
		assertTrue(checked(a, R.id.user_center_setting_version_on));
		click(a, R.id.user_center_setting_version_off);
		click(a, R.id.user_center_setting_version_complete);
		// A fresh instance shows off only if complete stored the choice.
		a = start(UserCenterSettingVersionActivity.class);
		assertTrue(checked(a, R.id.user_center_setting_version_off));
		assertFalse(checked(a, R.id.user_center_setting_version_on));

		// The version record is unchanged in this test, so the manual check must answer with the
		// already-current toast.
		clickForToast(a, R.id.user_center_setting_version_checking, "您当前已经是最新版本");
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// External storage is reported as mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The newer version must be published before the screen starts so that its check reads it.
		publishNewerVersion();
		UserCenterSettingVersionActivity a = start(UserCenterSettingVersionActivity.class);
		// The offer dialog's text carries the version_name published above, "1.1".
		clickForDialog(a, R.id.user_center_setting_version_checking, "发现新版本 1.1");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ShadowActivity sa = shadowOf(a);
		// The download completes off the main thread, so the test polls until some activity start
		// is queued instead of asserting at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sa.peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity consumes the queued intent, which must be a view request typed as
		// an Android package archive.
		Intent install = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name is built from the version name: version_name "1.1" gives PriroRen_1.1.apk.
		assertEquals("PriroRen_1.1.apk", apk.getName());
		// Opening the file as a zip and reading the first line of its "version" entry proves the
		// bytes came from the published 1.1 package, not from some older file with the same name.
		ZipFile zip = new ZipFile(apk);
		assertEquals("1.1", new Scanner(zip.getInputStream(zip.getEntry("version")), "UTF-8").nextLine());
	}

	@Test
	public void theHomeScreensSilentCheckSaysNothingWhenCurrent() throws Exception {
		// The home screen's check reports nothing on its own, so the test keeps the main looper
		// running for 1.5 s in 20 ms steps; without idling, a missing toast or dialog would prove
		// nothing because late results would never have been handled.
		start(MainActivity.class);
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertFalse("您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		Dialog d = ShadowDialog.getLatestDialog();
		// Either no dialog was shown at all, or the one shown is not an update offer.
		assertTrue(d == null || !texts(d.getWindow().getDecorView()).contains("新版本"));

		// The dialog record is cleared after publishing so the offer found next can only come from
		// the second start of the home screen.
		publishNewerVersion();
		ShadowDialog.reset();
		start(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && texts(d.getWindow().getDecorView()).contains("发现新版本 1.1");
			}
		});
	}

	/** The server publishes version 1.1, its package at the data's download URL. */
	private static void publishNewerVersion() {
		// Edits the version record held by Data and installs it as CoreApi.version; version_code
		// is raised to 2 and version_name, which the dialog and the apk name show, becomes "1.1".
		JsonObject v = Data.get("version").getAsJsonObject();
		v.addProperty("version_code", 2);
		v.addProperty("version_name", "1.1");
		v.addProperty("update_log", "新增公告和收藏");
		CoreApi.version = v;
	}

	@Test
	public void helpShowsTheFourTextsFromTheServer() throws Exception {
		login();
		UserCenterSettingMainActivity settings = start(UserCenterSettingMainActivity.class);
		click(settings, R.id.user_center_setting_main_help);
		UserCenterSettingHelpActivity a = next(settings, UserCenterSettingHelpActivity.class);
		// The texts arrive asynchronously; the test waits for the full fourth text, then checks
		// the first three only by their opening words.
		waitForText(a, R.id.user_center_setting_help_content4,
				"售后服务：生鲜商品签收时请当面验货，如有质量问题可在签收后24小时内联系客服办理退换。");
		assertTrue(text(a, R.id.user_center_setting_help_content1).startsWith("购物流程"));
		assertTrue(text(a, R.id.user_center_setting_help_content2).startsWith("配送说明"));
		assertTrue(text(a, R.id.user_center_setting_help_content3).startsWith("支付方式"));
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a CheckBox, and
	 * NullPointerException if the screen has no such view.
	 */
	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}
}
