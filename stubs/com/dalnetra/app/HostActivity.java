/*
 * Stand-in for the host app (no registry serves the host): its example activity, which loads the
 * guide screen the way the host does and forwards the callbacks that have bodies to it.
 */
package com.dalnetra.app;

import android.app.Activity;
import android.os.Bundle;

import com.dorsania.Booter;

public class HostActivity extends Activity {
	private IActivity guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guide = new Booter();
		// This stand-in loads no dex, so there is no path to hand on.
		guide.setProxy(this, null);
		guide.setActivityJump(new HostActivityJump(this));
		guide.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		guide.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		guide.onDestroy();
		super.onDestroy();
	}
}
