package com.dorsania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetra.app.HostActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the host's example activity loads the guide under Robolectric on a 1080 x 1920
 * screen, and this prints what the screen shows once the posted task has run.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShowGuide.SCREEN)
public class ShowGuide {
	static final String SCREEN = "w360dp-h640dp-xxhdpi";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(ShowGuide.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the host's example activity as the manifest does and runs the posted task. */
	static Activity start() {
		Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view the guide set as the activity's content. */
	static View root(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static ViewPager pager(Activity activity) {
		return (ViewPager) ((ViewGroup) root(activity)).getChildAt(0);
	}

	/** Moves the pager to a page and returns the page's view that is shown there. */
	static View show(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void show() {
		Activity activity = start();
		View root = root(activity);
		System.out.println("content: " + root.getClass().getSimpleName() + " " + root.getWidth() + " x " + root.getHeight());
		ViewPager pager = pager(activity);
		int count = pager.getAdapter().getCount();
		System.out.println("pager: " + pager.getWidth() + " x " + pager.getHeight() + ", " + count + " pages");
		for (int position = 0; position < count; position++) {
			View page = show(pager, position);
			System.out.println("page " + (position + 1) + ": " + page.getClass().getSimpleName() + " " + page.getWidth() + " x " + page.getHeight());
			if (page instanceof ViewGroup) {
				View button = ((ViewGroup) page).getChildAt(0);
				System.out.println("  enter button: " + button.getWidth() + " x " + button.getHeight() + " at (" + button.getLeft() + ", " + button.getTop() + ")");
			}
		}
	}
}
