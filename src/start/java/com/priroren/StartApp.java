/*
 * Runs under Robolectric with native graphics, so views lay out and draw real pixels. The test
 * resolves the package's launcher activity, builds it, then builds each activity that the previous
 * one started, ending on the last. It idles the main looper until hasRows finds a filled ListView
 * or 30 seconds pass, then print and the bitmap capture read the final view tree.
 */
package com.priroren;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import shop.ShopServer;

/**
 * Starts the app in its host, as Android would: the stand-in shop server, then the manifest's
 * LAUNCHER activity with the app's own Application; follows the splash to the home screen, lets the
 * looper run until the home screen shows its data, prints the texts on the screen and writes a
 * screenshot to target/start-screen.png. Run with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		// setPackage limits resolution to this app's own launcher entry.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.priroren");
		ResolveInfo info = AppContext.getInstance().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = start(launch);
		// getNextStartedActivity removes each recorded startActivity intent as it is read, so the
		// loop follows the chain until an activity starts nothing more.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			activity = start(next);
		}
		View root = activity.getWindow().getDecorView();
		long end = System.currentTimeMillis() + 30000;
		// Idling runs queued main-thread work, such as results posted by network threads, and the
		// sleep gives those threads time to post; after 30 s the capture proceeds with whatever is
		// shown.
		while (System.currentTimeMillis() < end && !hasRows(root)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + activity.getClass().getName());
		print(root);
		// Sized to the decor view's laid-out bounds so the image covers the whole window; PNG is
		// lossless, so the quality argument has no effect.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/start-screen.png");
		FileOutputStream fos = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws Exception {
		// A component that is not an Activity subclass fails here with ClassCastException.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and becoming visible before it is
		// returned.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The home screen has its data once a category list shows rows. */
	private static boolean hasRows(View v) {
		// A ListView is not searched further; any other ViewGroup is searched depth-first.
		if (v instanceof ListView) {
			return ((ListView) v).getCount() > 0;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasRows(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(View v) {
		// Only shown, non-empty TextViews are printed, in depth-first order, which also covers
		// buttons and edit fields since they extend TextView.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isShown()) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
