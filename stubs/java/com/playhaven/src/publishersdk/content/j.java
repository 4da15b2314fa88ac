// Stand-in for the PlayHaven SDK's content request (an ad service, not rebuilt): it keeps its
// placement and listeners and counts preloads, shows and destroys; it loads and shows nothing.
// The latest one made is kept in last, so that its callbacks can be played.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

public final class j extends com.playhaven.src.common.a {
	public static j last;
	public final String placement;
	public boolean overlay;
	public k requestListener;
	public p dismissListener;
	public q purchaseListener;
	public int preloads;
	public int destroys;

	public j(Activity activity, String placement) {
		this.placement = placement;
		last = this;
	}

	/** Sets whether the overlay shows at once. */
	public void a(boolean overlay) {
		this.overlay = overlay;
	}

	public void a(k listener) {
		requestListener = listener;
	}

	public void a(p listener) {
		dismissListener = listener;
	}

	public void a(q listener) {
		purchaseListener = listener;
	}

	/** Preloads the content. */
	public void i() {
		preloads++;
	}

	/** Destroys the content. */
	public void e() {
		destroys++;
	}
}
