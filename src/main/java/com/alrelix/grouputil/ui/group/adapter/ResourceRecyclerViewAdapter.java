package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.im.model.ResourceInfo;

/**
 * Plain list of resources (name and icon) for the video tab.
 */
public class ResourceRecyclerViewAdapter extends BaseRecyclerViewAdapter<ResourceInfo> {
    private Context context;

    public ResourceRecyclerViewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // Reuses the move-file row. Only the name and icon are set, so the other views keep their
        // layout text.
        return RecyclerHolder.create(context, parent, R.layout.list_item_move_file);
    }

    @Override
    public void bindItem(RecyclerHolder holder, ResourceInfo resourceInfo, int position) {
        holder.setText(R.id.tv_fileName, resourceInfo.getResName());
        ImageView iconView = holder.getView(R.id.iv_file_icon);
        ResImageHelper.loadResourceInfo(context, iconView, resourceInfo);
    }
}
