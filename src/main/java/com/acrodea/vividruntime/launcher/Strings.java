/*
 * Re-exports string resource IDs from R for the PayPal setting, the cancel confirmation and the
 * yes/no dialog labels.
 */
package com.acrodea.vividruntime.launcher;

/**
 * 課金画面が参照する文字列リソースID.
 */
public final class Strings {
	public static final int payPalConfig = R.string.pay_pal_config;
	public static final int purchaseCancelConfirm = R.string.purchase_cancel_confirm;
	public static final int dialogYes = R.string.dialog_yes;
	public static final int dialogNo = R.string.dialog_no;
}
