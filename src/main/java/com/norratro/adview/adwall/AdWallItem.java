/*
 * Holds one offer that AdWallLoader parses from the wall JSON, and decodes its Base64 icon into a
 * Bitmap as soon as it is built. Opening an offer launches a view intent on the wall URL, extended
 * with this offer's id and the click details.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

/**
 * One offer of the ad wall.
 */
public final class AdWallItem implements AdWallController {
	private final String id;
	private final String title;
	private final String description;
	private final String payout;
	private final Bitmap icon;

	/**
	 * @param offer id, title, description, payout and icon (a Base64 image)
	 */
	AdWallItem(JSONObject offer) {
		// optString yields an empty string for a missing key, so the text fields are never null.
		id = offer.optString("id");
		title = offer.optString("title");
		description = offer.optString("description");
		payout = offer.optString("payout");
		// A malformed Base64 icon throws IllegalArgumentException, which AdWallLoader catches, and
		// the whole batch is then dropped. An image that cannot be decoded leaves icon null,
		// because decodeByteArray returns null.
		byte[] image = Base64.decode(offer.optString("icon"), Base64.DEFAULT);
		icon = BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPayout() {
		return payout;
	}

	public Bitmap getIcon() {
		return icon;
	}

	@Override
	public AdWallController getClickHandler() {
		return this;
	}

	@Override
	public void openOffer(Activity activity, String baseUrl, String publisherId, String clickType, String timestamp) {
		// baseUrl must already hold a query string, since every added parameter starts with &.
		// clickType and timestamp are appended unencoded.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + "&offer_id=" + Uri.encode(id)
				+ "&publisher_id=" + Uri.encode(publisherId) + "&click_type=" + clickType + "&timestamp=" + timestamp)));
	}
}
