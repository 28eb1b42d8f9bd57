/*
 * Exercises the user center screens after a login: figures shown for the logged-in user, their
 * refresh when the screen resumes, the entry buttons, and logout. The server side is read and
 * changed through serverUser, CartApi.usedBonus and AccountApi.profiles, and a ShopServer endpoint
 * is replaced to hold a login reply until logout is tapped. Logout must finish the screen, clear
 * the login user and reset the cart count, even when a refresh reply arrives later. The older user
 * center and its profile editor must load, edit and submit a profile.
 */
package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.ui.AccountHistoryListActivity;
import com.priroren.ui.FavoriteListActivity;
import com.priroren.ui.ModifyUserInfoActivity;
import com.priroren.ui.MyShaiDanShowActivity;
import com.priroren.ui.MySignActivity;
import com.priroren.ui.UserCenterActivity;
import com.priroren.ui.UserCenterCommentActivity;
import com.priroren.ui.UserCenterCouponActivity;
import com.priroren.ui.UserCenterNewActivity;
import com.priroren.ui.UserCenterNoticeActivity;
import com.priroren.ui.UserCenterOrderListActivity;
import com.priroren.ui.UserCenterSettingMainActivity;

import shop.AccountApi;
import shop.CartApi;
import shop.Request;
import shop.ShopServer;
import shop.Store;

public class UserCenterTest extends AccountTestCase {

	@Test
	public void userCenterShowsTheRefreshedUserOpensItsEntriesAndLogsOut() throws Exception {
		login();
		ActivityController<UserCenterNewActivity> c = startController(UserCenterNewActivity.class);
		final UserCenterNewActivity a = c.get();
		// The screen fetches the user on start, so the test waits for the name before reading the
		// other figures, which come from the same reply.
		waitForText(a, R.id.user_center_main_user_name, USER);
		assertEquals("注册用户", text(a, R.id.user_center_main_user_level));
		assertEquals("1200", text(a, R.id.user_center_main_user_experience));
		assertEquals("100.0", text(a, R.id.user_center_main_user_balance));
		assertEquals("500", text(a, R.id.user_center_main_user_points));
		assertEquals("2", text(a, R.id.user_center_main_user_coupon));
		// The avatar is set later than the text fields, so the test polls until the image view
		// holds a drawable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) a.findViewById(R.id.user_center_main_user_auatar)).getDrawable() != null;
			}
		});

		// The balance is changed on the server and coupon "8" is marked used; only the pause and
		// resume that follow make the screen fetch again, after which the balance reads 88.5 and
		// the coupon count drops from 2 to 1.
		serverUser(USER).put("user_money", 88.5f);
		CartApi.usedBonus.add("8");
		c.pause().resume();
		waitForText(a, R.id.user_center_main_user_balance, "88.5");
		assertEquals("1", text(a, R.id.user_center_main_user_coupon));

		// ids and screens are parallel arrays: the button at index i must start the screen at
		// index i, so an entry added to one needs its partner in the other.
		int[] ids = { R.id.user_center_main_setting, R.id.user_center_main_layout_all_orders,
				R.id.user_center_main_layout_my_collections, R.id.user_center_main_layout_my_evaluate,
				R.id.user_center_main_layout_my_preferential, R.id.user_center_main_layout_my_notice,
				R.id.user_center_main_layout_my_integration, R.id.user_center_main_layout_sign,
				R.id.user_center_main_layout_my_shaidan };
		Class<?>[] screens = { UserCenterSettingMainActivity.class, UserCenterOrderListActivity.class,
				FavoriteListActivity.class, UserCenterCommentActivity.class, UserCenterCouponActivity.class,
				UserCenterNoticeActivity.class, AccountHistoryListActivity.class, MySignActivity.class,
				MyShaiDanShowActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			// getNextStartedActivity removes the queued intent, so each iteration checks only the
			// start caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		click(a, R.id.user_center_main_logout);
		assertTrue(a.isFinishing());
		// Logout must clear both the login user and the cart count, which reads "0" afterwards.
		assertNull(AppContext.getInstance().getLoginUser());
		assertEquals("0", AppContext.getInstance().getCartGoodsNum());
	}

	/** A logout tapped while the screen's fresh login is on its way stays a logout. */
	@Test
	public void logoutDuringTheRefreshStaysLoggedOut() throws Exception {
		login();
		// held keeps the replacement login endpoint blocked until logout has been tapped; served
		// signals that the late reply has been built.
		final CountDownLatch held = new CountDownLatch(1), served = new CountDownLatch(1);
		// Replaces the login endpoint so the refresh the screen sends on start stays pending until
		// held is released.
		ShopServer.start().on("app_user", "login", new ShopServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				held.await();
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", 0);
				m.put("user", Store.view(serverUser(USER)));
				served.countDown();
				return m;
			}
		});
		UserCenterNewActivity a = start(UserCenterNewActivity.class);
		click(a, R.id.user_center_main_logout);
		// Releasing held only after the logout click puts the login reply strictly after the
		// logout.
		held.countDown();
		served.await();
		// The 500 ms sleep lets the reply reach the app and post its result; idling the main
		// looper then runs that result before the check, so a null user means the late reply did
		// not log the user back in.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppContext.getInstance().getLoginUser());
	}

	@Test
	public void oldUserCenterAndItsProfileScreenWorkWhenStartedByAnIntent() throws Exception {
		login();
		UserCenterActivity a = start(UserCenterActivity.class);
		waitForText(a, R.id.userNameTextView, USER);
		assertEquals("1200", text(a, R.id.userExperienceTextView));
		assertEquals("2", text(a, R.id.userCouponTextView));

		// The profile editor is opened by its button label.
		clickText(a, "修改资料");
		ModifyUserInfoActivity m = next(a, ModifyUserInfoActivity.class);
		// The profile is loaded from the server, so the test waits for the real name before
		// reading the birthday.
		waitForText(m, R.id.real_name, "张小明");
		assertEquals("1990-03-05", text(m, R.id.birthday));
		type(m, R.id.weixin, "new_wx");
		click(m, R.id.sexFeMale);
		click(m, R.id.birthday);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 6 is July and the field must read
		// 1992-07-08.
		d.updateDate(1992, 6, 8);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the confirm button posted, so the birthday field is updated before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1992-07-08", text(m, R.id.birthday));
		clickText(m, "提交");
		waitForToast("用户信息修改成功");

		// The submitted profile is stored per user id; choosing female sends sex 2, and the mobile
		// number not edited on screen is still sent unchanged.
		Map<String, Object> p = AccountApi.profiles.get(serverUser(USER).id());
		assertEquals(2, p.get("sex"));
		assertEquals("new_wx", p.get("weixin"));
		assertEquals("1992-07-08", p.get("birthday"));
		assertEquals("13800138000", p.get("mobile_phone"));

		click(a, R.id.logoutBtn);
		assertTrue(a.isFinishing());
		assertNull(AppContext.getInstance().getLoginUser());
	}
}
