package com.norratro.purchase;

/**
 * 端末内で検出したエラー種別.
 */
enum PurchaseLocalErrorKind {
	/** 引数のJSONが不正. */
	ARGUMENT_JSON_ERROR
}
