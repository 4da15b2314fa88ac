/*
 * Re-exports the purchase web view's ID from the generated R class.
 */
package com.acrodea.vividruntime.launcher;

/**
 * 課金画面が参照するビューID.
 */
public final class ViewIds {
	public static final int purchaseWebView = R.id.purchase_web_view;
}
