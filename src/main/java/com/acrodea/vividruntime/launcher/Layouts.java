/*
 * Re-exports the web purchase layout ID from the generated R class.
 */
package com.acrodea.vividruntime.launcher;

/**
 * 課金画面が参照するレイアウトリソースID.
 */
public final class Layouts {
	public static final int webPurchase = R.layout.web_purchase;
}
