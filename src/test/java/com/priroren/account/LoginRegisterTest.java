/*
 * Tests the login screen, password recovery and the two-step registration through the screens,
 * plus the registration call on its own. Each test types into fields, taps buttons and waits for
 * the toast or dialog the app shows. It then checks both the login state stored in AppContext and
 * the server's Store and AccountApi records. register() reaches the second registration step by
 * filling in the first, so each refusal case starts from a fresh form.
 */
package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Scanner;

import org.junit.Test;

import android.text.InputType;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.ui.MainActivity;
import com.priroren.ui.RegistActivity;
import com.priroren.ui.RegistPrepareActivity;
import com.priroren.ui.UserCenterSettingInfoActivity;

import shop.AccountApi;
import shop.Store;

public class LoginRegisterTest extends AccountTestCase {

	@Test
	public void loginChecksFieldsTogglesMaskingAndLogsIn() throws Exception {
		MainActivity home = start(MainActivity.class);
		click(home, R.id.userCenterPage);
		LoginActivity a = next(home, LoginActivity.class);
		// With both fields empty, the tap must give this toast.
		clickForToast(a, R.id.loginBtn, "请输入用户名密码!");

		EditText pw = (EditText) a.findViewById(R.id.passwordEditText);
		// Each tap flips the password field's input type: the first shows plain text and the
		// second brings back the password variation, as the two assertions check.
		click(a, R.id.passwordEditControl);
		assertEquals(InputType.TYPE_CLASS_TEXT, pw.getInputType());
		click(a, R.id.passwordEditControl);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());

		type(a, R.id.userNameEditText, USER);
		type(a, R.id.passwordEditText, "654321");
		// A wrong password gives a dialog with the app's login failure string, and no user is
		// stored as logged in.
		clickForDialog(a, R.id.loginBtn, a.getString(R.string.login_fail_detail));
		assertNull(AppContext.getInstance().getLoginUser());

