package com.ixsatro.luyou.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 所有界面的基类：that 是界面实际操作的 Activity，并按类名启动其他界面
 */
public class UIActivity extends Activity {

	protected Activity that = this;

	public void startActivityByContainer(String className) {
		startActivityByContainer(className, null);
	}

	public void startActivityByContainer(String className, Bundle extras) {
		Intent intent = new Intent();
		intent.setClassName(that, className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		that.startActivity(intent);
	}

	public void startActivityToShare(Intent intent) {
		that.startActivity(intent);
	}
}
