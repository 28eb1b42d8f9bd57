/*
 * Adds versions of start and next that return the ActivityController instead of the activity. With
 * the controller, an account test can drive later lifecycle steps such as pause() followed by
 * resume() and check what a screen reloads when the user comes back to it.
 */
package com.priroren.account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.priroren.AppTestCase;

/** The account tests' ways of moving through the screens. */
public abstract class AccountTestCase extends AppTestCase {

	/** Starts a screen as the app's own starters do (an Intent with no extras); returns its controller. */
	protected static <T extends Activity> ActivityController<T> startController(Class<T> c) {
		// Uses the same plain Intent as AppTestCase.start; setup() has already run, so callers go
		// on with pause/resume and read the activity with get().
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
	}

	/** Builds the screen that the activity started last, with the Intent it was started with; returns its controller. */
	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
		// started() both checks the class and consumes the recorded Intent, so one start cannot be
		// used twice.
		return Robolectric.buildActivity(expected, started(from, expected)).setup();
	}
}