		type(a, R.id.passwordEditText, PASSWORD);
		clickForToast(a, R.id.loginBtn, "登录成功");
		// Asserted without a wait: by the time the success toast shows, the screen has already
		// finished.
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(USER, AppContext.getInstance().getLoginUser().getUser_name());
		// The app keeps the MD5 of the password, which must equal what the server computes with
		// Store.md5.
		assertEquals(Store.md5(PASSWORD), AppContext.getInstance().getMD5Password());
	}

	@Test
	public void forgotPasswordShowsTheServersMessageOrThePrompt() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		// With the name field empty, the dialog asks for a user name.
		clickForDialog(a, R.id.forgetPasswordTv, "请输入你要找回密码的用户名");
		type(a, R.id.userNameEditText, USER);
		// With a known name, the dialog shows the server's message.
		clickForDialog(a, R.id.forgetPasswordTv, "已发送至您的邮箱 te**@shop.example");
		// recoveryMails lists the names a recovery was sent for; index 0 is this test's only
		// request.
		assertEquals(USER, AccountApi.recoveryMails.get(0));
		type(a, R.id.userNameEditText, "nobody");
		clickForDialog(a, R.id.forgetPasswordTv, "用户名不存在");
	}

	@Test
	public void registerInTwoStepsChecksTheFormAndLogsTheNewUserIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_regist);
		RegistPrepareActivity prepare = next(login, RegistPrepareActivity.class);
		assertEquals("注册", text(prepare, R.id.title_title));
		type(prepare, R.id.register_prepare_user, "newuser");
		// A missing password is reported first, and the mismatch check follows only once both
		// fields are filled.
		clickForDialog(prepare, R.id.register_prepare_nextpage, "用户或密码未填写");
		type(prepare, R.id.register_prepare_pwd, "secret1");
		type(prepare, R.id.register_prepare_pwd_check, "secret2");
		clickForDialog(prepare, R.id.register_prepare_nextpage, "两次密码输入不同");
		type(prepare, R.id.register_prepare_pwd_check, "secret1");
		// With matching passwords the second step opens; no dialog is expected.
		click(prepare, R.id.register_prepare_nextpage);
		RegistActivity regist = next(prepare, RegistActivity.class);

		assertEquals("file:///android_asset/register_protocal.html",
				shadowOf((WebView) regist.findViewById(R.id.userProtocalTv)).getLastLoadedUrl());
		// the page the WebView shows: the app's asset
		Scanner in = new Scanner(regist.getAssets().open("register_protocal.html"), "UTF-8");
		// The \A delimiter makes Scanner return the whole stream as one token, so the check sees
		// the full page.
		assertTrue(in.useDelimiter("\\A").next().contains("用户注册协议"));
		in.close();

		// The second step checks empty fields first, then the phone format (the ten-digit
		// 1370013700 is refused, the eleven-digit 13700137000 is accepted), then the agreement
		// box.
		clickForDialog(regist, R.id.registBtn, "信息不能为空");
		type(regist, R.id.phoneEditText, "1370013700");
		clickForDialog(regist, R.id.registBtn, "请以正确格式填写");
		type(regist, R.id.phoneEditText, "13700137000");
		((CheckBox) regist.findViewById(R.id.ensureProtocalCb)).setChecked(false);
		clickForDialog(regist, R.id.registBtn, "您未同意用户协议");
		((CheckBox) regist.findViewById(R.id.ensureProtocalCb)).setChecked(true);
		type(regist, R.id.emailEditText, "new@shop.example");
		// With every field valid, registration succeeds and the new user is logged in.
		clickForToast(regist, R.id.registBtn, "注册成功!");

		assertTrue(regist.isFinishing());
		// Both steps close, the first step's screen as well as the one that was tapped.
		assertTrue(prepare.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		Store.User u = serverUser("newuser");
		assertEquals(Store.md5("secret1"), u.passwordMd5);
		assertEquals("new@shop.example", u.get("email"));
		// The phone is kept in the profile record keyed by user id, not on the user record like
		// the e-mail.
		assertEquals("13700137000", AccountApi.profiles.get(u.id()).get("mobile_phone"));
		assertEquals(u.id(), AppContext.getInstance().getLoginUser().getUser_id());
	}

	/** Registration kept only the plain password, so calls that carry the MD5 one were refused. */
	@Test
	public void newUserCanOpenTheProfileRightAfterRegistering() throws Exception {
		// Registers through the screens and opens the profile at once; the mobile number shows
		// only if the profile request is accepted with the credentials that registration stored.
		RegistActivity regist = register("newuser", "secret1", "13700137000");
		clickForToast(regist, R.id.registBtn, "注册成功!");
		UserCenterSettingInfoActivity info = start(UserCenterSettingInfoActivity.class);
		waitForText(info, R.id.user_center_setting_info_mobile, "13700137000");
	}

	/** The registration call names its phone and e-mail values: the server keeps each in its own field. */
	@Test
	public void registrationCallSendsThePhoneAsMobileAndTheMailAsEmail() throws Exception {
		// Calls the client with no screen involved, so the server state alone shows which field
		// each value was sent as.
		AppClient.app_user_regist("newuser", "secret1", "13700137000", "new@shop.example");
		Store.User u = serverUser("newuser");
		assertEquals("new@shop.example", u.get("email"));
		assertEquals("13700137000", AccountApi.profiles.get(u.id()).get("mobile_phone"));
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		// Each refusal comes from the server: a name already taken, a two-character name, a
		// five-character password, a phone starting with 2, and the phone the existing user
		// already has.
		clickForDialog(register(USER, "secret1", "13700137000"), R.id.registBtn, "用户名已注册");
		clickForDialog(register("ab", "secret1", "13700137000"), R.id.registBtn, "用户名不能少于3个字符");
		clickForDialog(register("newuser", "12345", "13700137000"), R.id.registBtn, "密码长度不能小于6位");
		clickForDialog(register("newuser", "secret1", "23700137000"), R.id.registBtn, "手机号不正确");
		clickForDialog(register("newuser", "secret1", "13800138000"), R.id.registBtn, "手机号已注册");
		assertNull(serverUser("newuser"));
		assertNull(AppContext.getInstance().getLoginUser());
		// Only the initial user remains afterwards, so none of the refused attempts left a record.
		assertEquals(1, Store.users.size());
	}

	/** The second registration step as step one starts it, with the phone typed in. */
	private static RegistActivity register(String name, String password, String phone) {
		// A fresh first step each time; the same password goes into both fields, so this step
		// always passes and the second step's checks are reached.
		RegistPrepareActivity prepare = start(RegistPrepareActivity.class);
		type(prepare, R.id.register_prepare_user, name);
		type(prepare, R.id.register_prepare_pwd, password);
		type(prepare, R.id.register_prepare_pwd_check, password);
		click(prepare, R.id.register_prepare_nextpage);
		RegistActivity regist = next(prepare, RegistActivity.class);
		type(regist, R.id.phoneEditText, phone);
		return regist;
	}
}
