/*
 * Wraps a Chartboost SDK object so the app can show an interstitial and hear how it went through
 * an optional AdSense. The constructor calls initSdk, which registers the listener, passes an app
 * id and signature, and moves state to PRELOAD. setVisible moves state to VIEW, calls e() and
 * tells AdSense the interstitial was shown. The listener's close and click callbacks move state
 * back to PRELOAD and call f() again. Its load-failure callback reaches AdSense only while state
 * is VIEW.
 */
package com.norratro.adview.chartboost;

import android.app.Activity;

import com.chartboost.sdk.i;
import com.chartboost.sdk.l;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.utils.android.LogUtil;

/**
 * Interstitial ads for ChartBoost
 */
public final class ChartboostAdapter {
	/**
	 * Stays null if i.a throws inside initSdk; setVisible then catches the resulting exception and
	 * returns -32768.
	 */
	i chartboostApi;
	/**
	 * Set to PRELOAD by initSdk, to VIEW by setVisible, and back to PRELOAD by d() and e(); only
	 * c() reads it.
	 */
	ChartboostState state = ChartboostState.INIT;
	/**
	 * Optional; every use checks it for null, so events that arrive before setAdSense are dropped.
	 */
	AdSense adSense;
	private Activity activity;

	/**
	 * All five boolean callbacks log and return true; of the void ones, c, d and e act on state
	 * and the rest only log.
	 */
	private l listener = new l() {

		@Override
		public boolean a() {
			LogUtil.debug("The ChartBoost shouldRequestInterstitial");
			return true;
		}

		@Override
		public boolean b() {
			LogUtil.debug("The ChartBoost shouldDisplayInterstitial");
			return true;
		}

		@Override
		public void c() {
			LogUtil.debug("The ChartBoost didFailToLoadInterstitial");
			// A failure while state is INIT or PRELOAD is only logged; AdSense hears of it only
			// after setVisible has set VIEW.
			if (adSense != null && state == ChartboostState.VIEW) {
                adSense.onInterstitialFailed();
            }
		}

		@Override
		public void d() {
			LogUtil.debug("The ChartBoost didCloseInterstitial");
			// State returns to PRELOAD before f() is called, so a later c() is not forwarded again
			// until the next setVisible.
			state = ChartboostState.PRELOAD;
			chartboostApi.f();
		}

		@Override
		public void e() {
			LogUtil.debug("The ChartBoost didClickInterstitial");
			state = ChartboostState.PRELOAD;
			chartboostApi.f();
		}

		@Override
		public boolean f() {
			LogUtil.debug("The ChartBoost shouldDisplayLoadingViewForMoreApps");
			return true;
		}

		@Override
		public boolean g() {
			LogUtil.debug("The ChartBoost shouldRequestMoreApps");
			return true;
		}

		@Override
		public boolean h() {
			LogUtil.debug("The ChartBoost shouldDisplayMoreApps");
			return true;
		}

		@Override
		public void i() {
			LogUtil.debug("The ChartBoost didFailToLoadMoreApps");
		}

		@Override
		public void j() {
			LogUtil.debug("The ChartBoost didCloseMoreApps");
		}

		@Override
		public void k() {
			LogUtil.debug("The ChartBoost didClickMoreApps");
		}
	};

	/**
	 * Constructor
	 */
	public ChartboostAdapter(Activity activity) {
		try {
			this.activity = activity;

			if (!"YOUR_CHARTBOOST_APP_ID".equals("")
					&& !"YOUR_CHARTBOOST_APP_SIGNATURE".equals("")) {
				initSdk(activity);
			}
		} catch (Exception e) {
			String message = "AdChartboost initialize error." + e.toString();
		}
	}

	private int initSdk(Activity activity) {
		// Stays -8 unless every SDK call below returns without throwing; the constructor ignores
		// the result.
		int ret = -8;
		try {
			chartboostApi = i.a(activity);
			chartboostApi.a(listener);
			chartboostApi.a("YOUR_CHARTBOOST_APP_ID");
			chartboostApi.b("YOUR_CHARTBOOST_APP_SIGNATURE");

			chartboostApi.d();
			// Set only after d() returns; if f() then throws, state is already PRELOAD but the
			// method still returns -8.
			state = ChartboostState.PRELOAD;
			chartboostApi.f();
			ret = 0;
		} catch (Exception e) {
			LogUtil.error("ChartBoost initialize error:" + e.toString());
		}
		return ret;
	}

	/**
	 * Set the ad visible.
	 * 
	 * @return
	 *            0: Success
	 *            Negative value: Error
	 */
	public int setVisible() {
		int ret;
		try {
			if ("YOUR_CHARTBOOST_APP_ID".equals("")
					&& "YOUR_CHARTBOOST_APP_SIGNATURE".equals("")) {
				ret = -8;
			} else {
				// VIEW is set before e() so that a failure reported during or after that call
				// reaches AdSense.
				state = ChartboostState.VIEW;
				chartboostApi.e();
				// Reported as shown as soon as e() returns without throwing.
				if(adSense != null) adSense.onInterstitialShown();
				ret = 0;
			}
		} catch (Exception e) {
			String message = "ChartBoost setVisible erorr:" + e.toString();
			ret = -32768;
		}
		return ret;
	}

	/**
	 * Set the AdSense.
	 * 
	 * @param adSense
	 *           AdSense class
	 */
	public void setAdSense(AdSense adSense) {
		this.adSense = adSense;
	}

}
