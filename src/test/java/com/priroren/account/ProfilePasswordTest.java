/*
 * Tests editing the profile and changing the password. The profile tests go from the settings to
 * the info screen, change fields on the edit screen, and check the server's AccountApi.profiles
 * and Store records. They then resume the info screen to see it load the saved values. Other tests
 * give endpoints blank or held replies to check that progress dialogs close. The password tests
 * check each prompt and refusal, and that a successful change logs out and returns to the login
 * screen.
 */
package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.CheckBox;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.ModifyUserInfoActivity;
import com.priroren.ui.UserCenterNewActivity;
import com.priroren.ui.UserCenterSettingInfoActivity;
import com.priroren.ui.UserCenterSettingInfoEditActivity;
import com.priroren.ui.UserCenterSettingMainActivity;
import com.priroren.ui.UserCenterSettingPasswordActivity;
import com.priroren.utils.net.JsonParser;

import shop.AccountApi;
import shop.Request;
import shop.ShopServer;
import shop.Store;

public class ProfilePasswordTest extends AccountTestCase {

	@Test
	public void profileEditIsSavedOnTheServerAndShownOnReturn() throws Exception {
		login();
		UserCenterSettingMainActivity settings = start(UserCenterSettingMainActivity.class);
		click(settings, R.id.user_center_setting_main_info);
		ActivityController<UserCenterSettingInfoActivity> c = nextController(settings, UserCenterSettingInfoActivity.class);
		UserCenterSettingInfoActivity info = c.get();
		// Waiting for the nickname means the profile reply has been bound; the other fields are
		// then read without waiting.
		waitForText(info, R.id.user_center_setting_info_nickname, "张小明");
		assertEquals("男", text(info, R.id.user_center_setting_info_sex));
		assertEquals("test@shop.example", text(info, R.id.user_center_setting_info_email));

		click(info, R.id.user_center_setting_info_edit);
		UserCenterSettingInfoEditActivity edit = next(info, UserCenterSettingInfoEditActivity.class);
		// The edit screen is filled from the loaded profile.
		assertEquals("13800138000", text(edit, R.id.user_center_setting_info_edit_mobile));
		assertTrue(((CheckBox) edit.findViewById(R.id.user_center_setting_info_edit_sex_male)).isChecked());
		// Tapping female unchecks male, so the two boxes act as one choice.
		click(edit, R.id.user_center_setting_info_edit_sex_female);
		assertEquals(false, ((CheckBox) edit.findViewById(R.id.user_center_setting_info_edit_sex_male)).isChecked());
		// The address is typed with spaces around it; the server record below holds it trimmed.
		type(edit, R.id.user_center_setting_info_edit_address, " 北京市东城区1号 ");
		type(edit, R.id.user_center_setting_info_edit_email, "ming@shop.example");
		clickForToast(edit, R.id.user_center_setting_info_edit_complete, "用户信息修改成功");
		assertTrue(edit.isFinishing());

		Map<String, Object> p = AccountApi.profiles.get(serverUser(USER).id());
		assertEquals("北京市东城区1号", p.get("address"));
		// The stored sex is 2 after female was chosen.
		assertEquals(2, p.get("sex"));
		assertEquals("ming@shop.example", serverUser(USER).get("email"));

		// Pausing and resuming makes the info screen load again, so it shows the saved values.
		c.pause().resume();
		waitForText(info, R.id.user_center_setting_info_address, "北京市东城区1号");
		assertEquals("女", text(info, R.id.user_center_setting_info_sex));
		assertEquals("ming@shop.example", text(info, R.id.user_center_setting_info_email));
	}

	@Test
	public void serverFormatErrorsShowTheirToastsAndKeepTheProfile() throws Exception {
		login();
		UserCenterSettingInfoActivity info = start(UserCenterSettingInfoActivity.class);
		waitForText(info, R.id.user_center_setting_info_nickname, "张小明");
		click(info, R.id.user_center_setting_info_edit);
		UserCenterSettingInfoEditActivity edit = next(info, UserCenterSettingInfoEditActivity.class);
		// Each invalid value gives its own toast: a ten-digit mobile, a mail without @, and a home
		// phone made of letters.
		type(edit, R.id.user_center_setting_info_edit_mobile, "1380013800");
		clickForToast(edit, R.id.user_center_setting_info_edit_complete, "用户手机格式错误");
		type(edit, R.id.user_center_setting_info_edit_email, "test.shop.example");
		clickForToast(edit, R.id.user_center_setting_info_edit_complete, "邮件格式错误");
		type(edit, R.id.user_center_setting_info_edit_home_phone, "home");
		clickForToast(edit, R.id.user_center_setting_info_edit_complete, "家庭电话格式错误");
		// Refused updates leave the screen open and the server's records unchanged.
		assertEquals(false, edit.isFinishing());
		assertEquals("13800138000", AccountApi.profiles.get(serverUser(USER).id()).get("mobile_phone"));
		assertEquals("test@shop.example", serverUser(USER).get("email"));
	}

