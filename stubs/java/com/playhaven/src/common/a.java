// Stand-in for the PlayHaven SDK's request base class (an ad service, not rebuilt): sends nothing.
package com.playhaven.src.common;

public class a {
	/** Number of times the request was sent. */
	public int sent;

	/** Sends the request. */
	public void b() {
		sent++;
	}
}
