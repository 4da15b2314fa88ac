/*
 * Holds three states for the ChartBoost interstitial: INIT, PRELOAD and VIEW.
 */
package com.norratro.adview.chartboost;

/**
 * State of the ChartBoost interstitial.
 */
enum ChartboostState {
	INIT, PRELOAD, VIEW
}
