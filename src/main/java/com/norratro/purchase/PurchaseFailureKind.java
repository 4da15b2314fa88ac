package com.norratro.purchase;

/**
 * 購入失敗の種別.
 */
enum PurchaseFailureKind {
	/** 購入に失敗した. */
	FAILED,
	/** ネットワークに接続していない. */
	NETWORK_CONNECTION
}
