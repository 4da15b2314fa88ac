// Stand-in for the PlayHaven SDK's open (session) request (an ad service, not rebuilt): sends nothing.
package com.playhaven.src.publishersdk.a;

import android.app.Activity;

public final class c extends com.playhaven.src.common.a {
	public c(Activity activity) {
	}
}
