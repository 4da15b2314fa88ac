// Stand-in for the PlayHaven SDK's reward (an ad service, not rebuilt): name and quantity.
package com.playhaven.src.publishersdk.content;

public final class PHReward {
	public String a;
	public int b;
}
