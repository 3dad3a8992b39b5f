/*
 * Stand-in for the host app's interface (no registry serves the host). com.dorsania.Booter only
 * stores it, so it is empty.
 */
package com.dalnetra.app;

public interface IActivityManager {
}
