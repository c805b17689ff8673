package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.List;

/**
 * Folders and files of one node while choosing where to move resources; a tapped row goes to the
 * listener with its node id. The list redraws on clear and addAll.
 */
public class MoveFileListAdapter extends BaseRecyclerViewAdapter<ResourceInfo> {
    private Context context;
    private OnItemClickListener listener;

    public MoveFileListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.create(context, parent, R.layout.list_item_move_file);
    }

    @Override
    public void bindItem(RecyclerHolder holder, final ResourceInfo resourceInfo, int position) {
        // Folders get a fixed icon and a count, for example 3 gives "3个文件". Files get a size and a
        // type icon. Both branches set the icon and the count text, so recycled rows keep nothing
        // stale.
        if (resourceInfo.getType() == FileTypeEnum.FOLDER.getId()) {
            holder.setImageResource(R.id.iv_file_icon, R.drawable.group_item_default_folder);
            holder.setText(R.id.tv_group_resource_file_num, resourceInfo.getResourceCount() + "个文件");
        } else {
            holder.setText(R.id.tv_group_resource_file_num, FileSizeUtils.formatSize(resourceInfo.getFileSize()));
            ImageView iconView = holder.getView(R.id.iv_file_icon);
            ResImageHelper.loadResourceInfo(context, iconView, resourceInfo);
        }
        holder.setText(R.id.tv_fileName, resourceInfo.getResName());
        holder.setText(R.id.tv_group_resource_date, DateUtils2.formatDateTime(resourceInfo.getCreateTime()));
        // The listener is read at tap time, so setListener may come after binding. With none set,
        // taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The node id goes out as well as the item, for the caller to open that node.
                    listener.onItemClick(resourceInfo.getNodeId(), resourceInfo);
                }
            }
        });
    }

    @Override
    public void addAll(List<ResourceInfo> list) {
        // The list changes in the base class. The full notify then redraws every row.
        super.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Same as addAll: the whole list is redrawn after emptying.
        super.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Long resId, ResourceInfo resourceInfo);
    }
}
