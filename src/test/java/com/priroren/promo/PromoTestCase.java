package com.priroren.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priroren.AppTestCase;

/** The promotion tests' ways of moving through the screens. */
public abstract class PromoTestCase extends AppTestCase {

	/** Starts a screen as the app's own starters do: an Intent with no extras. */
	protected static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Builds the screen that the activity started last, with the Intent it was started with. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	/** The shown row of a list whose TextView (id) shows this text, once there is one. */
	protected static View row(final AdapterView<?> list, final int id, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getChildCount(); i++) {
					if (text.equals(text(list.getChildAt(i), id))) {
						found[0] = list.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	protected static View firstRow(final AdapterView<?> list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		return list.getChildAt(0);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps a view and waits for the toast with this text. */
	protected static void clickForToast(View v, final String toast) throws Exception {
		ShadowToast.reset();
		v.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps a view and waits for a shown dialog whose texts hold this part; returns it. */
	protected static Dialog clickForDialog(View v, final String part) throws Exception {
		ShadowDialog.reset();
		v.performClick();
		return waitForDialog(part);
	}

	protected static Dialog waitForDialog(final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(part);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	protected static void waitForText(Activity a, int id, String text) throws Exception {
		waitForText(a.getWindow().getDecorView(), id, text);
	}

	protected static void waitForText(final View parent, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(parent, id));
			}
		});
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void clickForToast(Activity a, int id, String toast) throws Exception {
		clickForToast(a.findViewById(id), toast);
	}

	protected static Dialog clickForDialog(Activity a, int id, String part) throws Exception {
		return clickForDialog(a.findViewById(id), part);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}
}
