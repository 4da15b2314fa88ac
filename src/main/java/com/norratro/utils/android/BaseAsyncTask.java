/*
 * Base for the purchase code's background tasks; start hands its arguments straight to
 * AsyncTask.execute, so a task instance can start only once.
 */
package com.norratro.utils.android;

import android.os.AsyncTask;

/**
 * 課金処理で使用する非同期処理の基底クラス.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Void, Object> {

	/**
	 * 非同期処理を開始する.
	 * @param params doInBackgroundに渡す引数
	 */
	public final void start(Object... params) {
		execute(params);
	}
}
