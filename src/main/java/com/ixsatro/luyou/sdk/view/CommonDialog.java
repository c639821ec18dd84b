/*
 * Shows a message with confirm and cancel buttons. Both buttons close the dialog, and confirm
 * first runs the optional listener passed to the constructor.
 */
package com.ixsatro.luyou.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.luyou.sdk.ui.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener mConfirOnClick;

    private Button mCancleBtn, mConfirmBtn;
    private TextView dialog_tips_text;

    public CommonDialog(Context context,String msg) {
        super(context, R.style.dialog);
        // initUI must run before setText because it inflates the layout and assigns
        // dialog_tips_text.
        initUI();
        dialog_tips_text.setText(msg);
    }

    public CommonDialog(Context context,String msg ,View.OnClickListener onConfirmCLick) {
        super(context, R.style.dialog);
        this.mConfirOnClick = onConfirmCLick;
        initUI();
        dialog_tips_text.setText(msg);
    }


    public void initUI(){
        setContentView(R.layout.common_dialog);
        dialog_tips_text = findViewById(R.id.dialog_tips_text);

        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mCancleBtn = findViewById(R.id.dialog_cancle_btn);
        mConfirmBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by identity, since this dialog is the click listener for
        // both.
        if (view == mCancleBtn){
            dismiss();
        } else if (view == mConfirmBtn){
            if (mConfirOnClick != null){
                // The listener receives the confirm button as its view. dismiss follows either
                // way, so confirm still closes the dialog when no listener was given.
                mConfirOnClick.onClick(view);
            }
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
