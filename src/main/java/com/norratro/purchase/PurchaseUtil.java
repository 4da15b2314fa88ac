/*
 * Holds the process-wide coin-shortage flag and coin parsing; the flag is static, so it stays set
 * across screens until a web coin purchase succeeds.
 */
package com.norratro.purchase;

import android.content.Context;

/**
 * 課金処理の共通処理.
 */
final class PurchaseUtil {
	/** コイン不足でコイン購入画面へ遷移したことを示すフラグ(セカンドフローの繰り返しを防ぐ). */
	static boolean coinShortage = false;

	/**
	 * コイン数の文字列を数値に変換する.
	 * @throws NumberFormatException 数値でない場合
	 */
	static int parseCoin(String coin) {
		return Integer.parseInt(coin);
	}

	static boolean isCoinShortage() {
		return coinShortage;
	}

	/**
	 * Web課金でコインを購入した場合の処理.
	 * <p>コイン不足が解消された可能性があるため、コイン不足フラグを下ろす。</p>
	 */
	static void onPurchaseSucceeded(Context context) {
		coinShortage = false;
	}
}