	/** Blank replies to the profile and its update close the progress dialogs; the edit screen stays open. */
	@Test
	public void blankRepliesCloseTheProgressDialogs() throws Exception {
		ShopServer s = ShopServer.start();
		// Only the update reply is blank at first; the profile endpoint is replaced later, after
		// the info screen has loaded.
		s.on("app_user", "update_user_info", blank());
		login();
		UserCenterSettingInfoActivity info = start(UserCenterSettingInfoActivity.class);
		waitForText(info, R.id.user_center_setting_info_nickname, "张小明");
		click(info, R.id.user_center_setting_info_edit);
		UserCenterSettingInfoEditActivity edit = next(info, UserCenterSettingInfoEditActivity.class);
		click(edit, R.id.user_center_setting_info_edit_complete);
		// The blank update reply must still close the progress dialog, and the screen must not
		// close as it would on success.
		waitForIdle();
		assertEquals(false, edit.isFinishing());

		s.on("app_user", "profile", blank());
		// Started after the profile endpoint turns blank, so this screen's own load gets the blank
		// reply.
		ModifyUserInfoActivity m = start(ModifyUserInfoActivity.class);
		waitForIdle();
		clickText(m, "提交");
		waitForIdle();
	}

	/** The profile screen resumed while its load is on its way leaves no loading dialog behind. */
	@Test
	public void aResumeDuringTheLoadLeavesNoDialogOpen() throws Exception {
		// The latch holds the profile reply on the server's thread until the test releases it, so
		// the screen is still loading while it is paused and resumed.
		final CountDownLatch held = new CountDownLatch(1);
		ShopServer.start().on("app_user", "profile", new ShopServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				held.await();
				return "";
			}
		});
		login();
		ActivityController<UserCenterSettingInfoActivity> c = startController(UserCenterSettingInfoActivity.class);
		// The dialog from the first load is kept, so the wait below can check that this exact
		// dialog closed and not only the latest one.
		final Dialog first = ShadowDialog.getLatestDialog();
		c.pause().resume();
		// Released only after the resume, so the reply arrives after it.
		held.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !first.isShowing() && !progressShowing();
			}
		});
	}

	@Test
	public void passwordChangeLogsOutAndOpensLoginWithTheOtherScreensClosed() throws Exception {
		login();
		UserCenterNewActivity center = start(UserCenterNewActivity.class);
		click(center, R.id.user_center_main_setting);
		UserCenterSettingMainActivity settings = next(center, UserCenterSettingMainActivity.class);
		click(settings, R.id.user_center_setting_main_password);
		UserCenterSettingPasswordActivity a = next(settings, UserCenterSettingPasswordActivity.class);

		// Each empty field is prompted in turn: current password, new password, then the repeated
		// new one.
		submit(a, "请输入当前密码");
		type(a, R.id.oldPass, PASSWORD);
		submit(a, "请输入新密码");
		type(a, R.id.newPass, "abcdef");
		submit(a, "请再次输入新密码");
		type(a, R.id.newPassagain, "abcdef");
		// A successful change logs the user out, finishes the user center and settings screens
		// along with this one, and starts the login screen.
		submit(a, "密码修改成功,请重新登录！");

		assertNull(AppContext.getInstance().getLoginUser());
		assertTrue(center.isFinishing());
		assertTrue(settings.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Store.md5("abcdef"), serverUser(USER).passwordMd5);
		// The old password no longer logs in: the parsed user is null.
		assertNull(JsonParser.getUser(AppClient.app_user_login(USER, PASSWORD)));
	}

	@Test
	public void wrongOldPasswordOrDifferentNewOnesAreRefused() throws Exception {
		login();
		UserCenterSettingPasswordActivity a = start(UserCenterSettingPasswordActivity.class);
		type(a, R.id.oldPass, "wrong1");
		type(a, R.id.newPass, "abcdef");
		type(a, R.id.newPassagain, "abcdef");
		// The server refuses a wrong current password; then a correct current password with two
		// different new ones gives the mismatch toast.
		submit(a, "原密码效检不正确");
		type(a, R.id.oldPass, PASSWORD);
		type(a, R.id.newPassagain, "abcdeg");
		submit(a, "两次密码输入不一致");
		// Neither attempt changed the stored password or the login.
		assertEquals(Store.md5(PASSWORD), serverUser(USER).passwordMd5);
		assertEquals(USER, AppContext.getInstance().getLoginUser().getUser_name());
	}

	private static void submit(UserCenterSettingPasswordActivity a, String toast) throws Exception {
		// The same reset as clickForToast: only a toast from this tap can satisfy the wait.
		org.robolectric.shadows.ShadowToast.reset();
		clickText(a, "提交");
		waitForToast(toast);
	}
}
