// Stand-in for the PlayHaven SDK's purchase (an ad service, not rebuilt): name, quantity, outcome.
package com.playhaven.src.publishersdk.content;

public final class PHPurchase {
	public String a;
	public int d;
	public s g;
}
