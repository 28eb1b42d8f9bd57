/*
 * Gives the promotion tests polling helpers that find a list row by the text shown in one of its
 * TextViews, or the first row once there is one, plus a shortcut for reading a view's visibility.
 */
package com.priroren.promo;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.priroren.AppTestCase;

/** The promotion tests' ways of moving through the screens. */
public abstract class PromoTestCase extends AppTestCase {

	/** The shown row of a list whose TextView (id) shows this text, once there is one. */
	protected static View row(final AdapterView<?> list, final int id, final String text) throws Exception {
		// Holds the match so the polling callback can hand it back.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only rows currently laid out as children are searched, so a row scrolled out of
				// view is not found.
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
				// Waits until the adapter has filled at least one row.
				return list.getChildCount() > 0;
			}
		});
		return list.getChildAt(0);
	}

	protected static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}
}
