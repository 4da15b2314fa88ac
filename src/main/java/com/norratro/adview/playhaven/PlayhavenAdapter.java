/*
 * Drives one PlayHaven content object at a time, for one of two content types, 0 and 1, each with
 * its own placement name. The constructor stores the token and secret in PHConfig and marks state
 * Initialized. setAdType and setAdValue change the type or the placement, which drops the current
 * content through destroyContent and calls preloadContent for a new one. show calls b() on that
 * content. The request-failure callback repeats the current step once, and the dismiss callback
 * replaces the content with a fresh preload. Purchase and reward callbacks forward items to the
 * runtime, and reportPurchaseResult sends the outcome for the held purchase.
 */
package com.norratro.adview.playhaven;

import android.app.Activity;
import android.os.Handler;

import com.norratro.utils.android.LogUtil;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.a.c;
import com.playhaven.src.publishersdk.content.PHPurchase;
import com.playhaven.src.publishersdk.content.PHReward;
import com.playhaven.src.publishersdk.content.j;
import com.playhaven.src.publishersdk.content.k;
import com.playhaven.src.publishersdk.content.o;
import com.playhaven.src.publishersdk.content.p;
import com.playhaven.src.publishersdk.content.q;
import com.playhaven.src.publishersdk.content.s;

import org.json.JSONObject;

/**
 * Ads for Playhaven
 */
public final class PlayhavenAdapter implements k, p, q {
	/**
	 * Index into placements and placementPrefixes: 0 after setAdType(4), 1 after setAdType(5).
	 */
	private int contentType;
	/**
	 * The retry and dismiss callbacks act only on objects identical to this one, so events from
	 * replaced content are ignored.
	 */
	private j content;
	private String token;
	private String secret;

	/**
	 * Both names start empty, and an empty name for the current type skips preloading and makes
	 * show return -8. setPlacement fills it in as prefix plus number, for example type 1 with
	 * placement 7 gives "GGEE_REWARD_7".
	 */
	private String[] placements;
	private String[] placementPrefixes;
	private Handler handler;
	private Activity activity;
	private PHPurchase purchase;

	/**
	 * Static, so every instance shares them; nothing shown clears them once set. show for type 1
	 * needs at least one of them.
	 */
	private static boolean interstitialReady = false;
	private static boolean moreAppsReady = false;
	/**
	 * Holds an ordinal of o, or -1 while setup has been skipped or threw before marking
	 * Initialized; preloadContent does nothing below Initialized's ordinal.
	 */
	private int state;
	/**
	 * Whether the current step (preload or display) has been repeated once after a failure.
	 */
	private boolean retried;

	/**
	 * Constructor
	 */
	public PlayhavenAdapter(Activity activity, Handler handler) {
		contentType = 0;
		content = null;
		token = null;
		secret = null;
		placements = new String[2];
		placementPrefixes = new String[2];
		state = -1;

		try {
			this.activity = activity;
			this.handler = handler;

			token = "YOUR_PLAYHAVEN_TOKEN";
			secret = "YOUR_PLAYHAVEN_SECRET";
			placements[0] = "";
			placements[1] = "";
			placements[contentType] = "";
			placementPrefixes[0] = "GGEE_";
			placementPrefixes[1] = "GGEE_REWARD_";

			if (!token.equals("") && !secret.equals("")) {
				PHConfig.token = token;
				PHConfig.secret = secret;

				// state is marked Initialized only if this call returns without throwing.
				new c(activity).b();
				state = o.Initialized.ordinal();

				if (!placements[contentType].equals("")) {
					preloadContent(activity);
				}
			}
		} catch (Exception e) {
			String message = "AdPlayhaven initialize error." + e.toString();
			LogUtil.error(message);
		}
	}

	/**
	 * Returns 0 once i() has been called on new content, or -8 when state is below Initialized or
	 * a call throws.
	 */
	private int preloadContent(Activity activity) {
		try {
			if (state >= o.Initialized.ordinal()) {
				j con = new j(activity,
						placements[contentType]);
				// The listeners and the content field are set before i(), so callbacks can match
				// their request against content.
				con.a(false);
				con.a((k) this);
				con.a((q) this);
				con.a((p) this);
				content = con;
				// Each new content gets its own single retry.
				retried = false;
				content.i();
				state = o.Preloading.ordinal();
				return 0;
			}
		} catch (Exception e) {
			LogUtil.error("Playhaven preload error:" + e.toString());
		}
		return -8;
	}

	public static int enableInterstitial() {
		interstitialReady = true;
		return 0;
	}

	public static int enableMoreApps() {
		moreAppsReady = true;
		return 0;
	}

	private int setContentType(int adType) {
		int ret = 0;
		switch (adType) {
		case 4:
			this.contentType = 0;
			if (content != null) {
				destroyContent();
			}
			break;
		case 5:
			this.contentType = 1;
			if (content != null) {
				destroyContent();
			}
			break;
		default:
			ret = -2;
			break;
		}

		// An invalid type returns -2 without changing contentType or content.
		if (ret == 0
				&& !placements[contentType].equals("")) {
			preloadContent(activity);
		}
		return ret;
	}

