/*
 * Callback that AdWallLoader invokes through its main-thread handler after a new batch of offers
 * is stored.
 */
package com.norratro.adview.adwall;

/**
 * Told on the main thread when the offers have been loaded.
 */
public interface AdUpdateListener {
	void onAdUpdated();
}
