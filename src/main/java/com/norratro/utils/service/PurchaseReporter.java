/*
 * Logs a confirmed item purchase as one debug line through DebugLog, listing the item name, code,
 * coin count, item id and purchase id.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.DebugLog;

/**
 * アイテム購入の通知.
 */
public final class PurchaseReporter {

	/**
	 * 確定したアイテム購入をログに通知する.
	 */
	public static void report(String itemName, String itemCode, int coins, int itemId, String purchaseId) {
		DebugLog.debug("PurchaseReporter: itemName=" + itemName + " itemCode=" + itemCode + " coins=" + coins
				+ " itemId=" + itemId + " purchaseId=" + purchaseId);
	}
}
