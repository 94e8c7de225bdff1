/*
 * Drives MainActivity through one scripted run and prints what the screen holds after each step;
 * it makes no assertions. It uses MainActivityTest's helpers as the device. start installs the
 * sensor and battery before the activity is built, read and advance feed sensor events and
 * main-looper time, and show reads views back through the same activity field. Readings are sent
 * only when a range was given, because without one no light sensor exists for read to target.
 */
package com.tellenor.solarbatterycharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its host and the tests' device: light sensor range -Drange (none without
 * it), battery -Dlevel, readings -Dlux; then 30, 60, 120 s pass, a dialog's OK is tapped and back pressed.
 * Prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	private final MainActivityTest device = new MainActivityTest();

	@Test
	public void run() {
		String range = System.getProperty("range");
		// A missing or unparsable -Dlevel falls back to 50, while a malformed -Drange makes
		// Float.valueOf throw before the activity exists.
		device.start(range == null ? null : Float.valueOf(range), Integer.getInteger("level", 50));
		show("start");
		// With no -Dlux the split yields one empty string, which the isEmpty check skips; for
		// example, -Dlux=300,2000 sends two readings in order.
		for (String lux : System.getProperty("lux", "").split(",")) {
			if (range != null && !lux.isEmpty()) {
				device.read(Float.parseFloat(lux));
				show("reading " + lux);
			}
		}
		// The advances add up, so the three prints come after 30, 90 and 210 seconds of looper
		// time in total.
		for (int seconds : new int[] {30, 60, 120}) {
			device.advance(seconds);
			show(seconds + " s later");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Idling runs the work the click posted, so the next print shows its effect.
				shadowOf(Looper.getMainLooper()).idle();
				show("OK tapped");
			}
		}
		device.activity.onBackPressed();
		show("back pressed");
	}

	private void show(String step) {
		System.out.println("== " + step);
		for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.per}) {
			boolean shown = device.activity.findViewById(id).getVisibility() == View.VISIBLE;
			// Invisible views are still printed with their text, marked as invisible.
			System.out.println(name(id) + (shown ? ": " : " (invisible): ") + device.text(id));
		}
		ProgressBar bar = device.activity.findViewById(R.id.progressBar1);
		System.out.println("progressBar1: " + bar.getProgress() + " of " + bar.getMax());
		System.out.println("battery: " + device.image(R.id.battery) + ", button: " + device.image(R.id.button));
		// Prints null when no toast has been shown yet.
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		System.out.println("finishing: " + device.activity.isFinishing());
	}

	private String name(int id) {
		return device.activity.getResources().getResourceEntryName(id);
	}
}
