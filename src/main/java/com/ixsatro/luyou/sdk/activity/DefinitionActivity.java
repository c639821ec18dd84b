/*
 * Lets the user pick the recording video quality from four radio buttons. The buttons are preset
 * from the saved RecordConfig, the ultra-high option is hidden when the recorder reports no HD
 * support, and the first choice the user makes is saved and closes the screen.
 */
package com.ixsatro.luyou.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.luyousdk.core.LYCore;
import com.luyousdk.core.RecordConfig;
import com.ixsatro.luyou.sdk.ui.R;

import java.util.Arrays;
import java.util.List;

public class DefinitionActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private ImageView mBackImage;

	private RadioGroup mGroup;
	private RecordConfig mRecordConfig;
	/**
	 * Paired by index with ids: data[i] is the stored quality value for the radio button ids[i].
	 */
	private String[] data = { "fd", "sd", "hd", "uhd" };
	private int[] ids = { R.id.rec_fd, R.id.rec_sd, R.id.rec_hd,
			R.id.rec_uhd };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		that.requestWindowFeature(Window.FEATURE_NO_TITLE);
		that.setContentView(R.layout.definition_activity);
		mRecordConfig = RecordConfig.getConfig(that);
		mBackImage = findViewById(R.id.definition_title_back_btn);
		mBackImage.setOnClickListener(mClickListener);
		mGroup = findViewById(R.id.quality_group);
		initData();
		// Attached only after initData so that the initial check() does not fire onCheckedChanged,
		// which would save the config and close the screen right away.
		mGroup.setOnCheckedChangeListener(this);
	}

	private void initData() {
		List<String> list = Arrays.asList(data);
		// The saved quality's position in data selects the matching button, e.g. "hd" is at index
		// 2, so R.id.rec_hd is checked.
		mGroup.check(ids[list.indexOf(mRecordConfig.videoQuality)]);
		if (!LYCore.Recorder.isHDSupported()) {
			mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mBackImage) {
				that.finish();
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rec_fd:
			mRecordConfig.videoQuality = data[0];
			break;
		case R.id.rec_sd:
			mRecordConfig.videoQuality = data[1];
			break;
		case R.id.rec_hd:
			mRecordConfig.videoQuality = data[2];
			break;
		case R.id.rec_uhd:
			mRecordConfig.videoQuality = data[3];
			break;
		default:
			break;
		}
		// Runs for any id, including unmatched ones, so the config is saved and the screen closed
		// even when videoQuality was left unchanged.
		mRecordConfig.saveConfig(that);
		that.finish();
	}
}
