/*
 * Builds the HNI string from the network operator that TelephonyManager reports.
 */
package com.norratro.utils.service;

import android.telephony.TelephonyManager;

/**
 * 回線情報の取得.
 */
public final class TelephonyUtil {

	/**
	 * 回線のHNI(MCC3桁+MNC3桁)を取得する.
	 * <p>2桁のMNCは先頭を0で埋める。回線情報がない場合は"000000"を返す。</p>
	 */
	public static String getHni(TelephonyManager manager) {
		String operator = manager.getNetworkOperator();
		if (operator == null || operator.length() < 5) {
			return "000000";
		}
		// For example, "12345" gives "123" + "0" + "45" = "123045", while a six-character operator
		// is kept as it is.
		return operator.substring(0, 3) + (operator.length() == 5 ? "0" : "") + operator.substring(3);
	}
}
