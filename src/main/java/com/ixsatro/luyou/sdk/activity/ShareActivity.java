/*
 * Lets the user upload a recorded video file and share the resulting link through a short list of
 * white-listed send targets. onCreate reads the video path from the launching intent, hashes the
 * file to get the id used with the share manager, builds the edit form and a grid of target icons,
 * and shows the stored upload state. Tapping a target or the logo validates the form, then
 * checkWifiAndUpload either shares an existing link at once or starts publishing. The share
 * manager reports back through mShareListener, whose callbacks run on the UI thread and ignore
 * other video ids; when a link arrives, a target recorded in shareInfo is sent through shareTo and
 * then cleared.
 */
package com.ixsatro.luyou.sdk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.luyousdk.core.Constants;
import com.luyousdk.core.ErrorCode;
import com.luyousdk.core.LYCore;
import com.luyousdk.core.LYCore.Sharer.SharerListener;
import com.luyousdk.core.ShareManager;
import com.luyousdk.core.ShareType;
import com.luyousdk.core.share.ShareFileInfo;
import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.LogUtils;
import com.luyousdk.core.utils.MD5Utils;
import com.luyousdk.core.utils.PreferencesUtils;
import com.luyousdk.core.utils.StatUtils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.ui.R;
import com.ixsatro.luyou.sdk.utils.SharedPreferencesUtils;
import com.ixsatro.luyou.sdk.view.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkbox listener interface is implemented only to catch changes to shareProtocol; see
 * onCheckedChanged.
 */
public class ShareActivity extends BaseActivity implements OnCheckedChangeListener {

	public static final String TAG = ShareActivity.class.getSimpleName();

	/**
	 * Exact activity class names accepted as share targets; contains() compares with equals, so an
	 * activity whose class name differs in any way is dropped from the grid.
	 */
	public static final List<String> SHARE_WHITE_LIST = new ArrayList<String>();
	
	static {
		SHARE_WHITE_LIST.add("com.qzone.ui.operation.QZonePublishMoodActivity");//QQ空间
		SHARE_WHITE_LIST.add("com.tencent.mm.ui.tools.ShareImgUI");//微信好友
		SHARE_WHITE_LIST.add("com.tencent.mm.ui.tools.ShareToTimeLineUI");//微信朋友圈
		SHARE_WHITE_LIST.add("com.tencent.mobileqq.activity.JumpActivity");//QQ
		SHARE_WHITE_LIST.add("com.sina.weibo.EditActivity");//新浪微博
		SHARE_WHITE_LIST.add("com.sina.weibo.ComposerDispatchActivity");//新浪微博
	}

	private CheckBox shareProtocol;
	private View line;
	private View progressView;
	private LinearLayout mProgressLayout;
	private ProgressBar progressBar;
	private TextView mProgressText;
	/**
	 * Taken from the launching intent's "videopath" extra; it is hashed for fileMD5 and also
	 * passed to publishVideo and to the thumbnail call in shareTo.
	 */
	private String videoPath = null;

	private FrameLayout topLayout;
	private View successView;
	private View failView;

	private TableLayout shareView;
	private SharedPreferencesUtils preferencesUtils;

	private ShareManager shareManager;
	private ImageView mBackImg;
	private EditText titleInput ;
	private ImageButton titleClear;
	private EditText descriptInput;
	private ImageButton descriptClear;
	private ImageButton mCancelUpload;
	private Button reUploadBtn;
	private TextView mShareAgreement;
	/**
	 * MD5 of the video file, used as the video id: every listener callback compares its videoId
	 * with this and ignores events for any other upload.
	 */
	private String fileMD5;

	/**
	 * Cached upload record for fileMD5, null when the share manager has none; checkWifiAndUpload
	 * and onUploadPrepared fetch it again before relying on it.
	 */
	private ShareFileInfo shareFileInfo;
	/**
	 * Target chosen by the last tapped share icon, waiting for a share URL. ShareOnClickListener
	 * sets it, shareTo clears it, and the logo button does not set it, so that path only uploads.
	 */
	private ShareInfo shareInfo;

