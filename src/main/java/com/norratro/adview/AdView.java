/*
 * Contract for an ad view that the engine drives, where every setter and getter reports back an
 * int.
 */
package com.norratro.adview;

/**
 * An ad view driven by the game engine.
 */
public interface AdView {
	int getAdVisibility();

	int setAdType(int adType);

	int setAdValue(int type, int value);

	int getAdRect(int[] outRect);

	int setAdVisibility(int visibility);
}
