/*
 * Loads server.properties once, when the class is first used, and serves base URLs from the keys
 * url.0, url.1 and so on.
 */
package com.norratro.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 接続先サーバの設定.
 * <p>server.propertiesから読み込む。</p>
 */
public final class ServerConfig {
	private static final ServerConfig instance = new ServerConfig();

	/** server.propertiesの内容. */
	final Properties settings = new Properties();

	private ServerConfig() {
		// The resource is looked up next to this class, in the com/norratro/config package.
		try (InputStream in = ServerConfig.class.getResourceAsStream("server.properties")) {
			settings.load(in);
		} catch (IOException e) {
			// An I/O failure here happens during class initialisation and surfaces as
			// ExceptionInInitializerError.
			throw new IllegalStateException(e);
		}
	}

	public static ServerConfig getInstance() {
		return instance;
	}

	/**
	 * @param index 0: コインAPIサーバ, 1: 広告オファーサーバ, 2: Web課金サーバ
	 * @return サーバのベースURL
	 */
	public String getUrl(int index) {
		// getUrl(2) reads the key url.2, and a missing key yields null.
		return settings.getProperty("url." + index);
	}
}
