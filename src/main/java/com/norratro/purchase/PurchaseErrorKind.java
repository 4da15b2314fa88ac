package com.norratro.purchase;

/**
 * 課金処理のエラー種別.
 */
enum PurchaseErrorKind {
	/** 原因不明のエラー. */
	UNKNOWN_ERROR,
	/** Intentの値が不正. */
	EXTRA_INVALD
}
