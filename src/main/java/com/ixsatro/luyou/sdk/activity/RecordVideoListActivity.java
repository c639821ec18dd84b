/*
 * Shows the recorded .mp4 files from the SDK's default directory in a list, with a JPEG thumbnail
 * for each and rename, delete and share actions. onCreate sets up LYCore and the shared static
 * thumbnail cache, then starts LoadDataTask. LoadDataTask scans the directory off the UI thread
 * and hands the sorted files to RecordVideoListAdapter. The adapter asks IMAGE_CACHE for
 * thumbnails; the cache's get listener uses the static context to query MediaStore, and the
 * callback listener draws the result into the row's ImageView. Rename and share requests come back
 * from the adapter through callbacks that update mVideos and the list.
 */
package com.ixsatro.luyou.sdk.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.service.impl.PreloadDataCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;
import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;

import com.luyousdk.core.LYCore;
import com.luyousdk.core.RecordConfig;
import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.LogUtils;
import com.luyousdk.core.utils.StatUtils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.adapter.RecordVideoListAdapter;
import com.ixsatro.luyou.sdk.ui.R;
import com.ixsatro.luyou.sdk.view.RenameDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordVideoListActivity extends BaseActivity implements OnClickListener {
	static final String TAG = RecordVideoListActivity.class.getSimpleName();

	// 上下文
	public static Context context;
	private ImageView mBackImg;
	private Button mSettingBtn;
	private ListView mVideoListView;

	private LoadDataTask mLoadDataTask;
	/**
	 * Backing list for the rename callbacks; onPostExecute replaces it with the same list object
	 * the adapter gets, so in-place edits here show in the list.
	 */
	private List<File> mVideos = new ArrayList<File>();
	/**
	 * Folder where IMAGE_CACHE stores its copies of the thumbnails, resolved once when the class
	 * loads.
	 */
	public static String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ixsatro" + File.separator + ".cache";

	/**
	 * Static, so the cache and its listeners outlive any one activity instance; the overridden get
	 * listener builds thumbnails from MediaStore instead of downloading.
	 */
	public static final ImageSDCardCache IMAGE_CACHE = new ImageSDCardCache(32, 64) {
		@Override
		public PreloadDataCache.OnGetDataListener<String, String> getDefaultOnGetImageListener() {
			return new PreloadDataCache.OnGetDataListener<String, String>() {
				private static final long serialVersionUID = 7416926889951387552L;

				@Override
				public CacheObject<String> onGetData(String imageUrl) {
					Cursor cursor = null;
					String imagePath = null;
					try {
						cursor = RecordVideoListActivity.context.getContentResolver().query(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=?",
								new String[] { imageUrl }, null);
						LogUtils.d("----query.count = " + cursor.getCount());
						if (cursor != null && cursor.moveToFirst()) {
							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inDither = false;
							options.inPreferredConfig = Config.ARGB_8888;

							Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
									RecordVideoListActivity.context.getContentResolver(),
									cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
									MediaStore.Images.Thumbnails.MICRO_KIND, options);
							// For example /videos/clip.mp4 becomes /videos/clip.jpg; replace
							// changes every ".mp4" in the path, not only the extension.
							imagePath = imageUrl.replace(".mp4", ".jpg");

							File file = new File(imagePath);
							FileOutputStream fOut = null;
							BufferedOutputStream bos = null;
							try {
								fOut = new FileOutputStream(file);
								bos = new BufferedOutputStream(fOut);
								// JPEG at quality 100; returning null from any of the catches
								// below means no value is cached for this key.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bos.flush();
							} catch (FileNotFoundException e) {
								LogUtils.e("FileNotFoundException!", "e = " + e.getMessage());
								return null;
							} catch (IOException e) {
								LogUtils.e(RecordVideoListActivity.TAG, "e = " + e.getMessage());
								return null;
							} catch (OutOfMemoryError error) {
								LogUtils.e("AndroidUtils", "OOM is Show ");
								return null;
							} finally {
								if (fOut != null) {
									try {
										fOut.close();
									} catch (IOException e) {

									}
								}
								if (bos != null) {
									try {
										bos.close();
									} catch (IOException e) {

									}
								}
							}
						}
					} catch (Exception e) {
						Log.e(RecordVideoListActivity.TAG, "get image exception, imageUrl is:" + imageUrl, e);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

					String savePath = null;
					// imagePath stays null when no MediaStore row matched the path or the query
					// threw.
					if (TextUtils.isEmpty(imagePath)) {
						return null;
					} else {
						// write to File
						savePath = DEFAULT_CACHE_FOLDER + File.separator + getFileNameRule().getFileName(imageUrl);
						try {
							// The copy under DEFAULT_CACHE_FOLDER is named by the cache's
							// file-name rule for this key.
							FileUtils.copyFile(imagePath, savePath);
						} catch (Exception e) {
							try {
								// A missing target folder shows up as a FileNotFoundException
								// cause, so the folders are created and the copy is tried once
								// more; any other failure gives up on the cache copy.
								if (e.getCause() instanceof FileNotFoundException) {
									FileUtils.makeFolders(savePath);
									FileUtils.copyFile(imagePath, savePath);
								} else {
									Log.e(RecordVideoListActivity.TAG, "get image exception while write to file, imageUrl is: " + imageUrl
											+ ", savePath is " + savePath, e);
									savePath = null;
								}
							} catch (Exception e2) {
								Log.e(RecordVideoListActivity.TAG, "get image exception while write to file, imageUrl is: " + imageUrl
										+ ", savePath is " + savePath, e2);
								savePath = null;
							}
						}
						// The cached value is the path under DEFAULT_CACHE_FOLDER, or the .jpg
						// beside the video when the copy failed.
						return new CacheObject<String>(savePath == null ? imagePath : savePath);
					}
				}

			};
		}

	};

	static {
		// Runs on each cache lookup; the row's ImageView is passed in as the view.
		ImageSDCardCache.OnImageSDCallbackListener imageCallBack = new ImageSDCardCache.OnImageSDCallbackListener() {
			@Override
			public void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache) {
				LogUtils.d("----onGetSuccess");
				ImageView imageView = (ImageView) view;
				Bitmap bm = BitmapFactory.decodeFile(imagePath);

				if (null != bm) {
					Object tag = view.getTag();
					// List rows are reused, so the bitmap is set only if the view's tag still
					// holds this video's path.
					if (tag != null && (StringUtils.isEquals(imageUrl, String.valueOf(tag)))) {
						LogUtils.d("----onGetSuccess 1");
						imageView.setImageBitmap(bm);
					}
				}
			}

			@Override
			public void onPreGet(String imageUrl, View view) {

			}

			@Override
			public void onGetNotInCache(String imageUrl, View view) {
				// Shows a placeholder while the thumbnail is not yet in the cache.
				if (null != view && view instanceof ImageView) {
					((ImageView) view).setImageResource(R.drawable.no_img_data);
				}

			}

			@Override
			public void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason) {

			}

		};
		IMAGE_CACHE.setOnImageSDCallbackListener(imageCallBack);
		// When the cache is full, the entries used least recently are removed first.
		IMAGE_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept if already set, so an earlier context given to LYCore is not replaced.
		if (LYCore.context == null) {
			LYCore.context = that;
		}
		that.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The static image listener reads this application context, so it must be set before any
		// thumbnail is requested.
		context = that.getApplicationContext();
		this.setContentView(R.layout.record_video_list_activity);
		// Token, channel and initialize are called before any other LYCore use in this method.
		LYCore.setAppToken(that, "YOUR_APP_ID", "YOUR_APP_KEY");
		LYCore.setChannel(that, "YOUR_CHANNEL_ID", "YOUR_CHANNEL_KEY");
		LYCore.initialize(this);
		mSettingBtn = findViewById(R.id.right_btn);
		mBackImg = findViewById(R.id.title_back_btn);
		mSettingBtn.setOnClickListener(myOnClickListener);
		mBackImg.setOnClickListener(myOnClickListener);
		LYCore.getAuthorizer();
		LogUtils.d(TAG, "authorizer.initAuthorizer() start ");
		LogUtils.d(TAG, "authorizer.initAuthorizer() end ");
		// The cache gets its context and folder before the load task starts, because the adapter
		// built in onPostExecute queries it at once.
		IMAGE_CACHE.initData(context, "VideoListActivity");
		IMAGE_CACHE.setContext(context);
		IMAGE_CACHE.setCacheFolder(DEFAULT_CACHE_FOLDER);

		mVideoListView = findViewById(R.id.video_list);
		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute();

	}

	@Override
	protected void onResume() {
		// Redraws rows when coming back, for example from the share or settings screens.
		if (mVideoListAdapter != null) {
			mVideoListAdapter.notifyDataSetChanged();
		}
		LogUtils.d(TAG, "super.onResume");
		StatUtils.onResume(that);
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		StatUtils.onPause(that);
		super.onPause();
	}

	private RecordVideoListAdapter mVideoListAdapter;

	class LoadDataTask extends AsyncTask<Void, Void, List<File>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<File> doInBackground(Void... params) {
			List<File> filelist = null;
			if (!AndroidUtils.hasSdcard()) {
				ToastUtil.showToast(that, "没有sd卡", Toast.LENGTH_SHORT);
				LogUtils.d(TAG, "!AndroidUtils.hasSdcard()");
			} else {
				File directory = new File(LYCore.getDefaultDir() + File.separator);
				if (directory != null && directory.isDirectory() && directory.canRead()) {
					File[] files = directory.listFiles();
					if (files != null && files.length != 0) {
						filelist = new ArrayList<File>();
						for (int i = 0; i < files.length; i++) {
							String filename = files[i].getName();
							if (!TextUtils.isEmpty(filename)) {
								// 如果文件名中包含.mp4,并且不包含.tmp,则表示是一个完整的视频文件。
								if (filename.contains(".mp4") && !filename.contains(".tmp")) {
									filelist.add(files[i]);
								} else if (filename.contains(".jpg")) {
									files[i].delete();
								}
							}
						}
						// Directories sort before files; the rest are ordered by the decimal
						// strings of lastModified, in descending order.
						Collections.sort(filelist, new Comparator<File>() {
							public int compare(File o1, File o2) {
								if (o1.isDirectory() && o2.isFile())
									return -1;
								if (o1.isFile() && o2.isDirectory())
									return 1;
								return String.valueOf(o2.lastModified()).compareTo(String.valueOf(o1.lastModified()));
							}
						});
						LogUtils.d(TAG, "mVideos ===== " + filelist.size());
					}
				}
			}
			return filelist;
		}

		@Override
		protected void onPostExecute(List<File> result) {
			super.onPostExecute(result);
			// Assigned before the early return, so mVideos matches the last scan even when it
			// found nothing.
			mVideos = result;
			if (result == null || result.size() <= 0 || mVideoListView == null) {
				return;
			}
			List<String> imageUrlList = new ArrayList<String>();
			for (File file : result) {
				imageUrlList.add(file.getAbsolutePath());
			}

			// The adapter calls dialogCallback for rename and delete, and shareCallback for share.
			mVideoListAdapter = new RecordVideoListAdapter(that, result, IMAGE_CACHE, dialogCallback, shareCallback);
			mVideoListView.setAdapter(mVideoListAdapter);
			mVideoListAdapter.notifyDataSetChanged();

		};

		private final RenameDialog.Callback dialogCallback = new RenameDialog.Callback() {

			@Override
			public void toRename(final int postion, String newfilename) {
				LogUtils.i("toRename start");
				boolean isSameName = false;
				for (File f : mVideos) {
					if ((newfilename + ".mp4").equals(f.getName())) {
						ToastUtil.showToast(that, newfilename + ".mp4文件已经存在", Toast.LENGTH_SHORT);
						isSameName = true;
						break;
					}
				}
				if (!isSameName) {
					LogUtils.i("toRename start 1");
					if (mVideos.get(postion).exists()) {

						LogUtils.i("toRename start 2");
						// The target is built from RecordConfig.DEFAULT_PATH plus the package
						// name, not from the scanned directory.
						File newfile = new File(RecordConfig.DEFAULT_PATH + that.getPackageName() + "/" + newfilename
								+ ".mp4");
						if (newfile.exists()) {
							ToastUtil.showToast(that, newfilename + ".mp4文件已经存在", Toast.LENGTH_SHORT);
						} else if (mVideos.get(postion).renameTo(newfile)) {
							LogUtils.i("toRename start 3");
							// After MediaStore indexes the new path, the toast and list refresh
							// run on the UI thread, because the scan callback comes on another
							// thread.
							MediaScannerConnection.scanFile(that, new String[] { newfile.getAbsolutePath() },
									new String[] { "video/mp4" }, new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
											that.runOnUiThread(new Runnable() {
												public void run() {
													ToastUtil.showToast(that, R.string.rename_successful, Toast.LENGTH_SHORT);
													mVideoListAdapter.notifyDataSetChanged();
												}
											});
										}
									});
							mVideos.remove(postion);
							mVideos.add(postion, newfile);
						} else {
							LogUtils.i("toRename start 4");
							newfile.delete();
							ToastUtil.showToast(that, R.string.rename_failed, Toast.LENGTH_SHORT);
						}

					} else {
						LogUtils.i("toRename start 5");
						ToastUtil.showToast(that, R.string.file_not_exist, Toast.LENGTH_SHORT);
					}

				}

			}

			@Override
			public void toDelete(int postion) {
				System.out.println("todelete , postion = " + postion);
				// Removal is handled inside the adapter.
				mVideoListAdapter.deleteFile(postion);
			}
			
		};
		
		private final RecordVideoListAdapter.ShareCallback shareCallback = new RecordVideoListAdapter.ShareCallback() {
			
			@Override
			public void jumpToShareActivity(String videopath) {
				Bundle bundle = new Bundle();
				bundle.putString("videopath", videopath);
				startActivityByContainer("com.ixsatro.luyou.sdk.activity.ShareActivity", bundle);

			}
		};

	}

	@Override
	public void onClick(View v) {

	}

	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compares views by identity against the two title-bar controls this listener was set
			// on in onCreate.
			if (v == mBackImg) {
				that.finish();
			} else if (v == mSettingBtn) {
				startActivityByContainer("com.ixsatro.luyou.sdk.activity.SettingActivity");
			}
		}
	};
}
