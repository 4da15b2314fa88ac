/*
 * Lets the web purchase screen be closed with BACK only after a page has loaded, by setting the
 * activity's canCloseByBack flag from onPageFinished.
 */
package com.norratro.purchase;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web課金画面のページをWebView内で表示するWebViewClient.
 */
class PurchaseWebViewClient extends WebViewClient {

	final WebPurchaseActivity activity;

	PurchaseWebViewClient(WebPurchaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * ページの表示が終わったらBACKキーで閉じられる状態にする.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.canCloseByBack = true;
	}
}
