/*
 * Stand-in for the host app's interface (no registry serves the host): the callbacks through which
 * the host drives a loaded screen, in the form com.dorsania.Booter implements them.
 */
package com.dalnetra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public interface IActivity {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConncted();

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onDisconnected();

	void onFinish();

	void onLogin();

	void onLogout();

	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();

	void onWindowAttributesChanged(WindowManager.LayoutParams params);

	void onWindowFocusChanged(boolean hasFocus);

	void setActivityJump(IActivityJump activityJump);

	void setComponent(IComponent component);

	void setDialog(IDialog dialog);

	void setImageLoader(IImageLoader imageLoader);

	void setLoading(ILoading loading);

	void setProxy(Activity activity, String dex);

	void setActivityManager(IActivityManager activityManager);
}
