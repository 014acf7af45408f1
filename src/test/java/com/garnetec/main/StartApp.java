/*
 * Boots MainActivity under Robolectric while a local AdServer answers its HTTP calls, because
 * AdServer.start points the JVM proxy properties at it. The device's imei is first given a server
 * balance, then the main looper is pumped for a while. Afterwards the test prints the visible text
 * views, the saved total and the logged requests, in that order.
 */
package com.garnetec.main;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.framework.util.AndroidUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import s.b.c.w.w.ScoreConfig;

/** The README's start: MainActivity under Robolectric against the ad-server stand-in; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AdServer server = AdServer.start();
		try {
			String imei = AndroidUtil.getIMEI(org.robolectric.RuntimeEnvironment.getApplication());
			// Integer.getInteger reads the system property points, so -Dpoints=30 seeds 30; if the
			// property is absent or not a number, the balance is 0.
			server.setBalance(imei, Integer.getInteger("points", 0));
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// idle only runs tasks already queued on the main looper, so 60 rounds with a 100 ms
			// sleep each give background work about six seconds to post its results before the
			// screen is read.
			for (int i = 0; i < 60; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			System.out.println("== screen of " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "");
			ScoreConfig.init(activity);
			System.out.println("== saved total: " + ScoreConfig.getTotalScore());
			System.out.println("== the app asked the ad server:");
			for (String r : server.requests()) System.out.println("  " + r);
		} finally {
			// stop also clears the proxy properties, so it sits in finally and runs even when a
			// step above throws.
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, adding two spaces per level; only TextViews and their subclasses
	 * print a line with their text, while groups print no line of their own.
	 */
	private static void print(View v, String indent) {
		if (v instanceof TextView) System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
