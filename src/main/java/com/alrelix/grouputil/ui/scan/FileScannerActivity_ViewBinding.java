/*
 * Binds FileScannerActivity's four view fields to their layout ids and clears them again on
 * unbind.
 */
package com.alrelix.grouputil.ui.scan;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;

public class FileScannerActivity_ViewBinding implements Unbinder {
	private FileScannerActivity target;

	public FileScannerActivity_ViewBinding(FileScannerActivity target) {
		// With no explicit root, views are looked up from the activity window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	public FileScannerActivity_ViewBinding(FileScannerActivity target, View source) {
		this.target = target;

		// Butter Knife's findRequiredViewAsType throws if a required id is missing or the view has
		// the wrong type, so layout and fields must match.
		target.pullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.fileScanRecyclerView, "field 'pullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
		target.btnScan = Utils.findRequiredViewAsType(source, R.id.btn_scan, "field 'btnScan'", Button.class);
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
	}

	@Override
	public void unbind() {
		FileScannerActivity target = this.target;
		// A second unbind throws, because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pullLoadMoreRecyclerView = null;
		target.progressBar = null;
		target.btnScan = null;
		target.mTitleBar = null;
	}
}
