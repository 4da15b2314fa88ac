/*
 * Composes the offer wall URL on the offer-server base (key url.1) read from ServerConfig.
 */
package com.norratro.adview.adwall;

import android.content.Context;
import android.net.Uri;

import com.norratro.config.ServerConfig;

/**
 * Builds the offer wall URL of the app.
 */
public final class AdUrlBuilder {
	public static String buildUrl(Context context, String appId) {
		// appId is percent-encoded but the package name is appended as is, so appId "a b" yields
		// base + offer?appid=a%20b&package=… .
		return ServerConfig.getInstance().getUrl(1) + "offer?appid=" + Uri.encode(appId) + "&package=" + context.getPackageName();
	}
}
