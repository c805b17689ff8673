/*
 * Displays upload missions held by the shared IUploadManager and offers edit-mode controls to
 * start or pause all, select all, and delete the selected missions. The constructor fetches the
 * core and registers with CoreManager, and onDestroy removes that registration. onCreateView
 * inflates the layout, attaches UploadAdapterV1 with missionListener, and wires the buttons.
 * TransferActivity then shows or hides the control bar through onEdit and onReset. The start/pause
 * button keeps its state only in its own label text.
 */
package com.alrelix.grouputil.ui.file;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.file.adapter.UploadAdapterV1;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class UploadFragment extends BaseFragment implements TransferActivity.IEditMissionListener {

	IUploadManager uploadManager = null;
	TransferActivity activity;

	public UploadFragment(){
		uploadManager = CoreManager.getCore(IUploadManager.class);
		CoreManager.addClient(this);
	}
	
	public void setActivity(TransferActivity activity) {
		this.activity = activity;
	}

	UploadAdapterV1 adapter = null;
	UploadMissionListener missionListener = new UploadMissionListener() {

		@Override
		public void onProgress(UploadMission uploadMission, float rate, long loaded, long total) {
		}

		@Override
		public void onError(UploadMission uploadMission, int errorCode, String errorMsg) {
			// Only errors reach the user, as a toast with the code in parentheses; for example,
			// message "timeout" with code 3 shows "timeout(3)".
			ToastUtils.show(getContext(), errorMsg + "(" + errorCode + ")");
		}

		@Override
		public void onFinished(UploadMission uploadMission, String completeUrl) {
		}
		
	};

	LinearLayout ctrlBtnGroup = null;
	ListView listView = null;
	RelativeLayout noDataLayout = null;
	
	/**
	 * Needs onCreateView to have run, since both views are assigned there; INVISIBLE keeps their
	 * layout space.
	 */
	public void showNoDataPage(boolean showNoData){
		noDataLayout.setVisibility(showNoData ? View.VISIBLE : View.INVISIBLE);
		listView.setVisibility(showNoData ? View.INVISIBLE : View.VISIBLE);
	}
	
	public boolean isHasData() {
		// Returns false before onCreateView has created the adapter.
		return adapter != null && adapter.getCount() >= 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ctrlBtnGroup = (LinearLayout) view.findViewById(R.id.upload_file_ctrl_btn_group);
		// The control bar stays hidden until onEdit is called.
		ctrlBtnGroup.setVisibility(View.GONE);

		TextView btnAllDownloadOperate = (TextView) view.findViewById(R.id.upload_file_ctrl_deal_all);
		TextView btnSelectAll = (TextView)view.findViewById(R.id.upload_file_ctrl_select_all_btn);
		TextView btnDel = (TextView) view.findViewById(R.id.upload_file_ctrl_del_btn);
		
		listView = (ListView) view.findViewById(R.id.upload_file_list);
		
		noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_content);
		
		adapter = new UploadAdapterV1(getContext(), missionListener, this);
		listView.setAdapter(adapter);
		
		btnAllDownloadOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView btn = (TextView) v;
				String btnText = btn.getText().toString();
				// The label decides the action. "全部开始" (start all) resumes every mission and flips
				// the label to "全部暂停" (pause all), and the reverse pauses everything. Any other
				// text makes the click do nothing.
				if (btnText.equals("全部开始")) {
					BatchResult result = uploadManager.resumeAll(getContext(), null);
					btn.setText("全部暂停");
					ToastUtils.show(getContext(), "全部开始" + result.toString());
				} else if (btnText.equals("全部暂停")) {
					BatchResult result = uploadManager.pauseAll();
					btn.setText("全部开始");
					ToastUtils.show(getContext(), "全部暂停" + result.toString());
				}
			}
		});

		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks every mission in the manager as selected; nothing here deselects them.
				uploadManager.setAllSelectStatus(true);
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
				SparseArray<UploadMission> array = uploadManager.getFrontUiList();

				// Counting first lets the confirm text show the number and stops early with a
				// toast when nothing is selected.
				int selectCount = 0;
				if(array!=null){
					int size = array.size();
					for(int i=0;i<size;i++){
						UploadMission mission = array.valueAt(i);
						boolean selected = mission.isSelected();
						if(selected){
							selectCount += 1;
						}
					}
				}
				
				if(selectCount==0){
					UploadFragment.this.toast("请先选择要删除的任务");
					return;
				}
				UploadFragment.this.getDialogManager().showConfirmDialog("确定删除" + selectCount + "个上传任务？", true, new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						// The list is read again at confirm time, so deletion acts on the
						// selection as it stands when the user confirms.
						SparseArray<UploadMission> array = uploadManager.getFrontUiList();
						if(array!=null){
							int size = array.size();
							int delSucCount = 0;
							int delCount = 0;
							for(int i=0;i<size;i++){
								UploadMission mission = array.valueAt(i);
								boolean selected = mission.isSelected();
								if(selected){
									delCount += 1;
									// Example: 3 selected and 2 deletes returning true give a
									// message reporting 3 attempted, 2 succeeded and 1 failed.
									boolean delSuc = uploadManager.delete(mission.getId());
									if(delSuc){
										delSucCount += 1;
									}
								}
							}
							String msg = ("执行删除" + delCount + "个任务,成功" + delSucCount + "个");
							if(delSucCount<delCount){
								msg += (",失败" + (delCount-delSucCount) + "个.");
							}
							ToastUtils.show(getContext(),msg);
						}
					}
				});
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CoreManager.removeClient(this);
	}

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_upload_v1;
	}

	@Override
	public void onEdit(TransferActivity activity) {
		// onEdit and onReset only toggle the control bar and need the view to exist.
		ctrlBtnGroup.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReset(TransferActivity activity) {
		ctrlBtnGroup.setVisibility(View.GONE);
	}
}
