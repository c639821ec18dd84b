/*
 * One dialog layout holds both a rename form and a delete confirmation, and the constructor's
 * boolean picks which section is visible. Confirming reports the file position, plus the trimmed
 * new name for a rename, to a Callback; cancelling just closes. A text watcher and a focus
 * listener together keep the clear button shown only while the name field has text.
 */
package com.ixsatro.luyou.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.ui.R;

public class RenameDialog extends Dialog implements View.OnClickListener {


    private Button mRenameConfirmBtn, mRenameCancleBtn, mDeleteConfirmBtn, mDeleteCancleBtn;
    private EditText mRenameTipsEdit;
    private ImageButton mRenameClearEditBtn;
    private LinearLayout mDeleteDialogLayout, mRenameDialogLayout, mRenameDialogEditLayout;
    /**
     * May be null; then the confirm buttons just close the dialog without reporting anything.
     */
    private Callback mCallback;
    private Context mContext;
    private boolean showEdit;
    /**
     * Passed back unchanged to both callback methods.
     */
    private int filePositon;
    private String fileName;

    public RenameDialog(Context context, boolean posiviteVisible, int filePositon, Callback callback, String fileName) {
        super(context, R.style.dialog);
        this.mContext = context;
        // Touching outside does not close the dialog, so only the buttons or the back key dismiss
        // it.
        setCanceledOnTouchOutside(false);
        this.showEdit = posiviteVisible;
        this.filePositon = filePositon;
        this.mCallback = callback;
        this.fileName = fileName;
        initUI(showEdit);
    }


    public void initUI(boolean posiviteVisible) {
        setContentView(R.layout.rename_dialog);
        mDeleteDialogLayout = findViewById(R.id.delete_dialog_content);
        mRenameDialogLayout = findViewById(R.id.rename_dialog_content);
        mRenameConfirmBtn = findViewById(R.id.rename_dialog_confirm_btn);
        mRenameCancleBtn = findViewById(R.id.rename_dialog_cancle_btn);

        mDeleteConfirmBtn = findViewById(R.id.delete_dialog_confirm_btn);
        mDeleteCancleBtn = findViewById(R.id.delete_dialog_cancle_btn);

        mRenameClearEditBtn = findViewById(R.id.rename_clear_dialog_input);
        mRenameTipsEdit = findViewById(R.id.rename_dialog_input_edit);
        mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
        mRenameDialogEditLayout = findViewById(R.id.rename_dialog_input_layout);

        if (showEdit) {
            mRenameDialogLayout.setVisibility(View.VISIBLE);
            mDeleteDialogLayout.setVisibility(View.GONE);
            String name = fileName;
            // Strips a trailing ".mp4" so the user edits only the base name, e.g. "clip.mp4"
            // becomes "clip"; other names, and empty or null ones, are shown as given.
            if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp4"))
                name = fileName.substring(0, fileName.length() - 4);
            mRenameTipsEdit.setText(name);
        } else {
            mRenameDialogLayout.setVisibility(View.GONE);
            mDeleteDialogLayout.setVisibility(View.VISIBLE);
        }
        // Added after setText, so the prefilled name does not trigger it; the clear button's state
        // before any edit comes from the focus listener.
        mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear button once the field is empty, for example right after it was
                // used, and shows it otherwise.
                if (s.length() == 0) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                } else {
                    mRenameClearEditBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mRenameConfirmBtn.setOnClickListener(this);
        mRenameCancleBtn.setOnClickListener(this);

        mDeleteConfirmBtn.setOnClickListener(this);
        mDeleteCancleBtn.setOnClickListener(this);
        mRenameClearEditBtn.setOnClickListener(this);
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the clear button; gaining focus shows it only if the field
            // already has text.
            if (!hasFocus) {
                if (v == mRenameTipsEdit) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                }
            } else {
                if (v == mRenameTipsEdit) {
                    if (mRenameTipsEdit.length() > 0) {
                        mRenameClearEditBtn.setVisibility(View.VISIBLE);
                    } else {
                        mRenameClearEditBtn.setVisibility(View.GONE);
                    }

                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == mRenameCancleBtn) {
            dismiss();
            AndroidUtils.hideKeyboard(mRenameCancleBtn);
        } else if (view == mRenameConfirmBtn) {
            // Trimmed, so "  a  " is passed on as "a", and a name made only of spaces counts as
            // empty.
            String videoName = mRenameTipsEdit.getText().toString().trim();
            if (mCallback != null){
                // An empty name shows a toast and returns without dismissing, leaving the dialog
                // open for another try.
                if (TextUtils.isEmpty(videoName)){
                    ToastUtil.showToast(getContext(),R.string.input_file_name_tips,Toast.LENGTH_SHORT);
                    return;
                }
                mCallback.toRename(filePositon,videoName);
                AndroidUtils.hideKeyboard(mRenameConfirmBtn);
            }
            // Also reached when no callback is set, in which case the name is not checked at all.
            dismiss();
        }else if (view == mDeleteCancleBtn) {
            dismiss();
        }else if (view == mDeleteConfirmBtn){
            if (mCallback != null) {
                System.out.println("mCallback = " + mCallback + ",delete");
                mCallback.toDelete(filePositon);
            }
            dismiss();
        }else if (view == mRenameClearEditBtn){
            // Only clears the field while it is on screen, that is, in rename mode.
            if (mRenameTipsEdit.isShown()) {
                mRenameTipsEdit.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Implemented by the caller; each method receives the position given to the constructor.
     */
    public interface Callback {
        /**
         * 重命名确认回调
         */
        void toRename(int position, String videoName);

        /**
         * 删除文件确认回调
         */
        void toDelete(int position);
    }

}
