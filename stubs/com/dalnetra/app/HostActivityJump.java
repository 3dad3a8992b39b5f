/*
 * Stand-in for the host app (no registry serves the host): its navigation, which starts the host's
 * main screen by its intent and opens pages in a browser.
 */
package com.dalnetra.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class HostActivityJump implements IActivityJump {
	private final Activity activity;

	public HostActivityJump(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void startHome() {
		activity.startActivity(new Intent("com.dalnetra.app.action.MainActivity"));
	}

	@Override
	public void goHome() {
		startHome();
	}

	@Override
	public void startWebView(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
