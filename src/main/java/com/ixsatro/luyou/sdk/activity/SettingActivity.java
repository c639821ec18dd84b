/*
 * Shows the signed-in user and recording settings, and opens LoginActivity, ReplnishActivity and
 * DefinitionActivity by class name. The Authorizer user and the loaded RecordConfig are kept in
 * fields, and updateUI and setDefinition turn them into view state. onResume reloads both, so
 * changes saved while another activity was open show on return. Every click goes through one
 * listener. It either starts an activity, flips and saves a stored setting, or, when there is no
 * user yet, runs a login on a background thread and then refreshes the views on the UI thread.
 */
package com.ixsatro.luyou.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.luyousdk.core.Authorizer;
import com.luyousdk.core.LYCore;
import com.luyousdk.core.RecordConfig;
import com.luyousdk.core.share.AuthorizerException;
import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.LogUtils;
import com.luyousdk.core.utils.PreferencesUtils;
import com.luyousdk.core.utils.StatUtils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.ui.R;

public class SettingActivity extends BaseActivity {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private ImageView mBackImg;
    private LinearLayout mUserLayout;
    private TextView mUserName;
    private TextView mChangeOnce;
    private ImageView mMoreImg;
    private TextView mSwitchUser;
    private TextView mReplenishInfo;
    private ImageView mOpenWifiUpload;
    private Authorizer authorizer;
    private Authorizer.User user;
    private ProgressBar mWaitingProgressBar;
    private ImageView mOpenAudioSwitch;
    /**
     * Loaded in onCreate before setDefinition and the audio switch read it, and reloaded on every
     * onResume.
     */
    private RecordConfig mRecordConfig;
    private LinearLayout setDefinitionLayout;
    private TextView mDefinitionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate head");
        mRecordConfig = RecordConfig.getConfig(that);
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        that.setContentView(R.layout.setting_activity);
        mBackImg = that.findViewById(R.id.setting_title_back_btn);
        mUserLayout = that.findViewById(R.id.user_name_layout);
        mUserName = that.findViewById(R.id.user_name);
        mChangeOnce = that.findViewById(R.id.only_change_once);
        mMoreImg = that.findViewById(R.id.more_img);
        mSwitchUser = that.findViewById(R.id.switch_user);
        mReplenishInfo = findViewById(R.id.replenish_info);
        mOpenWifiUpload = findViewById(R.id.open_wifi_upload);
        mOpenAudioSwitch = findViewById(R.id.open_audio_switch);
        mWaitingProgressBar = findViewById(R.id.setting_progressbar);
        setDefinitionLayout = findViewById(R.id.set_definition);
        mDefinitionText = findViewById(R.id.definition_text);
        setDefinition();
        mWaitingProgressBar.setVisibility(View.GONE);
        LogUtils.d(TAG, "onCreate middle");
        setupListener();
        // Each switch's selected state mirrors its stored value: the upload switch from
        // PreferencesUtils.isNotWifiCanUpload, the audio switch from RecordConfig.audioEnable.
        if (mOpenWifiUpload != null) {
            mOpenWifiUpload.setSelected(PreferencesUtils.isNotWifiCanUpload(that));
        }
        if (mOpenAudioSwitch != null) {
            mOpenAudioSwitch.setSelected(mRecordConfig.audioEnable);
        }
        updateUI();
    }

    /**
     * Re-reads the user from the Authorizer on each call, so a login or update done elsewhere is
     * picked up. When there is no user, the name views keep their layout state.
     */
    private void updateUI() {
        authorizer = LYCore.getAuthorizer();
        user = authorizer.getUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNick())) {
                mUserName.setText(user.getNick());
            } else {
                mUserName.setText(user.getUsername());
            }
            // A user whose username equals its uid as text, for example uid 10086 with username
            // "10086", gets the replenish row, the hint, the arrow and a clickable name. Any other
            // user has these hidden and the name's drawables removed.
            if (user.getUsername().equals(String.valueOf(user.getUid()))) {
                mReplenishInfo.setVisibility(View.VISIBLE);
                mChangeOnce.setVisibility(View.VISIBLE);
                mMoreImg.setVisibility(View.VISIBLE);
                findViewById(R.id.replenish_line).setVisibility(View.VISIBLE);
                mUserName.setEnabled(true);
            } else {
                mUserName.setCompoundDrawables(null, null, null, null);
                mReplenishInfo.setVisibility(View.GONE);
                mChangeOnce.setVisibility(View.GONE);
                mMoreImg.setVisibility(View.GONE);
                findViewById(R.id.replenish_line).setVisibility(View.GONE);
                mUserName.setEnabled(false);
            }
        }
        // Re-enables the buttons that a click disabled before starting another activity, so
        // returning here through onResume makes them usable again.
        mSwitchUser.setEnabled(true);
        mReplenishInfo.setEnabled(true);
        setDefinitionLayout.setEnabled(true);
        setDefinition();
    }

    /**
     * Maps the four quality codes "fd", "sd", "hd" and "uhd" to their labels; any other value
     * leaves the label text unchanged.
     */
    public void setDefinition() {
        String videoQuality = mRecordConfig.videoQuality;
        if ("fd".equals(videoQuality)) {
            mDefinitionText.setText(R.string.FDrecord);
        } else if ("sd".equals(videoQuality)) {
            mDefinitionText.setText(R.string.SDrecord);
        } else if ("hd".equals(videoQuality)) {
            mDefinitionText.setText(R.string.HDrecord);
        } else if ("uhd".equals(videoQuality)) {
            mDefinitionText.setText(R.string.UHDrecord);
        }
    }

    /**
     * Reloads the config before updateUI, so a videoQuality saved while another activity was in
     * front shows here. StatUtils.onResume and StatUtils.onPause are paired across the two
     * lifecycle methods.
     */
    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume");
        mRecordConfig = RecordConfig.getConfig(that);
        updateUI();
        StatUtils.onResume(that);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        StatUtils.onPause(that);
        super.onPause();
    }

    private void setupListener() {
        LogUtils.d(TAG, "setupListener");
        mUserLayout.setOnClickListener(mOnClickListener);
        mSwitchUser.setOnClickListener(mOnClickListener);
        mBackImg.setOnClickListener(mOnClickListener);
        mReplenishInfo.setOnClickListener(mOnClickListener);
        setDefinitionLayout.setOnClickListener(mOnClickListener);
        mOpenWifiUpload.setOnClickListener(mOnClickListener);
        mOpenAudioSwitch.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtils.d(TAG, "onClick");
            // With no user, the tap tries a login, but only when a network is connected. A user
            // whose username equals its uid opens ReplnishActivity, and any other user only has
            // the name's drawables cleared.
            if (v == mUserLayout) {
                if (user == null) {
                    if (!AndroidUtils.isConnect(that)) {
                        ToastUtil.showToast(that, "网络未连接", Toast.LENGTH_SHORT);
                    } else {
                        mWaitingProgressBar.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(that, "正在尝试登陆", Toast.LENGTH_SHORT);
                        loginUser();
                    }
                } else if (user.getUsername().equals(String.valueOf(user.getUid()))) {
                    startActivityByContainer("com.ixsatro.luyou.sdk.activity.ReplnishActivity");
                } else {
                    mUserName.setCompoundDrawables(null, null, null, null);
                }
            } else if (v == mSwitchUser) {
                // Each launching button disables itself first, so a quick second tap cannot start
                // the activity twice; updateUI enables it again on return.
                mSwitchUser.setEnabled(false);
                startActivityByContainer("com.ixsatro.luyou.sdk.activity.LoginActivity");
            } else if (v == mReplenishInfo) {
                mReplenishInfo.setEnabled(false);
                startActivityByContainer("com.ixsatro.luyou.sdk.activity.ReplnishActivity");
            } else if (v == mBackImg) {
                that.finish();
            } else if (v == setDefinitionLayout) {
                setDefinitionLayout.setEnabled(false);
                startActivityByContainer("com.ixsatro.luyou.sdk.activity.DefinitionActivity");
            } else if (v == mOpenWifiUpload) {
                LogUtils.d(TAG, "no wifi up load == " + mOpenWifiUpload.isSelected());
                // Flips the selected state, saves it, then shows it, so the view and the stored
                // preference agree; the audio toggle below does the same through
                // RecordConfig.saveConfig.
                boolean flag = !mOpenWifiUpload.isSelected();
                PreferencesUtils.setNotWifiCanUpload(that, flag);
                mOpenWifiUpload.setSelected(flag);
            } else if (v == mOpenAudioSwitch) {
                LogUtils.d(TAG, "audio switch == " + mOpenAudioSwitch.isSelected());
                boolean flag = !mOpenAudioSwitch.isSelected();
                mRecordConfig.audioEnable = flag;
                mRecordConfig.saveConfig(that);
                mOpenAudioSwitch.setSelected(flag);
            }

        }

        // initAuthorizer runs off the UI thread and writes the outer user field; the result is
        // then posted through mUserName so that the toasts and updateUI run on the UI thread.
        public void loginUser() {
            new Thread(new Runnable() {
                String msg;

                @Override
                public void run() {
                    try {
                        authorizer.initAuthorizer();
                        user = authorizer.getUser();
                    } catch (AuthorizerException e) {
                        LogUtils.d(TAG, "AuthorizerException = " + e.getMessage());
                        // msg is set only when initAuthorizer throws; if a user is still present
                        // afterwards, the toast shows this text instead of the success text.
                        msg = "登陆失败";
                    }
                    mUserName.post(new Runnable() {

                        @Override
                        public void run() {
                            mWaitingProgressBar.setVisibility(View.GONE);
                            // A null user, whether from an exception or from getUser returning
                            // none, ends with the failure toast and no refresh; the progress bar
                            // is hidden in both cases.
                            if (user == null) {
                                ToastUtil.showToast(that, "登陆失败", Toast.LENGTH_SHORT);
                            } else {
                                if (TextUtils.isEmpty(msg)) {
                                    ToastUtil.showToast(that, "登陆成功", Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToast(that, msg, Toast.LENGTH_SHORT);
                                }
                                updateUI();
                            }
                        }
                    });
                }
            }).start();
        }
    };

}
