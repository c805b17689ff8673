/*
 * Displays a list of LogicResource file entries in a RecyclerView, where each row is a swipeable
 * item showing icon, name, size and owner plus either a date or view-count line or download
 * controls. bindItem pushes the resource, position, listeners and any matching download mission
 * into the holder. The mission is found by resource id in DownloadCore's front UI map. bindItem
 * then chooses the right-hand views from the mission's UI status and viewMode. The holder keeps
 * that state, and its click listeners read it at click time to call MissionActionListener or
 * ItemEventListener. The transfer button carries its current drawable id as a view tag, and that
 * tag routes a tap to the matching callback.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for resource rows. Row swiping is handled by the swipe library's recycler manager, which
 * this class feeds through bindItem and getSwipeLayoutResourceId.
 */
public class FileListAdapter2 extends BaseRecyclerViewAdapter<LogicResource> implements com.daimajia.swipe.interfaces.SwipeAdapterInterface, com.daimajia.swipe.interfaces.SwipeItemMangerInterface{



	/**
	 * Service handles fetched from CoreManager once, when the adapter is created. Only
	 * downloadManager is read in this class, in findMission.
	 */
	private UserInfoManager userService = CoreManager.getCore(UserInfoManager.class);
	private IUploadManager uploadService = CoreManager.getCore(IUploadManager.class);
	private DownloadCore downloadManager = CoreManager.getCore(DownloadCore.class);

	//this indicate what other fields to show.
	private int viewMode = 0;

	private int selectedPosition = -1;

	/**
	 * Fixed at construction and passed to every holder. Any value below 1 turns swiping off for
	 * all rows.
	 */
	private int swipeLevel;

