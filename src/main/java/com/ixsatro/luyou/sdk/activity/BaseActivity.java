/*
 * Gives subclassed screens a single shared wait dialog. showWaitDialog creates it on first use and
 * shows it if hidden, hideWaitDialog dismisses it, and onDestroy closes any dialog still held so
 * it does not outlive the screen.
 */
package com.ixsatro.luyou.sdk.activity;

import com.luyousdk.core.utils.LogUtils;
import com.ixsatro.luyou.sdk.view.WaitDialog;

/**
 * 基类Activity，提供常用方法
 */
public class BaseActivity extends UIActivity {
	
	private static final String TAG = BaseActivity.class.getSimpleName();

	private WaitDialog waitDialog;
	
	/**
	 * 显示等待框
	 * @see #hideWaitDialog
	 */
	protected void showWaitDialog() {
		LogUtils.d(TAG, "showWaitDialog");
		if (waitDialog == null) {
		    waitDialog = new WaitDialog(that);
		}
		if (waitDialog != null && !waitDialog.isShowing()) {
		    waitDialog.show();
		}
	}

	/**
	 * 隐藏等待框
	 * @see #showWaitDialog
	 */
	protected void hideWaitDialog() {
		LogUtils.d(TAG, "hideWaitDialog");
		if (waitDialog != null && waitDialog.isShowing()) {
			LogUtils.d(TAG, "hideWaitDialog if true");
			// 立刻处理 
			waitDialog.dismiss();

            // Dropping the reference after dismissing means the next showWaitDialog builds a fresh
            // dialog instead of reusing this one.
            waitDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(waitDialog!=null) {
			waitDialog.dismiss();
		}
		super.onDestroy();
	}
	
}
