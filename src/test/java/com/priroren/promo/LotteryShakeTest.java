/*
 * Tests the lottery wheel and the shake screen against the shop server. Each draw or shake uses
 * one of three daily turns. Prizes the server hands out are recorded in PromotionApi.prizes and
 * their points go to the user, while shakes are counted per user and day in PromotionApi.shakes.
 * Turns are used up either from the screens or by calling AppClient directly, and the tests then
 * check the refusal text. The shake test registers a fake accelerometer and a media clip, and
 * records every MediaPlayer the screen creates.
 */
package com.priroren.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.FrameLayout;

import com.priroren.R;
import com.priroren.net.AppClient;
import com.priroren.ui.LotteryActivity;
import com.priroren.ui.ShakeActivity;

import shop.PromotionApi;
import shop.ShopServer;
import shop.Store;

public class LotteryShakeTest extends PromoTestCase {

	@Test
	public void lotteryDrawSpinsToThePrizeAndUsesATurn() throws Exception {
		login();
		Store.User u = serverUser(USER);
		int points = u.points();
		LotteryActivity a = start(LotteryActivity.class);
		// A fresh user starts the day with 3 draws.
		waitForText(a, R.id.Lottery_canUseCount, "3");
		assertTrue(a.findViewById(R.id.beginRotateBtn).isClickable());
		// The wheel frame holds a single child view.
		assertEquals(1, ((FrameLayout) a.findViewById(R.id.Lottery)).getChildCount());

		Dialog d = clickForDialog(a, R.id.beginRotateBtn, "抽奖结果");
		// The first recorded prize decides the text: a points prize names it, and a zero-points
		// prize thanks the user.
		PromotionApi.Prize p = PromotionApi.prizes.get(0);
		assertTrue(texts(d.getWindow().getDecorView()).contains(p.points > 0 ? "恭喜您抽中了" + p.name : "谢谢参与"));
		assertEquals("2", text(a, R.id.Lottery_canUseCount));
		// The user's points rise by exactly the prize's points, which may be zero.
		assertEquals(points + p.points, u.points());
		assertTrue(a.findViewById(R.id.beginRotateBtn).isClickable());

		Dialog explain = clickForDialog(a, R.id.lotteryExplanationBtn, "我知道了");
		explain.findViewById(R.id.dialog_explain_commit).performClick();
		assertFalse(explain.isShowing());
	}

	@Test
	public void lotteryWithNoTurnsLeftShowsTheRefusal() throws Exception {
		login();
		// Three draws made straight through the client use up the day's turns before the screen
		// opens.
		for (int i = 0; i < 3; i++) {
			AppClient.getLottery();
		}
		LotteryActivity a = start(LotteryActivity.class);
		waitForText(a, R.id.Lottery_canUseCount, "0");
		clickForDialog(a, R.id.beginRotateBtn, "今天的抽奖机会已用完，明天再来吧");
		assertFalse(a.findViewById(R.id.beginRotateBtn).isClickable());
		// The refused draw records no fourth prize.
		assertEquals(3, PromotionApi.prizes.size());
	}

	@Test
	public void aDrawEndingAfterTheScreenClosedOrABlankDrawShowsNoResult() throws Exception {
		login();
		LotteryActivity a = start(LotteryActivity.class);
		waitForText(a, R.id.Lottery_canUseCount, "3");
		// Clearing earlier dialogs lets the null check below catch any result dialog from this
		// draw.
		ShadowDialog.reset();
		click(a, R.id.beginRotateBtn);
		// a footer tap closes the screen while the wheel is still to spin
		click(a, R.id.cartPage);
		assertTrue(a.isFinishing());
		// The draw still completes and uses a turn even though the screen is closing.
		waitForText(a, R.id.Lottery_canUseCount, "2");
		// A screen that is finishing must not show the result dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// A blank turntable reply gives the data-error toast instead of a result.
		ShopServer.start().on("app_turntable", "", blank());
		a = start(LotteryActivity.class);
		waitForText(a, R.id.Lottery_canUseCount, "3");
		clickForToast(a, R.id.beginRotateBtn, a.getString(R.string.app_data_error));
	}

	@Test
	public void shakeOrTapVibratesPlaysAndShowsTheResult() throws Exception {
		ShakeActivity out = start(ShakeActivity.class);
		// Logged out, the shake screen asks for login in an alert dialog.
		assertEquals("请先登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		login();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so the shake screen has a sensor to listen to.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sound();
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		ShakeActivity a = start(ShakeActivity.class);
		Dialog d = shakeForDialog(sm);
		PromotionApi.Prize p = PromotionApi.prizes.get(0);
		String shown = texts(d.getWindow().getDecorView());
		// The first shake leaves 2 of the 3 turns.
		assertTrue(shown, shown.contains("今天还可以摇2次") && shown.contains(p.points > 0 ? "恭喜您摇到了" + p.name : "什么也没摇到"));
		// The shake vibrates for 100 ms.
		assertEquals(100, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());

		clickForDialog(a, R.id.shake_img, "今天还可以摇1次");
		// After a shake and a tap the server count for today is 2.
		assertEquals(Integer.valueOf(2), PromotionApi.shakes.get(serverUser(USER).id()).get(LocalDate.now().toString()));
		// each sound's player is released once it has played
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void shakesAreLimitedPerDay() throws Exception {
		login();
		sound();
		ShakeActivity a = start(ShakeActivity.class);
		for (int i = 0; i < 3; i++) {
			AppClient.shakeRequest();
		}
		clickForDialog(a, R.id.shake_img, "今天的摇一摇次数已用完，明天再来吧");
		assertEquals(3, PromotionApi.prizes.size());
	}

	/** The host plays the raw sound (a 200 ms clip). */
	private static void sound() {
		// Media info is registered for the raw resource URI so the shadow player can prepare it:
		// 200 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.priroren/" + R.raw.shave001),
				new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/**
	 * Sends two accelerometer readings whose x value jumps from 0 to 60 while z holds 9.8, then
	 * waits for the result dialog. Between readings both the real clock and the main looper's
	 * clock move on by 100 ms.
	 */
	private static Dialog shakeForDialog(SensorManager sm) throws Exception {
		ShadowDialog.reset();
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (float x : new float[] { 0f, 60f }) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { x, 0f, 9.8f }).build());
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return waitForDialog("摇一摇结果");
	}
}
