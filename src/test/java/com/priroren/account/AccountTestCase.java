package com.priroren.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.AppTestCase;

/** The account tests' ways of moving through the screens. */
public abstract class AccountTestCase extends AppTestCase {

	/** Starts a screen as the app's own starters do: an Intent with no extras. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
	}

	/** Builds the screen that the activity started last, with the Intent it was started with. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return nextController(from, expected).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the view showing this text (a button or a row with an android:onClick). */
	protected static void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and waits for the toast with this text. */
	protected static void clickForToast(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		click(a, id);
		waitForToast(toast);
	}

	protected static void waitForToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps the view and waits for a dialog showing this text. */
	protected static void clickForDialog(Activity a, int id, final String part) throws Exception {
		ShadowDialog.reset();
		click(a, id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(part);
			}
		});
	}

	protected static void waitForText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}
}
