/*
 * Checks MainActivity under Robolectric. Each test builds a device with start, pushes light
 * readings with read and main-looper time with advance, and then inspects views, toasts and
 * dialogs. start must come before read, advance, text or image, because it sets activity and
 * light. The members are package-visible so Launch can drive the same device.
 */
package com.tellenor.solarbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Stays null when start gets no range, so read is only meaningful after a range was given.
	 */
	private Sensor light;
	private ActivityController<MainActivity> controller;
	MainActivity activity;

	void start(Float range, int level) {
		// With no range no light sensor is registered, which leads MainActivity into its
		// missing-sensor path.
		if (range != null) {
			light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
			shadowOf(light).setMaximumRange(range);
			shadowOf(sensors).addSensor(light);
		}
		// Sent before the activity is built, so the sticky battery intent is already posted when
		// setup creates and resumes it.
		battery(level);
		// setup runs create, start, resume and makes the window visible, so the views hold their
		// first state afterwards.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void battery(int level) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
	}

	void read(float lux) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {lux}).build());
	}

	void advance(int seconds) {
		// Moves the main-looper clock forward and runs every task that falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String image(int id) {
		// Returns the id of the resource the drawable was loaded from, so image gives names such
		// as "onb".
		int res = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
		return activity.getResources().getResourceEntryName(res);
	}

	@Test
	public void launcherOpensWithoutTitleAndTellsOfMissingSensor() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		start(null, 50);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals("No Light Sensor! quit-", ShadowToast.getTextOfLatestToast());
		assertEquals("No Light Sensor.....Sorry !", text(R.id.textView3));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView1).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView2).getVisibility());
	}

	@Test
	public void sensorSetsBarAndThresholdAndReadsBattery() {
		start(10000.5f, 50);
		// The bar maximum drops the fractional .5 of the range, while textView1 keeps it.
		assertEquals(10000, ((ProgressBar) activity.findViewById(R.id.progressBar1)).getMax());
		assertEquals("Max Reading: 10000.5", text(R.id.textView1));
		assertEquals("Initial battery level = 50%", ShadowToast.getTextOfLatestToast());
		read(300);
		// A reading of 300 is below the threshold, so textView3 states it; 2000.1 is a fifth of
		// 10000.5.
		assertEquals("Charging Starts when Reading is greator than 2000.1", text(R.id.textView3));
	}

	@Test
	public void readingAtThresholdChargesThenBelowStops() {
		start(10000f, 50);
		battery(60);
		// 2000 is exactly a fifth of 10000, so a reading equal to the threshold already counts as
		// charging.
		read(2000);
		assertEquals("onb", image(R.id.battery));
		assertEquals("buttonon", image(R.id.button));
		assertEquals("Charging...", text(R.id.per));
		// Waits of 30, 60 and 120 seconds each raise the level by exactly one: 61, 62 and then 63.
		for (int level = 61, seconds = 30; level <= 63; level++, seconds *= 2) {
			advance(seconds);
			assertEquals("Battery Level = " + level + "%", text(R.id.per));
		}
		// One lux below the threshold stops charging, and the raw reading reaches both the bar and
		// textView2.
		read(1999);
		assertEquals(1999, ((ProgressBar) activity.findViewById(R.id.progressBar1)).getProgress());
		assertEquals("Current Reading: 1999.0", text(R.id.textView2));
		assertEquals("offb", image(R.id.battery));
		assertEquals("buttonoff", image(R.id.button));
		assertEquals("Not Charging", text(R.id.per));
	}

	/**
	 * waits are the advances needed to reach 100: from 99 one wait of 30 seconds, from 98 waits of
	 * 30 and 60.
	 */
	private void reachHundred(int level, int... waits) {
		start(10000f, level);
		// The same charging reading is sent twice here and once more after the dialog appears, yet
		// the counts below expect a single shown dialog.
		read(5000);
		read(5000);
		for (int seconds : waits) {
			advance(seconds);
		}
		assertEquals("Battery Level = 100%", text(R.id.per));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("100 % Charged", shadowOf(dialog).getTitle().toString());
		assertEquals("Please Remove your phone", shadowOf(dialog).getMessage().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		read(5000);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// After destroy, 90 more seconds must add no dialog, and the light listener must have been
		// removed.
		controller.destroy();
		advance(90);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(shadowOf(sensors).hasListener(activity.lightSensorEventListener));
	}

	@Test
	public void levelPlusOneReachingHundredShowsDialogWhoseOkCloses() {
		reachHundred(99, 30);
	}

	@Test
	public void levelPlusTwoReachingHundredShowsDialogWhoseOkCloses() {
		reachHundred(98, 30, 60);
	}

	@Test
	public void fullBatteryAsksToRemoveThePhone() {
		// At 100 percent from the start, one reading above the threshold gives the full-battery
		// texts with no waiting.
		start(10000f, 100);
		read(5000);
		assertEquals("100% Charged", text(R.id.per));
		assertEquals("Please Remove your Cell From Solar Radiation", text(R.id.textView3));
	}

	@Test
	public void backClosesTheScreen() {
		start(null, 50);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
