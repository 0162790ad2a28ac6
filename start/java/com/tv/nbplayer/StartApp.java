/*
 * Runs the app up to the main screen under Robolectric with StandInServer, printing the visible
 * text of each screen. It prints the splash, then the activity it started after three seconds of
 * looper time, then the latest dialog if it is showing. The server is stopped in finally even when
 * a screen fails.
 */
package com.tv.nbplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.tv.nbplayer.activity.TVMainActivity;
import com.tv.nbplayer.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * The start command (see README): runs the launcher with the stand-in server behind the proxy
 * settings, lets the splash pass and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		StandInServer server = StandInServer.start();
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			print(welcome, welcome.getWindow().getDecorView());
			// Three seconds lets the splash delay pass, so the splash starts the main activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(welcome).getNextStartedActivity();
			Activity main = Robolectric.buildActivity(TVMainActivity.class, next).setup().get();
			// Runs work the main screen queued during setup before its views and dialog are read.
			shadowOf(Looper.getMainLooper()).idle();
			print(main, main.getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				print(dialog, dialog.getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	private static void print(Object screen, View root) {
		System.out.println("== " + screen.getClass().getName());
		walk(root);
	}

	/**
	 * Depth-first print of every visible text view with text, marking checked ones; a view that is
	 * not visible skips its whole subtree.
	 */
	private static void walk(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			boolean checked = view instanceof Checkable && ((Checkable) view).isChecked();
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
					+ (checked ? " (checked)" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				walk(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
