package com.norratro.api;

/**
 * 購入履歴取得の結果.
 */
public class PurchaseHistoryResponse extends ApiResponse {
}
