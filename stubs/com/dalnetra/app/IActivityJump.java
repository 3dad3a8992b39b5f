/*
 * Stand-in for the host app's interface (no registry serves the host): the host's navigation, as
 * com.dorsania.Booter calls it.
 */
package com.dalnetra.app;

public interface IActivityJump {
	void startHome();

	void goHome();

	void startWebView(String url);
}
