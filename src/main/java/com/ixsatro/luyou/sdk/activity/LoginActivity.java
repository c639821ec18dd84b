/*
 * Logs a user in with a username and password. Input is checked on the UI thread in a fixed order:
 * network, username, password, and whether this account is already the current user. Only then
 * does a background thread call the authorizer's login. The result is posted back through the
 * username field so toasts and finish() run on the UI thread. The screen also handles a clear
 * button for the username, a show-password toggle and a back button, and finishes once login
 * succeeds.
 */
package com.ixsatro.luyou.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.luyousdk.core.Authorizer;
import com.luyousdk.core.ErrorCode;
import com.luyousdk.core.LYCore;
import com.luyousdk.core.share.AuthorizerException;
import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.LogUtils;
import com.luyousdk.core.utils.StatUtils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.ui.R;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private Context mContext;
    private EditText mLoginUser;
    private EditText mLoginPass;
    private ImageButton mLoginUserClear;
    private Button mLoginBtn;
    private ImageView mLoginCancelBtn;
    private CheckBox mShowPassword;
    private ProgressBar mWaitingBar;

    /**
     * Tracks whether the password is shown as plain text. It starts false to match the masked
     * field and is flipped by each tap on mShowPassword.
     */
    private boolean isShowPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = that;
        that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        that.setContentView(R.layout.login_activity);

        mLoginUser = findViewById(R.id.login_username_input);
        mLoginPass = findViewById(R.id.login_password_input);
        mLoginUserClear = findViewById(R.id.login_username_clear);
        mShowPassword = findViewById(R.id.login_show_password);
        mLoginBtn = findViewById(R.id.login_btn);
        mLoginCancelBtn = findViewById(R.id.login_title_back_btn);
        mWaitingBar = findViewById(R.id.waiting_progressbar);

        mWaitingBar.setVisibility(View.GONE);

        mLoginUserClear.setOnClickListener(mOnClickListener);
        mShowPassword.setOnClickListener(mOnClickListener);
        mLoginBtn.setOnClickListener(mOnClickListener);
        mLoginCancelBtn.setOnClickListener(mOnClickListener);
        mLoginUser.setOnFocusChangeListener(focusChangeListener);
        mLoginPass.setOnFocusChangeListener(focusChangeListener);
        setupListener();
    }

    private void setupListener() {
        // The clear button follows the text: hidden when the username is empty, shown as soon as
        // it has any characters.
        mLoginUser.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mLoginUserClear.setVisibility(View.GONE);
                } else {
                    mLoginUserClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The clear button shows only while the username field has focus and holds text;
            // leaving the field always hides it.
            if (!hasFocus) {
                if (v == mLoginUser) {
                    mLoginUserClear.setVisibility(View.GONE);
                }
            } else {
                if (v == mLoginUser) {
                    if (mLoginUser.length() > 0)
                        mLoginUserClear.setVisibility(View.VISIBLE);
                    else
                        mLoginUserClear.setVisibility(View.GONE);
                }
            }
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mLoginBtn) {
                String username = mLoginUser.getText().toString();
                String password = mLoginPass.getText().toString();
                // Checks run in order, and only the first failure is shown, e.g. a 4-character
                // username with an empty password reports the username length, not the missing
                // password.
                if (!AndroidUtils.isConnect(that)) {
                    showToast("网络未连接");
                } else if (isEmpty(username)) {
                    showToast("请填写用户名");
                } else if (username.length() < 6) {
                    showToast(R.string.user_num_length_tips);
                } else if (!username.matches("[\\w]+")) {
                    showToast(R.string.user_format_tips);
                } else if (isEmpty(password)) {
                    showToast("请填写密码");
                } else {
                    // The password must be 6 to 30 characters, all word characters; a 31-character
                    // password gets the length message before the character check runs.
                    if (password.length() >= 6 && password.length() <= 30) {
                        if (!password.matches("[\\w]+")) {
                            showToast("密码需由数字、字母、下划线组成，无空格");
                            return;
                        }
                    } else {
                        showToast("密码长度应为6-30个字符");
                        return;
                    }
                    // A login with the name already in use is refused; a different name or no
                    // current user proceeds, which lets this screen switch accounts.
                    Authorizer.User mCurrentUser = LYCore.getAuthorizer().getUser();
                    if(mCurrentUser != null) {
                        if(username.equals(mCurrentUser.getUsername())) {
                            showToast("您已经用该账号登录了，请不要重复登录");
                            return;
                        }else {
                            LogUtils.d(TAG, "username = " + username + ", mCurrentUser name = " + mCurrentUser.getUsername());
                        }
                    }else {
                        LogUtils.d(TAG, "username = " + username + ", mCurrentUser = null");
                    }
                    // The waiting bar is hidden again only on failure; on success the screen
                    // finishes with it still showing.
                    mWaitingBar.setVisibility(View.VISIBLE);
                    loginUser(username, password);
                }
            } else if (v == mLoginCancelBtn) {
                AndroidUtils.hideKeyboard(mLoginCancelBtn);
                that.finish();
            } else if(v == mShowPassword) {
                if(isShowPassword) {
                    mLoginPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPassword.setButtonDrawable(R.drawable.hide_password_btn);
                    isShowPassword = false;
                }else {
                    mLoginPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPassword.setButtonDrawable(R.drawable.show_password_btn);
                    isShowPassword = true;
                }
                // After the transformation is swapped, the cursor is placed back at the end of the
                // password text.
                CharSequence text = mLoginPass.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
            else if (v == mLoginUserClear) {
                mLoginUser.setText("");
            }
        }

        // Runs the blocking authorizer login off the UI thread. msg and mUser are written by the
        // worker and read in the posted Runnables, which run after the worker has finished writing
        // them.
        public void loginUser(final String username, final String password) {
            new Thread(new Runnable() {
                String msg = null;
                Authorizer.User mUser = null;

                @Override
                public void run() {
                    try {
                        Authorizer authorizer = LYCore.getAuthorizer();
                        Authorizer.User user = authorizer.new User();
                        user.setUsername(username);
                        user.setPassword(password);
                        // mUser stays null if login throws, and also if login returns null without
                        // throwing; in that case msg is also null and the generic failure text is
                        // shown.
                        mUser = authorizer.login(user);
                    } catch (AuthorizerException e) {
                        LogUtils.e(TAG, "loginUser e = " + e.getMessage());
                        int code = e.getCode();
                        LogUtils.e(TAG, "updateUserInfo e = " + e.getMessage()
                                + ",code = " + code);
                        // Codes above 1000 are looked up with getCodeMsg, and codes of 1000 or
                        // less with getAuthErrorMsg, e.g. 1001 goes to getCodeMsg and 1000 to
                        // getAuthErrorMsg.
                        if (code > 1000) {
                            msg = ErrorCode.getCodeMsg(mContext, code);
                        } else {
                            msg = ErrorCode.getAuthErrorMsg(mContext, code);
                        }
                    }
                    if (mUser != null) {
                        // Posting through a view hands the result back to the UI thread, where
                        // toasts, the waiting bar and finish() must run.
                        mLoginUser.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast("登录成功");
                                StatUtils.onEvent(mContext, "ixsatro_switch_account", "switch_account");
                                AndroidUtils.hideKeyboard(mLoginUser);
                                that.finish();
                            }
                        });
                    } else {
                        mLoginUser.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(msg)) {
                                    showToast("登录失败");
                                } else {
                                    showToast(msg);
                                }
                                mWaitingBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    };

    private void showToast(String str) {
        ToastUtil.showToast(that, str, Toast.LENGTH_SHORT);
    }

    private void showToast(int strID) {
        ToastUtil.showToast(that, strID, Toast.LENGTH_SHORT);
    }

    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }


}
