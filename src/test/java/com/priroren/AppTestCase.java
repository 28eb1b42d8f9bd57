/*
 * Shared base for the app's Robolectric tests: before each test it starts the shop server that the
 * app's network calls reach, and the helpers then drive the app through its own activities and
 * views. Nearly every helper that waits goes through waitFor, which runs the main looper's queued
 * work and then polls a condition, so replies posted back to the main thread reach the views. The
 * view helpers walk the view tree depth-first, and the click helpers clear Robolectric's toast or
 * dialog record before tapping, so an old toast or dialog cannot satisfy the wait. start, started
 * and next chain one screen to the screen it launched, and login writes the same AppContext state
 * the login screen writes.
 */
package com.priroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.bean.User;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;

import shop.Request;
import shop.ShopServer;
import shop.Store;

/**
 * Base of the app's tests: the stand-in shop server runs (fresh state for each test) and the app is
 * driven through its own classes under Robolectric. Every test class keeps this one configuration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** A user of the stand-in's data (stubs/server/data/core.json). */
	protected static final String USER = "test";
	/**
	 * Password of USER on the server; login() with no arguments uses this pair, and tests compare
	 * the server's stored MD5 with Store.md5 of it.
	 */
	protected static final String PASSWORD = "123456";

	/**
	 * Runs before every test of every subclass, so each test begins with the server started; tests
	 * that change an endpoint call ShopServer.start() again and register on the server it returns.
	 */
	@Before
	public void startServer() throws Exception {
		ShopServer.start();
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds of real time. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is in nanoseconds (20000000000 ns is 20 s); System.nanoTime is monotonic,
		// so clock changes cannot stretch or cut the wait.
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			// Runs every task already queued on the main looper before each check, so results
			// posted from background threads reach the views before the condition reads them.
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				// A condition that throws, such as one reading a view or adapter that does not
				// exist yet, counts as not met rather than failing the test; only the timeout
				// fails.
				ok = false;
			}
			// Boolean.TRUE.equals treats a null result like false, so a callable that returns null
			// keeps the wait going.
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			// as on a device, a frame passes while the app's calls are on their way
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The real sleep gives the app's worker threads and the server time to progress
			// between polls; idleFor only advances the looper's simulated clock.
			Thread.sleep(20);
		}
		// Reached only when the deadline passes without the condition holding; fail throws
		// AssertionError, so a caller never returns normally after a timeout.
		fail("condition not met in 20 s");
	}

	/** Waits until the TextView shows a non-empty text. */
	protected static void waitForText(final TextView v) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// True as soon as any character is shown; the text itself is not checked.
				return v.getText().length() > 0;
			}
		});
	}

	/** Logs in as LoginActivity does: the server's user, the plain and the MD5 password kept by the app. */
	protected static User login(String name, String password) throws Exception {
		// Calls the server's login directly instead of going through the screen; the account must
		// be valid, because a refused login gives a null user and the cart count read below would
		// throw.
		User u = JsonParser.getUser(AppClient.app_user_login(name, password));
		AppContext.getInstance().saveUser(u);
		AppContext.getInstance().savePassword(password);
		AppContext.getInstance().storePassword(password);
		// The cart count comes from the login reply itself, so screens that read it start out
		// matching the server.
		AppContext.getInstance().saveCartGoodsNum(u.getCart_goods_number());
		return u;
	}

	/**
	 * The return value is often ignored, since the login state is already stored in AppContext.
	 */
	protected static User login() throws Exception {
		return login(USER, PASSWORD);
	}

	/** The stand-in's record of a user. */
	protected static Store.User serverUser(String name) {
		// Reads what the server persisted (password MD5, fields via get) without going through the
		// app; serverRefusalsShowTheirMessages relies on it giving null for a name the server has
		// no user for.
		return Store.byName(name);
	}

	/** A stand-in endpoint that answers a blank reply. */
	protected static ShopServer.Endpoint blank() {
		// Registered with on(module, action, endpoint) to replace that action's reply; the empty
		// string tests how the app handles a reply that carries no JSON at all.
		return new ShopServer.Endpoint() {
			public Object handle(Request r) {
				return "";
			}
		};
	}

	/** A stand-in endpoint that fails (HTTP 500), as a server that is down. */
	protected static ShopServer.Endpoint down() {
		return new ShopServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				// The exception leaves the handler; NoticeFavouriteTest expects the app to answer
				// this failure with its not-connected toast.
				throw new java.io.IOException("down");
			}
		};
	}

	/** The texts of all TextViews under a view, joined by newlines. */
	protected static String texts(View v) {
		// Joins every TextView text in depth-first order, each followed by a newline, so a row
		// with labels a, b and c reads "a\nb\nc\n" and a whole row can be compared at once.
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Buttons and EditTexts extend TextView, so their texts are included too; a TextView is
		// not a ViewGroup, so at most one of the two branches applies.
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Starts a screen as the app's own starters do: an Intent with no extras. */
	protected static <T extends Activity> T start(Class<T> c) {
		// The Intent names only the component, so the activity's onCreate sees no extras.
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Starts a screen with this Intent (created, started, resumed, shown). */
	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start, postCreate, resume and visible, so whatever the screen
		// begins in those callbacks has already started when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The Intent that the activity started last, checked to name the expected screen. */
	protected static Intent started(Activity from, Class<?> expected) {
		// Each call removes the Intent it returns from Robolectric's record of started activities,
		// so asking twice for one click fails the second time with nothing started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		// Compares class names, so a wrong screen fails here with both names in the message,
		// before start() tries to build it.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Builds the screen that the activity started last, with the Intent it was started with. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The new screen receives exactly the extras the app put on the Intent, which is how a
		// detail screen gets its id.
		return start(expected, started(from, expected));
	}

	/** The activity is finishing (it has closed itself). */
	protected static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// isFinishing becomes true as soon as finish() is called, before onDestroy, so no
				// further lifecycle steps need to be driven.
				return a.isFinishing();
			}
		};
	}

	protected static void click(Activity a, int id) {
		// performClick runs the view's listener synchronously on the test thread; any network
		// result it triggers still needs a waitFor.
		a.findViewById(id).performClick();
	}

	/** Taps the view showing this text (a button or a row with an android:onClick). */
	protected static void clickText(Activity a, String text) {
		// Fails the test when no view shows the text; when several views show it, the first one in
		// tree order is tapped.
		withText(a, text).performClick();
	}

	/** The activity's view that shows exactly this text; there must be one. */
	protected static View withText(Activity a, String text) {
		// Searches from the decor view, so title bars and included layouts are covered as well as
		// the content view.
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		return v;
	}

	/** The view under a root that shows exactly this text, or null. */
	protected static View withText(View v, String text) {
		// Matches the whole text exactly; a view that shows the text inside a longer string does
		// not match, unlike the contains check in waitForDialog.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Depth-first with children in index order: the first match wins and later
				// siblings are not visited.
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The first view under a root (the root included) that is of this type, or null. */
	protected static View first(View v, Class<?> type) {
		// isInstance also accepts subclasses, so asking for TextView can return a Button or an
		// EditText.
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Types the text into the activity's input field. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Searches the whole window; the cast throws if the id names a view that is not a TextView,
	 * and a missing id throws a NullPointerException.
	 */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of the TextView with this id under a parent view (a list's row, say). */
	protected static String text(View parent, int id) {
		// findViewById searches only the parent and its descendants, so in a list row it finds
		// that row's own field and not another row's.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until the activity's TextView shows exactly this text. */
	protected static void waitForText(Activity a, int id, String text) throws Exception {
		waitForText(a.getWindow().getDecorView(), id, text);
	}

	/** Waits until the TextView with this id under a parent view shows exactly this text. */
	protected static void waitForText(final View parent, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The whole text is compared on every poll, so an empty or interim text keeps the
				// wait going until the expected one appears.
				return text.equals(text(parent, id));
			}
		});
	}

	/**
	 * getTextOfLatestToast is null until a toast has been shown, and equals(null) is false, so the
	 * wait simply continues.
	 */
	protected static void waitForToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps a view and waits for the toast with this text. */
	protected static void clickForToast(View v, String toast) throws Exception {
		// Clearing the toast record first means a toast with the same text from an earlier step
		// cannot satisfy the wait; it has to come from this tap.
		ShadowToast.reset();
		v.performClick();
		waitForToast(toast);
	}

	/** Taps the activity's view and waits for the toast with this text. */
	protected static void clickForToast(Activity a, int id, String toast) throws Exception {
		clickForToast(a.findViewById(id), toast);
	}

	/** A request's progress dialog is showing. */
	protected static boolean progressShowing() {
		// Only the most recent recorded dialog is checked; an older progress dialog still showing
		// behind a newer dialog is not seen.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Waits until no request's progress dialog is showing. */
	protected static void waitForIdle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Also true before any dialog exists, so it cannot tell a finished request from
				// one not yet started; callers start the request first.
				return !progressShowing();
			}
		});
	}

	/** Waits for a shown dialog (not a progress one) whose texts hold this part ("" for any); returns it. */
	protected static Dialog waitForDialog(final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Progress dialogs are skipped because they open first during a request and would
				// otherwise be taken for the answer.
				return d != null && d.isShowing() && !(d instanceof ProgressDialog)
						&& texts(d.getWindow().getDecorView()).contains(part);
			}
		});
		// Returns the dialog that is latest after the wait; it is the one that matched unless
		// another dialog opened in between.
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a view and waits for a shown dialog whose texts hold this part; returns it. */
	protected static Dialog clickForDialog(View v, String part) throws Exception {
		// Clearing the recorded dialogs means a dialog left over from an earlier tap cannot
		// satisfy the wait.
		ShadowDialog.reset();
		v.performClick();
		return waitForDialog(part);
	}

	/** Taps the activity's view and waits for a shown dialog whose texts hold this part; returns it. */
	protected static Dialog clickForDialog(Activity a, int id, String part) throws Exception {
		return clickForDialog(a.findViewById(id), part);
	}

	/** Lays the list out on a phone-sized area (480 x 800). */
	protected static void layout(ListView lv) {
		// EXACTLY specs fix the size at 480 by 800 whatever the contents, and the layout at the
		// origin then lets the list position its children for the current selection, which
		// scrollToEnd relies on.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
	}

	/**
	 * The device's media store, which the system asks about a camera intent's output file (absent
	 * under Robolectric): it knows the file by its path.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Answers every call, whatever the method name, with a Bundle whose EXTRA_STREAM is a
		 * file: Uri built from the path passed as arg.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * Returning true reports a successful start; the provider keeps no state.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations hold no data: a query gives no cursor and writes change
		 * nothing.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Sets up the media store that a camera start needs. */
	protected static void setUpMediaStore() {
		// Registers the provider under MediaStore.AUTHORITY; a test must call this before the app
		// starts the camera, as aCameraPhotoIsCroppedAndUploaded does before its click.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}
}
