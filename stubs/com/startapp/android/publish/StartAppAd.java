package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad service, which can't be had here: it shows no ad and calls no network.
 * Only the members that MainActivity calls.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onBackPressed() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
