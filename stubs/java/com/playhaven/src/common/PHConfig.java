// Stand-in for the PlayHaven SDK's configuration (an ad service, not rebuilt).
package com.playhaven.src.common;

public final class PHConfig {
	public static String token;
	public static String secret;
}
