/*
 * Tests that drive the guide screen through HostActivity on the screen set by ShowGuide.SCREEN.
 * ShowGuide's helpers start the activity, run its posted task and move the pager. The tests check
 * the layout sizes, that pages attach and detach as the pager moves, going home by the enter
 * button and by back, teardown, and Booter's scale, sample-size, dp and package helpers. Log
 * checks read only the "LogUtil" tag.
 */
package com.dorsania;

import static com.dorsania.ShowGuide.idle;
import static com.dorsania.ShowGuide.pager;
import static com.dorsania.ShowGuide.root;
import static com.dorsania.ShowGuide.show;
import static com.dorsania.ShowGuide.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnetra.app.HostActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShowGuide.SCREEN)
public class BooterTest {
	private static final String MAIN = "com.dalnetra.app.action.MainActivity";

	private static Button enterButton(ViewPager pager) {
		// The enter button is the first child of the fourth page's group, and show moves the pager
		// there first so that the page exists.
		return (Button) ((ViewGroup) show(pager, 3)).getChildAt(0);
	}

	private static List<String> logs() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtil")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void assertWentHome(Activity activity) {
		// Robolectric returns null here when nothing was started, so the next line then fails with
		// an exception rather than an assertion message.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MAIN, started.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensTheGuideSizedToTheScreen() {
		Activity activity = start();
		View root = root(activity);
		assertTrue(root instanceof RelativeLayout);
		// 360dp by 640dp at xxhdpi, a factor of 3, gives 1080 by 1920 pixels.
		assertEquals(1080, root.getWidth());
		assertEquals(1920, root.getHeight());
		ViewPager pager = pager(activity);
		assertEquals(1080, pager.getLayoutParams().width);
		assertEquals(1920, pager.getLayoutParams().height);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(show(pager, 0) instanceof ImageView);

		RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) enterButton(pager).getLayoutParams();
		assertEquals(660, button.width);
		assertEquals(184, button.height);
		assertEquals(1647, button.topMargin);
		assertEquals(RelativeLayout.TRUE, button.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
	}

	@Test
	public void pagesAddTheirViewWhenShownAndRemoveItWhenTheyLeave() {
		ViewPager pager = pager(start());
		View last = show(pager, 3);
		assertSame(pager, last.getParent());
		show(pager, 0);
		// Pages 3 and 0 are three apart, which is beyond ViewPager's default offscreen limit of
		// one, so moving to page 0 detaches page 3's view.
		assertNull(last.getParent());
	}

	@Test
	public void enterOnTheLastPageGoesHomeThroughTheHost() {
		Activity activity = start();
		enterButton(pager(activity)).performClick();
		assertWentHome(activity);
	}

	@Test
	public void backStartsHomeThroughTheHostFromVersion110() {
		Activity activity = start();
		activity.onBackPressed();
		assertTrue(logs().contains("startHome()"));
		assertTrue(logs().contains("渠道名称是：official"));
		assertWentHome(activity);
	}

	@Test
	public void backBelowVersion110StartsTheMainActionItself() {
		Activity activity = start();
		// The version code is lowered to 109 only after start, so onBackPressed reads a value
		// below 110 and takes the branch that does not log startHome().
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 109;
		activity.onBackPressed();
		assertFalse(logs().contains("startHome()"));
		assertTrue(logs().contains("渠道名称是：official"));
		assertWentHome(activity);
	}

	@Test
	public void closingAfterTheGuideIsBuiltGoesThrough() {
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		// Running the posted task first means the guide is built before the activity is torn down.
		idle();
		controller.pause().stop().destroy();
		assertTrue(controller.get().isDestroyed());
	}

	@Test
	@Config(qualifiers = "280dpi")
	public void scalesSamplesAndLooksUpThePackage() {
		Booter booter = new Booter();
		// The expected 0.667 is 720 / 1080, the width ratio, because the two heights are equal.
		assertEquals(0.667f, booter.getScale(1080, 1920, 720, 1920), 0.001f);
		assertEquals(1, booter.getSampleSize(0.667f));
		assertEquals(2, booter.getSampleSize(0.5f));
		assertEquals(3, booter.getSampleSize(0.3f));
		// The dimensions differ by a factor of 2 in both directions, so the ratio is 2 or 0.5. The
		// expected sample size of 1, against 2 for 0.5, fixes which ratio getScale returns.
		assertEquals(1, booter.getSampleSize(booter.getScale(540, 960, 1080, 1920)));

		Context context = RuntimeEnvironment.getApplication();
		// At 280dpi the density is 1.75, so 10 dp is 17.5 pixels, which is expected to come out as
		// 18.
		assertEquals(18, booter.dip2px(context, 10));

		// The wrapper reports a package that is not installed, so the version and channel lookups
		// fall back to 0 and an empty string.
		Context absent = new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "com.example.absent";
			}
		};
		assertEquals(0, booter.getVersionNo(absent));
		assertEquals("", booter.getChannelName(absent));
	}
}