	private RecyclerView recyclerView;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup,viewType);
	}

	/**
	 * The RecyclerView passed here is handed to each holder on bind. Stable ids are switched on,
	 * so getItemId must give each item a distinct id.
	 */
	public FileListAdapter2(Context context,int swipeLevel,RecyclerView recyclerView){
		super(context);
		this.swipeLevel = swipeLevel;
		this.recyclerView = recyclerView;
		setHasStableIds(true);
	}

	public void setViewMode(int viewMode){
		this.viewMode = viewMode;
	}

	private MissionActionListener missionListener;
	private ItemEventListener itemListener;

	public void setMissionListener(MissionActionListener listener){
		this.missionListener = listener;
	}
	public void setItemListener(ItemEventListener listener){
		this.itemListener = listener;
	}

	@Override
	public RecyclerHolder createHolder(ViewGroup viewGroup, int viewType) {
		// View type is ignored, so every row uses the same item_list_file2 layout and swipe
		// setting.
		return FileListRecyclerHolder.createWithSwipeLevel(viewGroup.getContext(), viewGroup,swipeLevel);
	}

	/**
	 * Binds one row. resetViews runs before the setters because setFileIcon and the mission
	 * methods only ever make views visible. A recycled holder would otherwise keep video labels or
	 * progress bars from its previous item.
	 */
	@Override
	public void bindItem(RecyclerHolder holder,LogicResource logicResource, int position){
		// Registers this row's item view and position with the swipe manager.
		swipeManager.bindView(holder.itemView, position);
		FileListRecyclerHolder resHolder = (FileListRecyclerHolder) holder;
		resHolder.setResource(logicResource);
		resHolder.setPosition(position);
		resHolder.setAdapter(this);
		resHolder.setRecyclerView(this.recyclerView);
		resHolder.resetViews();
		//这里统一针对所有不同的文件资源进行路由性分支.
		Long ownerId = logicResource.getOwnerId();

		resHolder.setFileIcon(logicResource);
		resHolder.setFileName(logicResource.getResName());
		resHolder.setFileSize(logicResource.getSize());

		//这里主要是为了代替ownerId来显示本地资源的来源的.
		resHolder.setFileFromWhere(logicResource.getOwnerName(),ownerId);

		// A resource has download controls only while DownloadCore's UI map holds a mission under
		// its id; otherwise it gets the plain info line.
		DownloadMission mission = findMission(logicResource.getResId());

		resHolder.setMissionListener(missionListener);
		resHolder.setItemListener(itemListener);
		// With no mission, viewMode 0 shows the creation time and any other value shows the view
		// count.
		if (mission == null){
			//根据不同viewMode显示不同的底部的时间描述性信息.
			if (viewMode == 0){
				resHolder.setTimeDesc(logicResource.getCreateTime());
			} else{
				resHolder.setViewCountDesc(logicResource.getViewCount());
			}
		} else{
			resHolder.setMission(mission);

			DownloadUiStatus uiStatus = mission.getUiStatus();
			// Active states (init, downloading, waiting, pausing) offer pause. A failed mission
			// offers restart, and a paused one offers resume.
			switch (uiStatus){
				case init:
					/**Init and Pausing is merged.*/
				case downloading:
				case waiting:
				case pausing:
					resHolder.showPauseState(mission.getPercent());
					break;
				case fail:
					resHolder.showRestartState(mission.getPercent());
					break;
				case paused:
					resHolder.showResumeState(mission.getPercent());
					break;
				// Finished or gone missions fall back to the same time or view-count line used
				// when there is no mission.
				case downloaded:
				case deleted:
				case deleting:
				case unknown:
					if (viewMode == 0){
						resHolder.setTimeDesc(logicResource.getCreateTime());
					} else{
						resHolder.setViewCountDesc(logicResource.getViewCount());
					}
					break;

				// Any status not listed leaves the right box empty, since resetViews already hid
				// it.
				default:
			}
		}

	}

	/**
	 * The resource id, unboxed to long, serves as the stable id, so two items sharing a resId
	 * would be treated as the same item.
	 */
	@Override
	public long getItemId(int position) {
		LogicResource resource = getItems().get(position);
		return resource.getResId();
	}

	/**
	 * The primitive id is boxed for the map lookup. A null result means no tracked mission.
	 */
	private DownloadMission findMission(long resId){
		return downloadManager.getFrontUiResIdMissionMap().get(resId);
	}

	/**
	 * Removes every item whose resId equals the given id and announces each removal. A null or
	 * empty list is left untouched, and items or ids that are null are skipped.
	 */
	public void removeResource(long resId){
		List<LogicResource> resources = getItems();
		if (resources == null || resources.size() < 1){
			return ;
		}
		// Counts positions in the list as it was before any removal in this pass, and it advances
		// for removed items too.
		int i = 0;
		for (Iterator<LogicResource> it = resources.iterator(); it.hasNext();){
			LogicResource res = it.next();
			if (res != null && res.getResId() != null && res.getResId() == resId){
				it.remove();
				notifyItemRemoved(i);
			}
			i++;
		}
	}

	/**
	 * Instance initializer, so it runs before the constructor body and is ready by the first bind.
	 */
	com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl swipeManager = new com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl(this);

	// id of the SwipeLayout inside each item
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.file_item_swipeLayout;
	}

	/**
	 * Callbacks for the transfer button. The holder picks one from the drawable tag it set last.
	 */
	public static interface MissionActionListener{
		void onPauseClick(LogicResource resource, int position, DownloadMission mission);
		void onResumeClick(LogicResource resource, int position, DownloadMission mission);
		void onRestartClick(LogicResource resource, int position, DownloadMission mission);
	}
	/**
	 * Row callbacks. ownerId is the value last stored by setFileFromWhere.
	 */
	public static interface ItemEventListener {
		void onItemClick(LogicResource resource, int pos);
		void onSourceClick(LogicResource resource, int pos, long ownerId);
		void onDeleteClick(LogicResource resource, int pos, long ownerId);
		void onDownloadClick(LogicResource resource, int pos, long ownerId);
	}



	public static class FileListRecyclerHolder extends RecyclerHolder {

		@BindView(R.id.file_item_right_box_upload_mission_btn) ImageView mFileItemRightBoxUploadMissionBtn;
		@BindView(R.id.file_item_left_box_file_icon) ImageView mFileItemLeftBoxFileIcon;
		@BindView(R.id.file_item_left_box) RelativeLayout mFileItemLeftBox;
		@BindView(R.id.file_item_fileName) TextView mFileItemFileName;
		@BindView(R.id.file_item_fileNameSuffix) TextView mFileItemFileNameSuffix;
		@BindView(R.id.file_item_fileSize) TextView mFileItemFileSize;
		@BindView(R.id.file_item_file_from_where_label) TextView mFileItemFileFromWhereLabel;
		@BindView(R.id.file_item_file_from_where_content) TextView mFileItemFileFromWhereContent;
		@BindView(R.id.file_item_right_box_time_desc) TextView mFileItemRightBoxTimeDesc;
		@BindView(R.id.file_item_right_box) RelativeLayout mFileItemRightBox;
		@BindView(R.id.file_item_transfer_progress) ProgressBar mFileItemTransferProgress;
		@BindView(R.id.file_item_left_box_file_icon_video_label_icon) ImageView mFileItemLeftBoxFileIconVideoLabelIcon;
		@BindView(R.id.file_item_left_box_file_icon_video_time_desc) TextView mFileItemLeftBoxFileIconVideoTimeDesc;
		@BindView(R.id.file_item_del_btn) TextView mFileItemDelBtn;
		@BindView(R.id.file_item_main_item_view) LinearLayout mFileItemMainItemView;
		@BindView(R.id.file_item_download_btn) TextView mFileItemDownloadBtn;
		@BindView(R.id.file_item_fileName_box) LinearLayout mFileItemFileNameBox;
		@BindView(R.id.file_item_swipeLayout) SwipeLayout mFileItemSwipeLayout;
		@BindView(R.id.file_item_bg) View file_item_bg;

		/**
		 * Inflates the row into the parent's layout params without attaching it, as RecyclerView
		 * requires.
		 */
		public static FileListRecyclerHolder createWithSwipeLevel(Context context,ViewGroup viewGroup,int swipeLevel){
			View view = LayoutInflater.from(context).inflate(R.layout.item_list_file2,viewGroup,false);
			return new FileListRecyclerHolder(context,view,swipeLevel);
		}


		private Context context;

		private LogicResource resource;

		private long ownerId;

		private int position;

		private DownloadMission mission;

		private MissionActionListener missionListener;

		private ItemEventListener itemListener;

		private int swipeLevel;

		private RecyclerView recyclerView;

		private FileListAdapter2 adapter;

		/**
		 * Binds views first so the listeners below can be attached. The listeners read resource,
		 * position, mission and the listener fields only when clicked, so they always use the
		 * latest bind.
		 */
		private FileListRecyclerHolder(Context context, View itemView,int swipeLevel) {
			super(context, itemView);
			this.context = context;
			this.swipeLevel = swipeLevel;
			ButterKnife.bind(this, itemView);

			// The transfer button holds no state of its own. Its tag decides the callback, and a
			// tap before any show*State call reaches none of them.
			mFileItemRightBoxUploadMissionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (missionListener != null){
						Integer tag = (Integer) view.getTag();
						// Treats a missing tag as 0, which matches no drawable, so the tap does
						// nothing.
						tag = tag == null ? 0 : tag;
						if (tag == R.drawable.transfer_pause){
							missionListener.onPauseClick(resource,position,mission);
						} else if (tag == R.drawable.transfer_resume){
							missionListener.onResumeClick(resource,position,mission);
						} else if (tag == R.drawable.transfer_restart){
							missionListener.onRestartClick(resource,position,mission);
						}
					}

				}
			});

			mFileItemMainItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemListener != null){
						itemListener.onItemClick(resource,position);
					}
				}
			});

			mFileItemFileFromWhereContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemListener != null){
						itemListener.onSourceClick(resource,position,ownerId);
					}
				}
			});

			mFileItemDelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemListener != null){
						itemListener.onDeleteClick(resource,position,ownerId);
					}
				}
			});

			mFileItemDownloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemListener != null){
						itemListener.onDownloadClick(resource,position,ownerId);
					}
				}
			});


			// Example: swipeLevel 0 disables the swipe layout, while 1 or more enables it.
			if (swipeLevel < 1){
				mFileItemSwipeLayout.setSwipeEnabled(false);
			} else {
				mFileItemSwipeLayout.setSwipeEnabled(true);
			}

		}

		public void setRecyclerView(RecyclerView recyclerView){
			this.recyclerView = recyclerView;
		}

		public void setAdapter(FileListAdapter2 adapter){
			this.adapter = adapter;
		}

		/**
		 * Records the owner id along with the resource for the source, delete and download
		 * callbacks.
		 */
		public void setResource(LogicResource resource){
			this.ownerId = resource.getOwnerId();
			this.resource = resource;
		}

		public void setPosition(int position){
			this.position = position;
		}

		public void setMissionListener(MissionActionListener missionListener){
			this.missionListener = missionListener;
		}
		public void setItemListener(ItemEventListener itemListener){
			this.itemListener = itemListener;
		}

		/**
		 * Hides every optional view so each bind starts from the same blank state.
		 */
		public void resetViews(){
			//Default Settings all are invisible to avoid bad ui rendering.
			mFileItemTransferProgress.setVisibility(View.GONE);

			//Video Label Icon
			mFileItemLeftBoxFileIconVideoLabelIcon.setVisibility(View.GONE);
			// 文件图标的背景遮罩.
			file_item_bg.setVisibility(View.GONE);
			mFileItemLeftBoxFileIconVideoTimeDesc.setVisibility(View.GONE);

			//Right Box Time Desc
			mFileItemRightBoxTimeDesc.setVisibility(View.GONE);
			mFileItemTransferProgress.setVisibility(View.GONE);

			//Right Box Upload_mission_btn
			mFileItemRightBoxUploadMissionBtn.setVisibility(View.GONE);

		}

		/**
		 * Splits off the extension so it stays visible beside an ellipsized base name. The suffix
		 * keeps at most 5 characters including the dot. Examples: "a.backup" gives "a" and
		 * ".back"; ".bashrc" gives an empty base and ".bash".
		 */
		public void setFileName(String name){
			int lengthLimitOfSuffix = 5;
			if (StringUtils.isEmpty(name)){
				mFileItemFileName.setVisibility(View.GONE);
				mFileItemFileNameSuffix.setVisibility(View.GONE);
			} else {
				// The last dot decides the split, so "report.v2.docx" gives "report.v2" and
				// ".docx".
				int lastIndexOfDot = name.lastIndexOf(".");
				if (lastIndexOfDot < 0){
					mFileItemFileName.setText(name);
					mFileItemFileName.setVisibility(View.VISIBLE);
					mFileItemFileNameSuffix.setVisibility(View.GONE);
				}else{
					String baseName = name.substring(0,lastIndexOfDot);
					String suffix = name.substring(lastIndexOfDot);
					// Cuts longer extensions down to 5 characters.
					if (suffix.length() > lengthLimitOfSuffix){
						suffix = suffix.substring(0,lengthLimitOfSuffix);
					}
					mFileItemFileName.setText(baseName);
					mFileItemFileNameSuffix.setText(suffix);
					mFileItemFileName.setVisibility(View.VISIBLE);
					mFileItemFileNameSuffix.setVisibility(View.VISIBLE);
				}
				// Clearing and then setting END re-applies end truncation to the base name.
				mFileItemFileName.setEllipsize(null);
				mFileItemFileName.setEllipsize(TextUtils.TruncateAt.END);
			}
		}

		/**
		 * An empty owner name hides both the label and the value. The owner id is stored either
		 * way and overrides the one set in setResource.
		 */
		public void setFileFromWhere(String ownerName,long ownerId){
			if (StringUtils.isEmpty(ownerName)){
				mFileItemFileFromWhereLabel.setVisibility(View.GONE);
				mFileItemFileFromWhereContent.setVisibility(View.GONE);
			}else{
				mFileItemFileFromWhereContent.setText(ownerName);
				mFileItemFileFromWhereLabel.setVisibility(View.VISIBLE);
				mFileItemFileFromWhereContent.setVisibility(View.VISIBLE);
			}
			this.ownerId = ownerId;
		}
		public void setFileSize(long size){
			String formatSize = FileSizeUtils.formatSize(size);
			mFileItemFileSize.setText(formatSize);
		}

		/**
		 * Shorter formats for newer items: a time today becomes "HH:mm", a date this year "MM-dd",
		 * and anything older "yyyy-MM-dd".
		 */
		public void setTimeDesc(long createTime){
			String timeDesc = "";
			if (DateUtils2.isToday(createTime)){
				timeDesc = DateUtils2.formatCalendarTime(createTime, "HH:mm");
			} else if (DateUtils2.isThisYear(createTime)){
				timeDesc = DateUtils2.formatCalendarTime(createTime, "MM-dd");
			} else {
				timeDesc = DateUtils2.formatCalendarTime(createTime,"yyyy-MM-dd");
			}
			mFileItemRightBoxTimeDesc.setText(timeDesc);
			mFileItemRightBoxTimeDesc.setVisibility(View.VISIBLE);
		}

		/**
		 * Reuses the time text view to show the view count followed by a fixed suffix, for example
		 * 12 followed by the suffix.
		 */
		public void setViewCountDesc(long viewCount){
			mFileItemRightBoxTimeDesc.setText(viewCount+"人浏览");
			mFileItemRightBoxTimeDesc.setVisibility(View.VISIBLE);
		}

		/**
		 * Always loads the icon image. Only video, btVideo and magnet types also show the overlay,
		 * the video label and the formatted duration.
		 */
		public void setFileIcon(LogicResource resource){
			ResImageHelper.loadLogicResource(context, mFileItemLeftBoxFileIcon, resource);

			UploadFileType fileType = UploadFileType.getEnumFromInt(resource.getFileType());
			switch (fileType){
				case video:
				case btVideo:
				case magnet:
					mFileItemLeftBoxFileIconVideoLabelIcon.setVisibility(View.VISIBLE);
					file_item_bg.setVisibility(View.VISIBLE);
					mFileItemLeftBoxFileIconVideoTimeDesc.setVisibility(View.VISIBLE);
					String duration = DateUtils2.formatDuration(resource.getDuring());
					mFileItemLeftBoxFileIconVideoTimeDesc.setText(duration);
					break;
				default:
					break;
			}

		}

		public void setMission(DownloadMission mission){
			this.mission = mission;
		}

		/**
		 * Active download: the button is set to pause and tagged so a tap calls onPauseClick. The
		 * bar shows primary progress with secondary progress cleared.
		 */
		public void showPauseState(float percent){
			mFileItemRightBoxUploadMissionBtn.setVisibility(View.VISIBLE);
			mFileItemTransferProgress.setVisibility(View.VISIBLE);
			mFileItemRightBoxUploadMissionBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.transfer_pause));
			mFileItemRightBoxUploadMissionBtn.setTag(R.drawable.transfer_pause);
			// Percent is read as a fraction and scaled by 100 and truncated, so 0.375 becomes 37.
			mFileItemTransferProgress.setProgress((int) (100f*percent));
			mFileItemTransferProgress.setSecondaryProgress(0);
		}

		/**
		 * Paused download: the tag routes taps to onResumeClick. Progress is drawn as secondary
		 * with primary at 0, which sets it apart from the active state.
		 */
		public void showResumeState(float percent){
			mFileItemRightBoxUploadMissionBtn.setVisibility(View.VISIBLE);
			mFileItemTransferProgress.setVisibility(View.VISIBLE);
			mFileItemRightBoxUploadMissionBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.transfer_resume));
			mFileItemRightBoxUploadMissionBtn.setTag(R.drawable.transfer_resume);
			mFileItemTransferProgress.setProgress(0);
			mFileItemTransferProgress.setSecondaryProgress((int) (100f*percent));
		}

		/**
		 * Failed download: the tag routes taps to onRestartClick. Progress is shown as secondary,
		 * the same way as the paused state.
		 */
		public void showRestartState(float percent){
			mFileItemRightBoxUploadMissionBtn.setVisibility(View.VISIBLE);
			mFileItemTransferProgress.setVisibility(View.VISIBLE);
			mFileItemRightBoxUploadMissionBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.transfer_restart));
			mFileItemRightBoxUploadMissionBtn.setTag(R.drawable.transfer_restart);
			mFileItemTransferProgress.setProgress(0);
			mFileItemTransferProgress.setSecondaryProgress((int) (100f*percent));
		}


	}
}
