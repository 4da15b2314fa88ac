/*
 * Lets an ad wall entry hand back the object that opens its offer in a browser.
 */
package com.norratro.adview.adwall;

import android.app.Activity;

/**
 * Opens the offer behind an ad wall item.
 */
public interface AdWallController {
	/**
	 * AdWallItem returns itself here.
	 */
	AdWallController getClickHandler();

	/**
	 * Opens the offer's page in a browser.
	 *
	 * @param baseUrl offer wall URL from AdUrlBuilder
	 */
	void openOffer(Activity activity, String baseUrl, String publisherId, String clickType, String timestamp);
}