	/**
	 * One listener serves several views and tells them apart by identity against the fields
	 * assigned in onCreate.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == titleClear) {
				titleInput.setText("");
			} else if (v == descriptClear) {
				descriptInput.setText("");
			} else if (v == reUploadBtn) {
				String title = titleInput.getText().toString();
				String description = descriptInput.getText().toString();
				// The retry button lives in failView, so this resends the current form text after
				// a failure is shown.
				checkWifiAndUpload(videoPath, title, description);
			} else if (v == mBackImg) {
				that.finish();
			} else if (v == mShareAgreement) {
				Uri uri = Uri.parse(Constants.WAP_HOST + "/user/reg_agreement");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				that.startActivity(it);
			} else if (v == mCancelUpload) {
				// Asks for confirmation before pausing; the screen closes only when onUploadPaused
				// later arrives for this file.
				new CommonDialog(that, "确定要终止上传吗？", new OnClickListener() {

					@Override
					public void onClick(View v) {
						shareManager.pausePublishVideo(fileMD5);
					}
				}).show();
			}
		}
	};

	/**
	 * Callbacks may come from any thread, so each posts its work to topLayout to touch views on
	 * the UI thread.
	 */
	private SharerListener mShareListener = new SharerListener() {

		@Override
		public void onUploadPaused(final String videoId) {
			topLayout.post(new Runnable() {

				@Override
				public void run() {
					if (fileMD5.equals(videoId)) {
						topLayout.removeAllViews();
						line.setVisibility(View.GONE);
						ToastUtil.showToast(that, "已成功取消上传", Toast.LENGTH_SHORT);
						that.finish();
					}
				}
			});
		}

		@Override
		public void onUploadStarted(final String videoId) {
			topLayout.post(new Runnable() {

				@Override
				public void run() {
					if (fileMD5.equals(videoId)) {
						topLayout.removeAllViews();
						topLayout.addView(progressView);
						line.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onUploadProgress(final String videoId, final float progress) {
			LogUtils.d(TAG, "onUploadProgress video Id = " + videoId
					+ " progress = " + progress);

			topLayout.post(new Runnable() {

				@Override
				public void run() {
					if (fileMD5.equals(videoId)) {
						// Re-attaches the progress view if another status view, such as failView,
						// currently fills topLayout.
						boolean isShown = progressView.isShown();
						if (!isShown) {
							LogUtils.d(TAG, "shown = " + isShown);
							topLayout.removeAllViews();
							topLayout.addView(progressView);
						}

						// The float is rounded to a whole percent: 42.6 becomes 43 on the bar and
						// "43%" in the label.
						progressBar.setProgress(Math.round(progress));

						mProgressText.setText(Math.round(progress) + "%");

						line.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onUploadPreparing(final String videoId) {
			topLayout.post(new Runnable() {

				@Override
				public void run() {
					if (fileMD5.equals(videoId)) {
						showWaitDialog();
					}
				}
			});
		}

		@Override
		public void onUploadPrepared(final String videoId,
				final String shareUrl) {
			topLayout.post(new Runnable() {

				@Override
				public void run() {
					// With a pending target the new URL is shared at once and also set on the
					// record just fetched, so a later tap can find it through getSharePath.
					// Without a target only a finished record produces a toast.
					if (fileMD5.equals(videoId)) {
						if (shareInfo != null) {
							shareTo(shareInfo, shareUrl);
							shareFileInfo = shareManager.getVideoInfo(videoId);
							if (shareFileInfo != null)
								shareFileInfo.setSharePath(shareUrl);
						} else {

							ShareFileInfo shareFile = shareManager
									.getVideoInfo(videoId);

							if (shareFile != null
									&& shareFile.getStatus() == ShareType.FINISH
											.value()) {
								ToastUtil.showToast(that, "当前视频已经上传", Toast.LENGTH_SHORT);
							}
						}
						// Closes the wait dialog opened by onUploadPreparing, whichever branch
						// ran.
						hideWaitDialog();
					}
				}
			});
		}

		@Override
		public void onUploadFailed(final String videoId, final int errorCode,
				final String errorMsg) {
			topLayout.post(new Runnable() {

				@Override
				public void run() {
					if (fileMD5.equals(videoId)) {
						// The stats event records the raw error message, while the user sees the
						// message mapped from the error code.
						StatUtils.onEvent(that, "ixsatro_upload_failed",
								errorMsg);

						ToastUtil.showToast(that,
								ErrorCode.getShareErrorMsg(that, errorCode), Toast.LENGTH_SHORT);

						topLayout.removeAllViews();
						topLayout.addView(failView);
						line.setVisibility(View.VISIBLE);
						hideWaitDialog();

					}
				}
			});
		}

		@Override
		public void onUploadCompleted(final String videoId) {
			topLayout.post(new Runnable() {

				@Override
				public void run() {

					if (fileMD5.equals(videoId)) {
						// Resets the label for any later upload; refreshing with FINISH then shows
						// successView and re-enables the fields.
						mProgressText.setText("0%");
						refreshUploadingStatusUI(ShareType.FINISH.value());
					}

				}
			});
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		that.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);
		preferencesUtils = new SharedPreferencesUtils(that);
		shareManager = LYCore.getShareManager();
		Intent intent = that.getIntent();
		Bundle bundle = intent.getExtras();

		LogUtils.d(TAG, "bundle = " + (bundle == null));
		// Precondition: the intent carries extras with a "videopath" string; nothing here handles
		// missing extras.
		videoPath = bundle.getString("videopath");

		File file = new File(videoPath);
		// The id comes from the file's contents rather than its path, and the record fetched next
		// is looked up by that id to restore an earlier upload's state.
		fileMD5 = MD5Utils.getFileMd5(file);
		shareFileInfo = shareManager.getVideoInfo(fileMD5);
		mBackImg = findViewById(R.id.share_title_back_btn);
		AndroidUtils.hideKeyboard(mBackImg);
		titleClear = findViewById(R.id.vadio_title_delete_btn);
		descriptClear = findViewById(R.id.vadio_descript_delete_btn);
		titleInput = findViewById(R.id.vadio_title_edit);
		descriptInput = findViewById(R.id.vadio_description_edit);
		titleInput.setOnFocusChangeListener(mFocusListener);
		descriptInput.setOnFocusChangeListener(mFocusListener);

		shareProtocol = findViewById(R.id.share_protocol);
		topLayout = findViewById(R.id.top_layout);
		shareView = findViewById(R.id.share_tableLayout);

		line = findViewById(R.id.top_layout_line);

		line.setVisibility(View.GONE);
		mShareAgreement = findViewById(R.id.share_agreement);
		mShareAgreement.setOnClickListener(mClickListener);
		mBackImg.setOnClickListener(mClickListener);
		titleClear.setOnClickListener(mClickListener);
		descriptClear.setOnClickListener(mClickListener);
		// Registered before any upload can start from this screen; onDestroy removes it again.
		shareManager.addShareListener(mShareListener);

		// The checked state is set before the listener is attached, so restoring it does not write
		// the same value back to preferences.
		shareProtocol.setChecked(preferencesUtils.isSharePermission());
		shareProtocol.setOnCheckedChangeListener(this);

		// The three status views are inflated once and swapped in and out of topLayout; their
		// children are found here so callbacks can update them later.
		progressView = LayoutInflater.from(that).inflate(
				R.layout.share_progress_layout, null);
		successView = LayoutInflater.from(that).inflate(
				R.layout.share_success_layout, null);
		failView = LayoutInflater.from(that).inflate(
				R.layout.share_fail_layout, null);
		reUploadBtn = failView.findViewById(R.id.continue_btn);
		reUploadBtn.setOnClickListener(mClickListener);
		mCancelUpload = progressView
				.findViewById(R.id.cancel_upload);
		mCancelUpload.setOnClickListener(mClickListener);
		mProgressLayout = progressView
				.findViewById(R.id.progressbar_layout);
		progressBar = progressView
				.findViewById(R.id.progressbar_updown);
		mProgressText = progressView
				.findViewById(R.id.updown_progress_text);

		// Lists every activity that accepts an image send; the loop below trims the list to the
		// white list.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		List<ResolveInfo> resolveInfos = that.getPackageManager()
				.queryIntentActivities(shareIntent, 1);
		if (resolveInfos == null) {
			resolveInfos = new ArrayList<ResolveInfo>();
		}
		// keep only the white-listed share targets
		for (int i = resolveInfos.size(); i > 0; i--) {
			LogUtils.d(TAG, "packageName == "
					+ resolveInfos.get(i - 1).activityInfo.name);
			if (!contains(resolveInfos.get(i - 1).activityInfo.name)) {
				resolveInfos.remove(i - 1);
			}
		}

		// Every cell shares these params: zero width with weight 1, so four cells split a row
		// equally, 50dp high with 10px margins.
		TableRow row = new TableRow(that);
		TableRow.LayoutParams params = new TableRow.LayoutParams(0,
				AndroidUtils.dip2px(that, 50), 1);
		params.setMargins(10, 10, 10, 10);
		ImageView image = new ImageView(that);
		image.setImageResource(R.drawable.ixsatro_logo);
		image.setScaleType(ScaleType.FIT_CENTER);
		image.setLayoutParams(params);
		// The logo uploads without choosing a target because it leaves shareInfo as it is.
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (shareCheck()) {
					String title = titleInput.getText()
							.toString();
					String description = descriptInput.getText()
							.toString();
					checkWifiAndUpload(videoPath, title, description);

					StatUtils.onEvent(that, "ixsatro_share_ixsatro", "share_ixsatro");
				}
			}
		});
		row.addView(image);
		System.out.println("ResolveInfo size = " + resolveInfos.size());
		// pad with empty cells so the logo plus targets fill rows of four
		while ((resolveInfos.size() + 1) % 4 != 0) {
			resolveInfos.add(null);
		}
		System.out.println("ResolveInfo size = " + resolveInfos.size());
		for (ResolveInfo resolveInfo : resolveInfos) {
			ImageView imageView = null;
			// A null becomes an empty View with the same params, keeping icons aligned to the
			// four-column grid.
			if (resolveInfo == null) {
				View view = new View(that);
				row.addView(view, params);
			} else {
				System.out.println("ResolveInfo name = "
						+ resolveInfo.activityInfo.packageName
						+ " , activity name = "
						+ resolveInfo.activityInfo.name);
				imageView = new ImageView(that);

				// The name checks are separate ifs; a name matching none of them leaves the
				// ImageView with no image.
				if (resolveInfo.activityInfo.name
						.equals("com.qzone.ui.operation.QZonePublishMoodActivity")) {
					imageView.setImageResource(R.drawable.q_zone);
				}
				if (resolveInfo.activityInfo.name
						.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
					imageView.setImageResource(R.drawable.vchat);
				}
				if (resolveInfo.activityInfo.name
						.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
					imageView.setImageResource(R.drawable.vchat_friend);
				}
				if (resolveInfo.activityInfo.name
						.equals("com.tencent.mobileqq.activity.JumpActivity")) {
					imageView.setImageResource(R.drawable.qq);
				}
				if (resolveInfo.activityInfo.name
						.equals("com.sina.weibo.EditActivity")
						|| resolveInfo.activityInfo.name
								.equals("com.sina.weibo.ComposerDispatchActivity")) {
					imageView.setImageResource(R.drawable.sina);
				}

				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setLayoutParams(params);
				// Each icon carries its own package and activity so the click can record them in
				// shareInfo.
				imageView.setOnClickListener(new ShareOnClickListener(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name));

				row.addView(imageView);

			}

			// A full row of four is attached and a new one started for the next cells.
			if (row.getChildCount() == 4) {

				shareView.addView(row);

				row = new TableRow(that);
			}

		}

		// Attaches the row still being filled; with the padding above, this is the new row created
		// after the last full one.
		shareView.addView(row);

		// A stored record restores title, description and status view; otherwise the form gets a
		// default title and editable fields.
		if (shareFileInfo != null) {
			String title = shareFileInfo.getTitle();
			String description = shareFileInfo.getDescription();
			if (!TextUtils.isEmpty(title)) {
				titleInput.setText(title);
			}
			if (!TextUtils.isEmpty(description)) {
				descriptInput.setText(description);
			}
			int status = shareFileInfo.getStatus();
			refreshUploadingStatusUI(status);
		} else {

			if (file != null && file.exists()) {
				String fileName = file.getName();

				// The default title is the app label followed by the file name without ".mp4":
				// "clip.mp4" gives the label plus "clip"; any other extension stays in the name.
				if (fileName.endsWith(".mp4")) {
					fileName = fileName.substring(0, fileName.length() - 4);
				}

				String applicationName = "";
				if (that != null)
					applicationName = that.getApplicationInfo()
							.loadLabel(that.getPackageManager()).toString();
				titleInput.setText(applicationName + fileName);
			}

			titleInput.setEnabled(true);
			descriptInput.setEnabled(true);
			titleClear.setEnabled(true);
			descriptClear.setEnabled(true);
		}

		// Watchers are attached last, so the setText calls above do not toggle the clear buttons.
		setEditLisenter();
	}

	/**
	 * Sets both field editability and the view in topLayout. Any status but FINISH locks the
	 * fields and hides the clear buttons; FINISH enables them again.
	 */
	private void refreshUploadingStatusUI(int status) {
		if (status != ShareType.FINISH.value()) {
			titleInput.setEnabled(false);
			descriptInput.setEnabled(false);
			titleClear.setVisibility(View.GONE);
			descriptClear.setVisibility(View.GONE);
		} else {
			titleInput.setEnabled(true);
			descriptInput.setEnabled(true);
			titleClear.setEnabled(true);
			descriptClear.setEnabled(true);
		}
		// An in-progress status shows the progress view only if the manager reports a live upload
		// for fileMD5; otherwise failView is shown, which offers the retry button.
		if (status == ShareType.PREING.value()
				|| status == ShareType.PREPARED.value()
				|| status == ShareType.STARTUPLOAD.value()
				|| status == ShareType.PROGRESS.value()) {

			if (shareManager.isUploading(fileMD5)) {
				topLayout.removeAllViews();
				topLayout.addView(progressView);
				line.setVisibility(View.VISIBLE);
			} else {
				topLayout.removeAllViews();
				topLayout.addView(failView);
				line.setVisibility(View.VISIBLE);
			}

		} else if (status == ShareType.FINISH.value()) {
			topLayout.removeAllViews();
			topLayout.addView(successView);
			line.setVisibility(View.VISIBLE);
		} else if (status == ShareType.ERROR.value()) {
			topLayout.removeAllViews();
			topLayout.addView(failView);
			line.setVisibility(View.VISIBLE);
		} else if (status == ShareType.PAUSE.value()) {
			// PAUSE, like any unlisted status, empties the top area and hides the divider.
			topLayout.removeAllViews();
			line.setVisibility(View.GONE);
		} else {
			topLayout.removeAllViews();
			line.setVisibility(View.GONE);
		}

	}

	/**
	 * Restarts an upload whose record is neither finished nor failed and is not running, passing
	 * null title and description.
	 */
	public void checkAndUpload() {
		if (shareFileInfo != null
				&& shareFileInfo.getStatus() != ShareType.FINISH.value()
				&& shareFileInfo.getStatus() != ShareType.ERROR.value()
				&& !shareManager.isUploading(fileMD5)) {
			checkWifiAndUpload(videoPath, null, null);
		}
	}

	/**
	 * Exact, case-sensitive comparison against each white-list entry.
	 */
	public static boolean contains(String activityName) {
		for (String whiteListed : SHARE_WHITE_LIST) {
			if (activityName.equals(whiteListed))
				return true;
		}

		return false;
	}

	/**
	 * Keeps each clear button visible only while its field holds text.
	 */
	private void setEditLisenter() {
		titleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					titleClear.setVisibility(View.GONE);
				} else {
					titleClear.setVisibility(View.VISIBLE);
				}
			}
		});
		descriptInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					descriptClear.setVisibility(View.GONE);
				} else {
					descriptClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Without a connection only a toast is shown. Otherwise the record is fetched again; if it
	 * exists, is not ERROR and already has a share URL, a pending target is shared at once, while
	 * a finished or running upload just toasts, and none of these starts an upload. Every other
	 * case falls through to publishing.
	 */
	private void checkWifiAndUpload(String filePath, String title,
			String description) {

		if (!AndroidUtils.isConnect(that)) {
			ToastUtil.showToast(that, "当前没有活动的网络，请检查您的网络连接", Toast.LENGTH_SHORT);
		} else {

			shareFileInfo = shareManager.getVideoInfo(fileMD5);

			if (shareFileInfo != null
					&& shareFileInfo.getStatus() != ShareType.ERROR.value()) {

				if (!TextUtils.isEmpty(shareFileInfo.getSharePath())) {
					if (shareInfo != null) {
						shareTo(shareInfo, shareFileInfo.getSharePath());
						return;
					} else if (shareFileInfo.getStatus() == ShareType.FINISH
							.value()) {

						ToastUtil.showToast(that, "当前视频已经上传完成", Toast.LENGTH_SHORT);
						return;
					} else if (shareManager.isUploading(fileMD5)) {

						ToastUtil.showToast(that, "当前视频正在上传，请不要重复操作", Toast.LENGTH_SHORT);
						return;
					}
				}

			}

			// Both branches publish and lock the form the same way; they differ only in what
			// allows the upload, Wi-Fi or the saved non-Wi-Fi setting.
			if (AndroidUtils.isWifiConnected(that)) {
				shareManager.publishVideo(fileMD5, filePath, title,
						description);

				titleInput.setEnabled(false);
				descriptInput.setEnabled(false);
				titleClear.setVisibility(View.GONE);
				descriptClear.setVisibility(View.GONE);
			} else if (PreferencesUtils.isNotWifiCanUpload(that)) {
				shareManager.publishVideo(fileMD5, filePath, title,
						description);
				titleInput.setEnabled(false);
				descriptInput.setEnabled(false);
				titleClear.setVisibility(View.GONE);
				descriptClear.setVisibility(View.GONE);

			} else {
				ToastUtil.showToast(that,
						"检测到您目前使用的不是wifi网络，如需上传，请在设置中勾选“非WIFI状态下允许上传”", Toast.LENGTH_SHORT);
			}

		}

	}

	/**
	 * Builds an explicit send intent for the chosen component. The first two branches attach a
	 * thumbnail of the video as EXTRA_STREAM with an image type; the other listed activities get
	 * text types; an activity matching no branch gets no type.
	 */
	private void shareTo(ShareInfo shareInfo, String shareUrl) {
		String packageName = shareInfo.packageName;
		String activityName = shareInfo.activityName;

		String title = titleInput.getText().toString().trim();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(packageName, activityName));

		// 新浪和微信朋友圈才支持Image类型....
		if (packageName.contains("com.sina.weibo")) {
			intent.setType("image/*");
			intent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(new File(AndroidUtils.createVideoThumbnail(
							videoPath, true))));
			StatUtils.onEvent(that, "ixsatro_share_weibo", "weibo");
		} else if (activityName.contains("ShareToTimeLineUI")) {
			intent.setType("image/*");
			intent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(new File(AndroidUtils.createVideoThumbnail(
							videoPath, true))));
			StatUtils.onEvent(that, "ixsatro_share_fc", "fc");
		} else if (activityName.contains("com.tencent.mobileqq.activity.JumpActivity")) {
			intent.setType("text/plain");
			StatUtils.onEvent(that, "ixsatro_share_QQ", "QQ");
		} else if (activityName.contains("com.tencent.mm.ui.tools.ShareImgUI")) {
			intent.setType("text/*");
			StatUtils.onEvent(that, "ixsatro_share_wc", "weixin");
		} else if (activityName
				.contains("com.qzone.ui.operation.QZonePublishMoodActivity")) {
			intent.setType("text/*");
			StatUtils.onEvent(that, "ixsatro_share_QZone", "QZone");
		}

		// The resource string is formatted with the URL, title and app name, then repeated in
		// text, subject and a "Kdescription" extra so targets reading any of them receive it.
		String defalutStr = that.getString(R.string.default_share_str, shareUrl,
				title, getApplicationName(that));

		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, defalutStr);
		intent.putExtra(Intent.EXTRA_SUBJECT, defalutStr);
		intent.putExtra("Kdescription", defalutStr);
		startActivityToShare(intent);
		// Clearing the pending target stops later prepared callbacks from sharing to it again.
		this.shareInfo = null;
	}

