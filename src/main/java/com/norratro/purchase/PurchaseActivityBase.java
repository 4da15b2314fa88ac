/*
 * Base for the purchase screens. It keeps the access token and service ID in static fields so that
 * every screen in the process sees them, and restores them from an Intent in initialize. It also
 * provides the shared error dialogs and the result helpers. Subclasses call initialize right after
 * super.onCreate and finish if it returns false.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.api.ResultCode;

/**
 * 課金画面の基底Activity.
 * <p>画面間で共有するアクセストークンとサービスID、共通のエラーダイアログを扱う。</p>
 */
public abstract class PurchaseActivityBase extends Activity {

	/** アクセストークン. */
	private static String accessToken;

	/** サービスID. */
	private static int serviceId = -1;

	/** ゲームから直接起動されたか否か. */
	private boolean directStarted = true;

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String token) {
		accessToken = token;
	}

	public static int getServiceId() {
		return serviceId;
	}

	public static void setServiceId(int id) {
		serviceId = id;
	}

	public boolean isDirectStarted() {
		return directStarted;
	}

	public void setDirectStarted(boolean direct) {
		directStarted = direct;
	}

	/** @return 画面の名前 */
	public abstract String getPageName();

	/**
	 * 画面の初期化.
	 * <p>Intentにアクセストークンがあれば、アクセストークンとサービスIDを取り出す。</p>
	 * @return 再生成された画面でアクセストークンが失われている場合はfalse
	 */
	protected boolean initialize(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Only an Intent that carries accessToken overwrites the statics, so screens opened inside
		// the flow without it keep the earlier token. serviceId falls back to -1.
		if (intent.hasExtra("accessToken")) {
			setAccessToken(intent.getStringExtra("accessToken"));
			setServiceId(intent.getIntExtra("serviceId", -1));
		}
		com.norratro.utils.android.DebugLog.debug("initialize() " + getPageName());
		// Returns true on a fresh start even without a token. It returns false only for a
		// recreated screen whose static token is null, that is, when savedInstanceState is
		// non-null and accessToken is null.
		return null == savedInstanceState || null != getAccessToken();
	}

	/** @return 画面が閉じられている場合はtrue */
	public boolean isCanceled() {
		// Becomes true as soon as finish has been called, before the activity is destroyed.
		return isFinishing();
	}

	/**
	 * 共通のエラーダイアログを生成する.
	 * <p>PurchaseErrorUtilが保持するエラーを表示し、確認されたら画面を閉じる。</p>
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// All five ids share one dialog whose message comes from PurchaseErrorUtil; any other id
		// gets no dialog.
		switch (id) {
		case 1000:	// HTTPエラー
		case 1001:	// ネットワークエラー
		case 1004:	// 購入数の上限
		case 1005:	// 口座エラー
		case 1206:	// データエラーまたは原因不明のエラー
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.purchase_error, PurchaseErrorUtil.getError()));
			// The dialog cannot be cancelled, so the only way out is OK, which always ends the
			// screen with reason 1.
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishWithReason(1);
				}
			});
			return builder.create();
		default:
			return null;
		}
	}

	/**
	 * タスクの結果コードで個別に扱わないエラーを表示する.
	 */
	void handleError(String requestType, ResultCode resultCode) {
		PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(requestType, resultCode));
		// A connection failure gets the network dialog 1001, and every other code, including HTTP
		// status errors, gets 1206.
		showDialog(ResultCode.CONNECTION_ERROR == resultCode ? 1001 : 1206);
	}

	/**
	 * 結果を呼び出し元に返して画面を閉じる.
	 * @param coinBalance コイン残量
	 */
	void finishWithResult(Intent intent, String coinBalance) {
		intent.putExtra("coinBalance", coinBalance);
		// setResult runs before finish so that the caller's onActivityResult receives RESULT_OK
		// together with coinBalance.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 購入せずに画面を閉じる.
	 * @param reason 1: エラーを表示した, 2: Intentの値が不正
	 */
	void finishWithReason(int reason) {
		// The reason travels in an extra because the result code is always RESULT_CANCELED here.
		setResult(RESULT_CANCELED, new Intent().putExtra("reason", reason));
		finish();
	}
}
