/*
 * Collects a new username, nickname and password for the user the Authorizer currently holds, and
 * submits them through that Authorizer. onCreate binds the views and sends every click to one
 * shared listener, while focus and text listeners show each clear button only when its field has
 * text. A tap on the submit button runs the field checks in a fixed order and toasts the first
 * failure. When all checks pass, the update runs on a new thread and its result is posted back to
 * the UI thread, which either closes the activity or hides the progress bar and reports the error.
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

public class ReplnishActivity extends BaseActivity{

	private static final String TAG = ReplnishActivity.class.getSimpleName();
	private EditText mReplnishUser;
	private EditText mReplnishPass;
	private EditText mReplnishNickname;
	private ImageView mReplnishCancelBtn;
	private ImageButton mReplnishUserClear;
	private ImageButton mReplnishNicknameClear;
	private Context mContext;
	/**
	 * Tracks whether the password field currently shows plain text; it starts false, so the first
	 * tap on the checkbox reveals the password.
	 */
	private boolean isShowPassword = false;
	private CheckBox mShowPassword;
	private Button mReplnishBtn;
	private Authorizer.User user;
	private ProgressBar mWaitingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		that.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = that;
		that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		that.setContentView(R.layout.replnish_activity);
		mReplnishCancelBtn=findViewById(R.id.replnish_title_back_btn);
		mReplnishUser = findViewById(R.id.register_username_input);
		mReplnishNickname = findViewById(R.id.register_nickname_input);
		mReplnishPass = findViewById(R.id.register_password_input);
		mReplnishUserClear = findViewById(R.id.register_username_clear);
		mReplnishNicknameClear = findViewById(R.id.register_nickname_clear);
		mShowPassword = findViewById(R.id.register_show_password);
		mReplnishBtn = findViewById(R.id.replnish_btn);
		mWaitingBar = findViewById(R.id.waiting_progressbar);
		mWaitingBar.setVisibility(View.GONE);	
		mReplnishCancelBtn.setOnClickListener(mOnClickListener);
		mReplnishUserClear.setOnClickListener(mOnClickListener);
		mReplnishNicknameClear.setOnClickListener(mOnClickListener);
		mShowPassword.setOnClickListener(mOnClickListener);
		mReplnishBtn.setOnClickListener(mOnClickListener);
		mReplnishUser.setOnFocusChangeListener(focusChangeListener);
		mReplnishNickname.setOnFocusChangeListener(focusChangeListener);
		mReplnishPass.setOnFocusChangeListener(focusChangeListener);
		setupListener();
	}
	/**
	 * Hides a field's clear button when the field loses focus; on gaining focus the button shows
	 * only if the field already holds text, so an empty field never offers clearing. The password
	 * field also uses this listener but matches neither branch.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (v == mReplnishUser) {
					mReplnishUserClear.setVisibility(View.GONE);
				}
				if (v == mReplnishNickname) {
					mReplnishNicknameClear.setVisibility(View.GONE);
				}
			} else {
				if (v == mReplnishUser) {
					if (mReplnishUser.length() > 0) {
						mReplnishUserClear.setVisibility(View.VISIBLE);
					} else {
						mReplnishUserClear.setVisibility(View.GONE);
					}
				}
				if (v == mReplnishNickname) {
					if (mReplnishNickname.length() > 0) {
						mReplnishNicknameClear.setVisibility(View.VISIBLE);
					} else {
						mReplnishNicknameClear.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	/**
	 * Text watchers keep the username and nickname clear buttons in step with typing: after each
	 * edit an empty field hides its button and a non-empty one shows it. Only afterTextChanged
	 * does any work.
	 */
	public void setupListener() {
		mReplnishUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mReplnishUserClear.setVisibility(View.GONE);
				} else {
					mReplnishUserClear.setVisibility(View.VISIBLE);
				}
			}
		});

		mReplnishNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mReplnishNicknameClear.setVisibility(View.GONE);
				} else {
					mReplnishNicknameClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}	

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mReplnishBtn) {
				final String username = mReplnishUser.getText().toString();
				final String password = mReplnishPass.getText().toString();
				final String nickname = mReplnishNickname.getText().toString();
				// Checks run top to bottom and stop at the first failure, so at most one toast
				// shows per click: connectivity first, then username, then nickname, then
				// password.
				if (!AndroidUtils.isConnect(that)) {
					showToast("网络未连接");
				} else if (isEmpty(username)) {
					showToast("请填写用户名");
				} else if (username.length() < 6 || username.length() > 24) {
					showToast(R.string.user_num_length_tips);
				} else if (username.matches("[0-9]+")) {
					showToast(R.string.user_num_type_tips);
				} else if (!username.matches("[\\w]+")) {
					showToast(R.string.user_format_tips);
				} else if (isEmpty(nickname)) {
					showToast("请填写昵称");
				} else if (AndroidUtils.calcTextSize(nickname) < 4 || AndroidUtils.calcTextSize(nickname) > 16) {
					showToast("昵称长度应为4-16个字符");
				} else if (!nickname.matches("[一-龥\\w-]+")) {
					showToast("昵称需由中英文、数字、“_”或减号组成");
				} else if (isEmpty(password)) {
					showToast("请填写密码");
				} else if (password.length() < 6 || password.length() > 30) {
					showToast("密码长度应为6-30个字符");
				} else if (!password.matches("[\\w]+")) {
					showToast("密码需由数字、字母、下划线组成，无空格");
				} else {
					// The network call cannot run on the UI thread, so it is started on a plain
					// thread while the progress bar shows.
					mWaitingBar.setVisibility(View.VISIBLE);
					LogUtils.d(TAG, "username = " + username + ",nickname = " + nickname);
					new Thread(new Runnable() {
						// Holds the error text set in the catch block; it is read later inside the
						// posted Runnable and stays null when no exception was thrown.
						String msg;
						@Override
						public void run() {
							boolean ret = false;
							try {
								Authorizer authorizer = LYCore.getAuthorizer();
								Authorizer.User oldUser = authorizer.getUser();
								// The new User keeps the current uid and carries the entered
								// fields; the call passes the current user's password as its
								// second argument.
								Authorizer.User updateUser = authorizer.new User();
								updateUser.setUid(oldUser.getUid());
								updateUser.setUsername(username);
								updateUser.setPassword(password);
								updateUser.setNick(nickname);
								ret = authorizer.updateUserInfo(updateUser, oldUser.getPassword());
								LogUtils.i(TAG, "updateUserInfo ret = " + ret);
							} catch (AuthorizerException e) {
								int code = e.getCode();
								LogUtils.e(TAG, "updateUserInfo e = " + e.getMessage() + ",code = " + code);
								// Error codes above 1000 are looked up with getCodeMsg and the
								// rest with getAuthErrorMsg; for example, 1001 goes to the first
								// and 1000 to the second.
								if(code > 1000){
									msg = ErrorCode.getCodeMsg(mContext, code);
								}else{
									msg = ErrorCode.getAuthErrorMsg(mContext, code);
								}
							}
							// Both outcomes are posted through a view so that the toasts and view
							// changes run on the UI thread. On success the progress bar is left
							// visible because the activity finishes right away.
							if (ret) {
								mReplnishUser.post(new Runnable() {
									@Override
									public void run() {
										showToast("完善信息成功!");
										AndroidUtils.hideKeyboard(mReplnishUser);
										StatUtils.onEvent(mContext, "ixsatro_complete_info", "complete_info");
										that.finish();
									}
								});
							} else {
								mReplnishUser.post(new Runnable() {
									@Override
									public void run() {
										// A failure without an exception, where updateUserInfo
										// just returned false, leaves msg empty and falls back to
										// the generic failure toast.
										if(TextUtils.isEmpty(msg)){
											showToast("完善信息失败!");
										}else{
										     showToast(msg);
										}
										 mWaitingBar.setVisibility(View.GONE);
									}
								});
							}
						}
					}).start();
				}
			} else if(v == mReplnishNicknameClear){
				mReplnishNickname.setText("");
			} else if (v == mShowPassword) {
				// Switching the transformation method can move the cursor, so the selection below
				// is put back at the end of the password text.
				if (isShowPassword) {
					mReplnishPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mShowPassword.setButtonDrawable(R.drawable.hide_password_btn);
					isShowPassword = false;
				} else {
					mReplnishPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mShowPassword.setButtonDrawable(R.drawable.show_password_btn);
					isShowPassword = true;
				}
				CharSequence text = mReplnishPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			} else if (v == mReplnishUserClear) {
				mReplnishUser.setText("");
			} else if(v == mReplnishCancelBtn){
				AndroidUtils.hideKeyboard(mReplnishUser);
				that.finish();
			}
		}
	};

	private void showToast(String msg) {
		ToastUtil.showToast(that, msg, Toast.LENGTH_SHORT);
	}

	private void showToast(int resId) {
		ToastUtil.showToast(that, resId, Toast.LENGTH_SHORT);
	}

	private boolean isEmpty(String checkStr) {
		return TextUtils.isEmpty(checkStr);
	}
}
