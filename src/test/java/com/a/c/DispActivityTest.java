/*
 * Robolectric tests for DispActivity. The launch helper resolves the package's launch intent and
 * drives the activity through setup. The tests then check the WebView's layout and settings and
 * the local asset it loads. They also check that the J2A JavaScript bridge finishes only its own
 * activity, that an eight-second auto-close skips a stopped instance, and that the static start
 * helper opens the screen.
 */
package com.a.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DispActivityTest {
	private ActivityController<DispActivity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.a.c");
		// Confirms the launcher entry resolves to DispActivity, so every test drives the screen a
		// user would open.
		assertEquals(DispActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DispActivity.class, intent).setup();
	}

	@Test
	public void opensReadmeInWebView() throws Exception {
		DispActivity act = launch().get();
		ViewGroup root = (ViewGroup) act.wb.getParent();
		assertSame(act.pbProgress, root.getChildAt(0));
		assertEquals(3, act.pbProgress.getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, act.wb.getLayoutParams().height);
		assertTrue(act.wb.getSettings().getJavaScriptEnabled());
		assertTrue(act.wb.getSettings().getDomStorageEnabled());
		String url = shadowOf(act.wb).getLastLoadedUrl();
		assertEquals("file:///android_asset/readme.html", url);
		// AssetManager.open takes a path relative to assets, so the URL prefix is stripped; the
		// "\\A" delimiter makes the Scanner return the whole file as one token.
		String page = new Scanner(act.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("J2A.onC()"));
	}

	@Test
	public void bridgeClosesItsOwnScreen() throws Exception {
		// Two instances show that the bridge call finishes only the activity that owns it.
		DispActivity act = launch().get(), other = launch().get();
		Object j2a = shadowOf(act.wb).getJavascriptInterface("J2A");
		java.lang.reflect.Method onC = j2a.getClass().getMethod("onC");
		// Lets reflection call onC even if the bridge's class is not public.
		onC.setAccessible(true);
		onC.invoke(j2a);
		assertTrue(act.isFinishing());
		assertFalse(other.isFinishing());
	}

	@Test
	public void closesAfterEightSecondsUnlessStopped() throws Exception {
		// The stopped instance should not be finished by its timer.
		DispActivity stopped = launch().stop().get(), act = launch().get();
		// Waiting 7 s and then 9 s in total brackets the eight-second deadline.
		Thread.sleep(7000);
		assertFalse(act.isFinishing());
		Thread.sleep(2000);
		assertTrue(act.isFinishing());
		assertFalse(stopped.isFinishing());
	}

	@Test
	public void startOpensDispActivity() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		DispActivity.start(act);
		assertEquals(DispActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