	/**
	 * Falls back to an empty string when the package lookup throws NameNotFoundException.
	 */
	public String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		String applicationName = "";
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
			applicationName = (String) packageManager
					.getApplicationLabel(applicationInfo);
		} catch (NameNotFoundException e) {
		}
		return applicationName;
	}

	/**
	 * Checks network, then the agreement checkbox, then a non-empty title, and shows a toast for
	 * the first that fails; returns true only when all three pass.
	 */
	private boolean shareCheck() {
		if (!AndroidUtils.isConnect(that)) {
			ToastUtil.showToast(that, "当前网络不可用", Toast.LENGTH_SHORT);
		} else if (!shareProtocol.isChecked()) {
			ToastUtil.showToast(that, "请先勾选同意分享协议", Toast.LENGTH_SHORT);
		} else {
			String title = titleInput.getText().toString();
			if (TextUtils.isEmpty(title)) {
				ToastUtil.showToast(that, "请输入视频标题", Toast.LENGTH_SHORT);
			} else {

				return true;
			}
		}

		return false;

	}

	/**
	 * Saves the agreement choice as soon as it changes, so the next launch restores it in
	 * onCreate.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView == shareProtocol) {
			preferencesUtils.setSharePermission(isChecked);
		}

	}

	/**
	 * Losing focus hides the field's clear button; gaining focus shows it when the field has text,
	 * and for the title only if the field is enabled, since uploads lock it.
	 */
	private OnFocusChangeListener mFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (v == titleInput) {
					titleClear.setVisibility(View.GONE);
				} else if (v == descriptInput) {
					descriptClear.setVisibility(View.GONE);
				}
			} else {
				if (v == titleInput) {
					if (titleInput.length() > 0) {
						if (titleInput.isEnabled()) {
							titleClear.setVisibility(View.VISIBLE);
						}
					} else {
						titleClear.setVisibility(View.GONE);
					}
				} else if (v == descriptInput) {
					if (descriptInput.length() > 0) {
						descriptClear.setVisibility(View.VISIBLE);
					} else {
						descriptClear.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Holds the component of the chosen share target until a share URL is available.
	 */
	private class ShareInfo {
		String packageName;
		String activityName;

		public ShareInfo(String packageName, String activityName) {
			this.packageName = packageName;
			this.activityName = activityName;
		}
	}

	/**
	 * After shareCheck passes, stores its target in shareInfo before uploading, so either an
	 * existing URL or the next onUploadPrepared sends the link to that target.
	 */
	private class ShareOnClickListener implements OnClickListener {

		private String packageName;
		private String activityName;

		public ShareOnClickListener(String packageName, String activityName) {
			this.packageName = packageName;
			this.activityName = activityName;
		}

		@Override
		public void onClick(View v) {

			if (shareCheck()) {

				String title = titleInput.getText().toString();
				String description = descriptInput.getText()
						.toString();
				shareInfo = new ShareInfo(packageName, activityName);
				checkWifiAndUpload(videoPath, title, description);

				StatUtils.onEvent(that, "ixsatro_share_link", "share_link");
			}
		}
	}

	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume");
		// Hides the keyboard each time the screen comes back to the front.
		AndroidUtils.hideKeyboard(titleInput);
		
		StatUtils.onResume(that);
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		StatUtils.onPause(that);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		// Pairs with addShareListener in onCreate, so callbacks stop posting into this activity's
		// views once it is destroyed.
		shareManager.removeShareListener(mShareListener);
		super.onDestroy();
	}
}
