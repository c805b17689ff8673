/*
 * On creation, shows the whole-file scan layout and starts a SongScanTask with this activity and a
 * null second argument.
 */
package com.alrelix.grouputil.ui.scan;

import android.os.Bundle;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.scan.song.SongScanTask;

public class WholeFileScannerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_file_scan);
		new SongScanTask(this, null).execute();
	}



}
