/*
 * Shows the loading layout as a modal dialog in the loading style.
 */
package com.ixsatro.luyou.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsatro.luyou.sdk.ui.R;

public class WaitDialog extends Dialog{

	public WaitDialog(Context context) {
		super(context, R.style.loading_dialog);

		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_activity, null, false);
		// Transparent, so the inflated view paints no background of its own.
		view.setBackgroundColor(Color.TRANSPARENT);
		// Outside taps do not close it; it closes when the code that shows it dismisses it or
		// through the back key.
		setCanceledOnTouchOutside(false);
		setContentView(view);
	}

}
