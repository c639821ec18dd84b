package com.ixsatro.luyou.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsatro.luyou.sdk.ui.R;

public class WaitDialog extends Dialog{

	public WaitDialog(Context context) {
		super(context, R.style.loading_dialog);

		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_activity, null, false);
		// Fully transparent ARGB, so the inflated view paints no background of its own.
		view.setBackgroundColor(0x00000000);
		// Outside taps never close it; back still can.
		setCanceledOnTouchOutside(false);
		setContentView(view);
	}

}
