/*
 * Answers service feature switches from the settings that ServerConfig has loaded.
 */
package com.norratro.config;

/**
 * サービスの設定.
 */
public final class ServiceInfo {
	private static final ServiceInfo instance = new ServiceInfo();

	public static ServiceInfo getInstance() {
		return instance;
	}

	public boolean isPayPalEnabled() {
		// Only the value true, in any letter case, enables PayPal; a missing key reads as false.
		return Boolean.parseBoolean(ServerConfig.getInstance().settings.getProperty("paypal.enabled"));
	}
}
