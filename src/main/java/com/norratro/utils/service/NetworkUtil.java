/*
 * Reports a connection only when the ConnectivityManager has an active network that says it is
 * connected; having no active network counts as offline.
 */
package com.norratro.utils.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク状態の確認.
 */
public final class NetworkUtil {

	/**
	 * @return ネットワークに接続している場合はtrue
	 */
	public static boolean isConnected(ConnectivityManager manager) {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
