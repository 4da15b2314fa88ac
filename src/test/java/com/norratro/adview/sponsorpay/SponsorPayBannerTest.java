/*
 * Runs SponsorPayBanner against a local OfferServer that holds one offer. It checks what the
 * banner shows, the URL a click opens, its value and visibility rules, and refresh and fade-out.
 * Loading and timers run away from the main thread, so each step waits through await, which also
 * moves the main looper's clock forward. showBanner makes the banner visible and waits until it
 * reports 1, and stopServer destroys the banner before stopping the server.
 */
package com.norratro.adview.sponsorpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.stubs.OfferServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SponsorPayBannerTest {
	/**
	 * Used as the offer's icon field; the first test only checks that an icon comes out.
	 */
	private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
	private OfferServer offers;
	private Activity activity;
	private SponsorPayBanner banner;

	@Before
	public void showBanner() throws Exception {
		offers = new OfferServer();
		offers.addOffer(new JSONObject().put("id", "o1").put("title", "Play Dragons").put("description", "Reach level 5")
				.put("payout", "50 coins").put("icon", ICON));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new SponsorPayBanner(activity, activity, "pub", "key", "app", new Handler(Looper.getMainLooper()), new View(activity));
		activity.setContentView(banner);
		assertEquals(0, banner.setAdVisibility(1));
		await(() -> banner.getAdVisibility() == 1);
	}

	@After
	public void stopServer() {
		banner.destroy();
		offers.stop();
	}

	/** Runs the main looper, its clock ahead, until done holds, while the loader and the timers work. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Runs at most 300 rounds of 10 ms real sleep and 100 ms of looper time, so about 3 s of
		// real time and 30 s of looper time pass before the final assertion fails.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.call());
	}

	@Test
	public void showsTheLoadedOfferAndOpensItOnClick() throws Exception {
		assertEquals("50 coins", ((TextView) banner.bannerView.findViewById(R.id.sponsorpay_payout)).getText().toString());
		// The text view joins the description and the title with three no-break spaces.
		assertEquals("Reach level 5\u00a0\u00a0\u00a0Play Dragons",
				((TextView) banner.bannerView.findViewById(R.id.sponsorpay_text)).getText().toString());
		assertTrue(banner.currentItem.getIcon() != null);

		banner.onClick(banner.bannerView);
		String url = shadowOf(activity).getNextStartedActivity().getDataString();
		// The click opens a URL that carries the app id, package, offer id, publisher id and click
		// type, followed by a timestamp.
		assertTrue(url, url.startsWith("http://127.0.0.1:18081/offer?appid=app&package=com.acrodea.vividruntime.launcher"
				+ "&offer_id=o1&publisher_id=pub&click_type=1&timestamp="));
	}

	@Test
	public void valuesRectAndVisibilityFollowTheirRules() throws Exception {
		int[] rect = new int[4];
		assertEquals(0, banner.getAdRect(rect));
		assertEquals(0, rect[0] + rect[1]);
		int width = rect[2];
		int height = rect[3];
		// Value 7 for key 12544 is rejected with -5, while 40 is accepted and moves the banner to
		// the bottom centre: x = screen width / 2 - width / 2, y = screen height - height, with
		// the size unchanged.
		assertEquals(-5, banner.setAdValue(12544, 7));
		assertEquals(0, banner.setAdValue(12544, 40));
		banner.getAdRect(rect);
		int[] screen = {activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight()};
		assertArrayEquals(new int[] {screen[0] / 2 - width / 2, screen[1] - height, width, height}, rect);
		// An unknown key or ad type gives -2; -1 for key 13056 and visibility 2 each give -5.
		assertEquals(-2, banner.setAdValue(1, 1));
		assertEquals(-2, banner.setAdType(4));
		assertEquals(-5, banner.setAdValue(13056, -1));
		assertEquals(-5, banner.setAdVisibility(2));

		assertEquals(0, banner.setAdVisibility(0));
		await(() -> banner.getAdVisibility() == 0);
		// With currentItem cleared, showing the banner again loads a new offer; after that, stop
		// reports hidden, and destroy makes every later call return -32768.
		assertEquals(0, banner.setAdValue(13056, 20));
		banner.currentItem = null;
		banner.setAdVisibility(1);
		await(() -> banner.getAdVisibility() == 1);
		await(() -> banner.currentItem != null);
		banner.stop();
		assertEquals(0, banner.getAdVisibility());
		banner.destroy();
		assertEquals(-32768, banner.getAdVisibility());
	}

	@Test
	public void refreshShowsAnOfferAgainAndFadeoutHidesTheBanner() throws Exception {
		banner.currentItem = null;
		// Key 13056 with 20 loads an offer again; key 13057 with 20 ends with the banner hidden.
		assertEquals(0, banner.setAdValue(13056, 20));
		await(() -> banner.currentItem != null);
		assertEquals(0, banner.setAdValue(13057, 20));
		await(() -> banner.getAdVisibility() == 0);
	}
}
