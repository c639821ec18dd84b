/*
 * Binds a list of recorded video files to list rows, each showing the file name, a cached
 * thumbnail, a duration and play, rename, delete and share buttons. getView recycles row views
 * through a ViewHolder kept in the view tag and hashes each file with MD5 so ShareManager can
 * report its upload status, which picks the share button's style and whether rename is shown.
 * Duration comes from a MediaStore query on the file's absolute path. Rename and delete open a
 * RenameDialog that reports back through the caller's callback, and deleteFile removes a file from
 * both the disk and the list.
 */
package com.ixsatro.luyou.sdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.service.impl.ImageSDCardCache;

import com.luyousdk.core.LYCore;
import com.luyousdk.core.ShareManager;
import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.DateUtil;
import com.luyousdk.core.utils.LogUtils;
import com.luyousdk.core.utils.MD5Utils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.ui.R;
import com.ixsatro.luyou.sdk.view.RenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordVideoListAdapter extends BaseAdapter {

	/**
	 * Each constructor replaces this with the caller's list itself, not a copy, so deleteFile's
	 * removals also change the caller's list.
	 */
	private List<File> mVideoList = new ArrayList<File>();
	private LayoutInflater mLayoutInflater;
	private File file;
	private Context context;
	private RenameDialog dialog;
	private RenameDialog.Callback mCallback;
	/**
	 * Stays null when the four-argument constructor is used, and share clicks then do nothing.
	 */
	private ShareCallback mShareCallback;
	private ShareManager shareManager;
	private ImageSDCardCache IMAGE_CACHE;

	/**
	 * Static, so it is shared by every adapter instance; it is keyed by absolute path and filled
	 * only by ViewHolder.initMediaDuration.
	 */
	static HashMap<String, String> durationMap = new HashMap<String, String>();// 存储已经获取的视频文件长度

	public RecordVideoListAdapter(Context context,
                                  List<File> mlist, ImageSDCardCache imgcache,
                                  RenameDialog.Callback callback) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		mVideoList = mlist;
		this.IMAGE_CACHE = imgcache;
		mCallback = callback;
		shareManager = LYCore.getShareManager();
	}

	public RecordVideoListAdapter(Context context,
                                  List<File> mlist, ImageSDCardCache imgcache,
                                  RenameDialog.Callback callback, ShareCallback shareCallback) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		mVideoList = mlist;
		this.IMAGE_CACHE = imgcache;
		mCallback = callback;
		mShareCallback = shareCallback;
		shareManager = LYCore.getShareManager();
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		File file = mVideoList.get(position);
		// A non-null convertView is a recycled row whose holder was stored as its tag at the end
		// of an earlier getView call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.record_video_list_item, null);
			holder = new ViewHolder();
			holder.mVideoDuration = convertView.findViewById(R.id.video_duration);
			holder.mPlayerBtn = convertView.findViewById(R.id.play_btn);
			holder.mVideoIcon = convertView
					.findViewById(R.id.video_image);
			holder.mVideoNameText = convertView
					.findViewById(R.id.video_name);
			holder.mRenameBtn = convertView
					.findViewById(R.id.rename_btn);
			holder.mDeleteBtn = convertView
					.findViewById(R.id.delete_btn);
			holder.mShareBtn = convertView
					.findViewById(R.id.share_btn);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The content hash, not the path, is the key ShareManager uses for status and upload
		// checks; it is final so the delete listener can read it.
		final String md5 = MD5Utils.getFileMd5(file);
		LogUtils.d("upload_test", "adapter filename = " + file.getName()
				+ " ,md5 =" + md5);
		int status = shareManager.getVideoStatus(md5);
		// Recycled rows keep the previous row's visibility, so it is reset before the status
		// switch sets it again.
		holder.mRenameBtn.setVisibility(View.GONE);
		LogUtils.d("upload_test", "upload_test status  = " + status);
		// Example: status 6 shows the continue-upload text on the red button, 5 shows black text
		// on the normal button, 1 to 4 hide rename, and -1 or any unlisted value shows rename with
		// the blue button.
		switch (status) {
		case -1:
			holder.mRenameBtn.setVisibility(View.VISIBLE);
			holder.mShareBtn
					.setText(R.string.list_share_text);
			holder.mShareBtn
					.setBackgroundResource(R.drawable.list_blue_btn);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			holder.mRenameBtn.setVisibility(View.GONE);
			holder.mShareBtn
					.setText(R.string.list_share_text);
			holder.mShareBtn
					.setBackgroundResource(R.drawable.list_blue_btn);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		case 5:
			holder.mRenameBtn.setVisibility(View.GONE);
			holder.mShareBtn
					.setText(R.string.list_share_text);
			holder.mShareBtn
					.setBackgroundResource(R.drawable.list_normal_btn);
			holder.mShareBtn.setTextColor(Color.BLACK);
			break;

		case 6:
			holder.mRenameBtn.setVisibility(View.GONE);
			holder.mShareBtn.setText(R.string.list_continue_upload);
			holder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;

		default:
			holder.mRenameBtn.setVisibility(View.VISIBLE);
			holder.mShareBtn
					.setText(R.string.list_share_text);
			holder.mShareBtn
					.setBackgroundResource(R.drawable.list_blue_btn);
			holder.mShareBtn.setTextColor(Color.WHITE);
			break;
		}
		holder.mVideoNameText.setText(file.getName());
		holder.mVideoIcon.setTag(file.getPath());
		
		// Placeholders are set first so a recycled row does not show the previous video's duration
		// or thumbnail while the cache and query fill them in.
		holder.mVideoDuration.setText("00:00");
		holder.mVideoIcon.setImageResource(R.drawable.no_img_data);
		IMAGE_CACHE.get(file.getAbsolutePath(), holder.mVideoIcon);

		// Matches the MediaStore row whose DATA column equals this file's absolute path; if the
		// file is not indexed, the cursor is null or empty and "00:00" stays.
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DURATION }, 
				MediaStore.Video.Media.DATA + "=?", 
				new String[] {file.getAbsolutePath()}, null);
		LogUtils.d("----query.count = " + (cursor != null ? cursor.getCount() : 0));
		if(cursor != null){
			if (cursor.moveToFirst()) {
				long duration = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Video.Media.DURATION));
				// MediaStore reports duration in milliseconds, and DateUtil.formatTime turns it
				// into the displayed text.
				holder.mVideoDuration.setText(DateUtil.formatTime(duration));
			}
			cursor.close();
		}
		// Listeners are replaced on every bind because the row view may be reused for another
		// position.
		holder.mRenameBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The true flag is the only difference from the delete path, which passes false
				// with the same callback and file name.
				dialog = new RenameDialog(context, true, position, mCallback,
						mVideoList.get(position).getName());
				dialog.show();
			}
		});
		holder.mDeleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("getName == "
						+ mVideoList.get(position).getName());
                // Deletion is refused while ShareManager reports an upload in progress for this
                // hash.
                if (shareManager.isUploading(md5)) {//判断文件是否上传中
                    LogUtils.d("VideoListAdapter", mVideoList.get(position).getName() + " is Uploading and delete failed!");
                    ToastUtil.showToast(context, "当前文件正在上传，请在上传完毕后删除！",
                            Toast.LENGTH_SHORT);
                } else {
                    dialog = new RenameDialog(context, false, position,
                            mCallback, mVideoList.get(position).getName());
                    dialog.show();
                }
			}
		});
		// Captures the path at bind time rather than the position, so the callback gets the file
		// this row showed.
		holder.mShareBtn.setOnClickListener(new ShareOnclickListener(file.getPath()));
		holder.mPlayerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo(position);
			}
		});
		
		convertView.setTag(holder);
		return convertView;
	}
	
	private class ShareOnclickListener implements OnClickListener{

		private String path;
		public ShareOnclickListener(String path){
			this.path = path;
		}
		@Override
		public void onClick(View v) {
			if(mShareCallback!=null){
				mShareCallback.jumpToShareActivity(path);
			}
		}
	};
	
	
	/**
	 * Position indexes mVideoList; the entry is removed only after File.delete returns true, so
	 * the list matches the disk, and notifyDataSetChanged redraws the rows.
	 */
	public void deleteFile(int position){
		
		if(mVideoList.get(position).exists()){
			if(mVideoList.get(position).delete()){
				mVideoList.remove(position);
				notifyDataSetChanged();
				ToastUtil.showToast(context, R.string.delete_successful,Toast.LENGTH_SHORT);
			}else{
				ToastUtil.showToast(context, R.string.delete_failed,Toast.LENGTH_SHORT);
			}
		}else{
			ToastUtil.showToast(context, R.string.file_not_exist,Toast.LENGTH_SHORT);
		}
	}

	private void playVideo(int position) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		// The URI comes from the file, and the MIME type is always video/mp4 whatever the file's
		// extension.
		it.setDataAndType(Uri.fromFile(mVideoList.get(position)), "video/mp4");
		context.startActivity(it);
	}
	
	public interface ShareCallback{
		void jumpToShareActivity(String videoPath);
	}
	
	/**
	 * Holds a row's views so recycled rows skip findViewById; getView stores it as the row's tag.
	 */
	public static class ViewHolder {

		private ImageView mVideoIcon;
		private TextView mVideoNameText;
		private Button mRenameBtn;
		private Button mDeleteBtn;
		private Button mShareBtn;
		private ImageButton mPlayerBtn;
		TextView mVideoDuration;
		
		ViewHolder() {
		}

		/**
		 * Uses the cached duration for this path if present; otherwise it computes one on a new
		 * thread and caches it.
		 */
		void initMediaDuration(File mediaFile) {
			if (mediaFile != null) {
				final String key = mediaFile.getAbsolutePath();
				mVideoDuration.setTag(mediaFile.getAbsolutePath());
				if (durationMap.containsKey(key)) {
					mVideoDuration.setText(durationMap.get(key));
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String videoDuration = AndroidUtils.getMediaDuration(key);
							durationMap.put(key, videoDuration);
							// Views may only be changed on the UI thread, so View.post hands the
							// setText back to it.
							mVideoDuration.post(new Runnable() {//在UI中运行Runnable
										
										@Override
										public void run() {
											mVideoDuration.setText(videoDuration);
										}
									});
						}
					}).start();
				}
			}
		}
	}
}
