/*
 * Keeps one static error string for the purchase screens' error dialog and builds that string in
 * one of three forms: a request type and a code joined by a colon, an enum constant's name, or a
 * fixed word.
 */
package com.norratro.purchase;

/**
 * 課金画面のエラーダイアログに表示するエラーを保持する.
 */
final class PurchaseErrorUtil {
	/** 表示するエラー. */
	private static String error = "";

	static void setError(String e) {
		error = e;
	}

	static String getError() {
		return error;
	}

	static void reset() {
		error = "";
	}

	/**
	 * @param requestType 要求の種類
	 * @param code HTTPステータス、サーバの結果コード、または{@link com.norratro.api.ResultCode}
	 */
	static String createError(String requestType, Object code) {
		// For example, "item/info" and 401 give "item/info:401".
		return requestType + ":" + code;
	}

	/**
	 * @param kind PurchaseErrorKind、PurchaseLocalErrorKindまたはPurchaseFailureKind
	 */
	static String createError(Enum<?> kind) {
		return kind.name();
	}

	static String createLimitExceededError() {
		return "LIMIT_EXCEEDED";
	}

	static String createAccountError() {
		return "ACCOUNT_ERROR";
	}
}