	private int setPlacement(int placement) {
		// Placement number appended to the current type's prefix; an unchanged name returns 0
		// without reloading.
		String newPlacement = placementPrefixes[contentType] + placement;
		if (!placements[contentType].equals(newPlacement)) {
			placements[contentType] = newPlacement;
			if (content != null) {
				destroyContent();
			}
			// Runs whether or not there was content to drop.
			preloadContent(activity);
		}
		return 0;
	}

	private void destroyContent() {
		try {
			if (content != null) {
				content.e();
				content = null;
			}
		} catch (Exception e) {
			String message = "Playhaven destroy erorr:" + e.toString();
		}
	}

	/**
	 * Set the ad visible.
	 * 
	 * @return 0: Success Negative value: Error
	 */
	public int show() {
		int ret = -8;
		try {
			if (!token.equals("") && !secret.equals("")
					&& !placements[contentType].equals("")) {
				// Type 0 needs only a placement; type 1 also needs enableInterstitial or
				// enableMoreApps to have been called.
				if (contentType != 1 || interstitialReady || moreAppsReady) {
					// If preloadContent fails here, content stays null, b() throws and show
					// returns -32768.
					if (content == null) {
						preloadContent(activity);
					}
					// Cleared again so the display step gets its own retry even after a preload
					// retry was used.
					retried = false;
					content.b();
					state = o.DisplayingContent.ordinal();
					ret = 0;
				}
			}
		} catch (Exception e) {
			String message = "Playhaven setVisible erorr:" + e.toString();
			ret = -32768;
		}
		return ret;
	}

	/**
	 * Set the Ad type.
	 * 
	 * @param adType
	 *            ad type.
	 * @return 0: Success Negative value: Error
	 */
	public int setAdType(int adType) {
		int ret = -2;
		switch (adType) {
		case 4:
		case 5:
			ret = setContentType(adType);
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Set the Ad values.
	 * 
	 * @param type
	 *            parameter type. 13312: placement id
	 * @param value
	 *            parameter value (int).
	 * @return 0: Success Negative value: Error
	 */
	public int setAdValue(int type, int value) {
		// Only 13312 is accepted; any other type returns -2.
		int ret = -2;
		switch (type) {
		case 13312:
			try {
				ret = setPlacement(value);
			} catch (Exception e) {
				String message = "Playhaven setAdValues: " + e.toString();
				ret = -32768;
			}
			break;
		default:
			break;
		}
		return ret;
	}

	// implementation of k
	@Override
	public final void a(com.playhaven.src.common.a request, Exception error) {
		String message = "The playhaven request failed with error: " + error;
		// Failures from requests other than the current content are ignored. Otherwise the step
		// matching state is repeated once: i() while preloading, b() while displaying.
		if (request == content && !retried) {
			// Set before repeating, so a second failure of the same content falls through
			// unhandled.
			retried = true;
			if (state == o.Preloading.ordinal()) {
				content.i();
			} else if (state == o.DisplayingContent.ordinal()) {
				content.b();
			}
		}
	}

	@Override
	public void a(com.playhaven.src.common.a request, JSONObject response) {
	}

	// implementation of p
	@Override
	public final void a(j dismissedContent) {
		// Dismissal of content that has already been replaced is ignored.
		if (dismissedContent == content) {
			state = o.Done.ordinal();
			destroyContent();
			// The next content is preloaded straight away, so show finds it ready.
			preloadContent(activity);
		}
	}

	// implementation of q
	@Override
	public final void a(PHPurchase purchase) {
		LogUtil.debug("Playhaven shouldMakePurchase: ItemName:" + purchase.a + " Quantity:"
				+ purchase.d);
		// Held for reportPurchaseResult; a second purchase before a report replaces the first.
		this.purchase = purchase;
		// Passes 2 here, where the reward callback passes 1.
		com.acrodea.vividruntime.launcher.Runtime.AdviewCallback(purchase.a, purchase.d, 2);
	}

	@Override
	public final void a(PHReward reward) {
		LogUtil.debug("Playhaven unlockedReward: ItemName:" + reward.a + " Quantity:"
				+ reward.b);
		com.acrodea.vividruntime.launcher.Runtime.AdviewCallback(reward.a, reward.b, 1);
	}

	/**
	 * Maps 1, 2 and 3 to s.Buy, s.Cancel and s.Error. It returns -1 when no purchase is held, -5
	 * for any other result, and 0 once the result is sent.
	 */
	public int reportPurchaseResult(int result) {
		int ret;
		try {
			if (purchase != null) {
				switch (result) {
				case 1:
					purchase.g = s.Buy;
					break;
				case 2:
					purchase.g = s.Cancel;
					break;
				case 3:
					purchase.g = s.Error;
					break;
				default:
					// Returns before anything is sent and keeps purchase, so the caller can report
					// again with a valid value.
					return -5;
				}

				new com.playhaven.src.publishersdk.b.a(activity, purchase)
						.b();
				// Cleared only after the send returns, so a throwing send keeps the purchase and
				// yields -32768.
				purchase = null;
				ret = 0;
			} else {
				ret = -1;
			}
		} catch (Exception e) {
			String message = "Playhaven reportItemPurchaseResult erorr:" + e.toString();
			ret = -32768;
		}
		return ret;
	}
}
