/*
 * Displays group picture resources in a RecyclerView grid. Each cell is inflated through
 * PictureRecyclerHolder, and bindItem casts each item to LogicResource and fills the cell in
 * bindResource. Each holder keeps the resource and position last bound to it, so its click
 * listener reports those to the adapter's OnPictureClickListener. removeResource deletes items by
 * id from the list returned by getItems and notifies each removal.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import java.util.Iterator;
import java.util.List;

public class GroupPictureResAdapter2 extends BaseRecyclerViewAdapter {


    /**
     * Receives the resource and adapter position of a tapped cell.
     */
    public interface OnPictureClickListener {
        void onPictureClick(LogicResource message, int position);
    }

    /**
     * Declares no methods; setCallback only stores the instance.
     */
    public interface PictureCallback {
    }

    private UserInfoManager userManager;
    private IUploadManager uploadManager;
    private DownloadCore downloadManager;
    private RecyclerView recyclerView;
    private PictureCallback callback;
    private OnPictureClickListener clickListener;

    private int columnCount;
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCallback(PictureCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(OnPictureClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Fetches the user, upload and download managers from CoreManager once, at construction, and
     * keeps the RecyclerView the adapter serves.
     */
    public GroupPictureResAdapter2(Context context, int columnCount, RecyclerView view) {
        super(context);
        userManager = CoreManager.getCore(UserInfoManager.class);
        uploadManager = CoreManager.getCore(IUploadManager.class);
        downloadManager = CoreManager.getCore(DownloadCore.class);
        this.columnCount = columnCount;
        this.recyclerView = view;
    }

    /**
     * Static, so it holds no adapter reference; the listener, resource and position arrive through
     * setters on each bind.
     */
    static public class PictureRecyclerHolder extends RecyclerHolder {

        /**
         * 创建ViewHolder
         */
        static public PictureRecyclerHolder create(Context context, ViewGroup viewGroup) {
            // Inflates with attachToRoot false, leaving the RecyclerView to attach the row.
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_file2_picture, viewGroup, false);
            return new PictureRecyclerHolder(context, view);
        }

        @BindView(R.id.item_picture_image_view)
        ImageView mItemPictureImageView;

        private Context context;
        private OnPictureClickListener listener;
        private LogicResource resource;
        private long ownerId;
        private int position;

        private PictureRecyclerHolder(Context context, View view) {
            super(context, view);
            this.context = context;
            // Must run before the image view is used below, because this call assigns
            // mItemPictureImageView.
            ButterKnife.bind(this, view);
            //set picture height
            DisplayMetrics dm = new DisplayMetrics();
            //取得窗口属性
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The cell height is one third of the screen width after subtracting 8 pixels; for
            // example, a 1080-pixel screen gives (1080-8)/3 = 357. The context must be an
            // Activity, or the cast above throws ClassCastException.
            mItemPictureImageView.getLayoutParams().height = (dm.widthPixels - 8) / 3;
            // Set once per holder. It reads the listener, resource and position fields at click
            // time, so it reports whatever was last bound; with no listener set, clicks do
            // nothing.
            mItemPictureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPictureClick(resource, position);
                    }
                }
            });
        }

        public void setResource(LogicResource message) {
            // A null resource throws NullPointerException here.
            this.ownerId = message.getOwnerId();
            this.resource = message;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setListener(OnPictureClickListener listener) {
            this.listener = listener;
        }

        public void loadDefaultImage() {
            mItemPictureImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_pic));
        }

        public void loadImage(LogicResource resource) {
            ResImageHelper.loadLogicResource(
                    context, mItemPictureImageView, resource, false);
        }
    }


    public void bindResource(RecyclerHolder holder, LogicResource resource, int position) {
        // Order matters. Resource and position are stored first so the click listener reports this
        // item, and the default picture is set before the real image is requested so a recycled
        // cell is reset.
        PictureRecyclerHolder pictureHolder = (PictureRecyclerHolder) holder;
        pictureHolder.setResource(resource);
        pictureHolder.setPosition(position);
        //加载默认图片
        pictureHolder.loadDefaultImage();
        //加载真实图片
        pictureHolder.loadImage(resource);
        pictureHolder.setListener(clickListener);
    }


    public void removeResource(long resId) {
        List<LogicResource> logicResources = getItems();
        if (logicResources == null || logicResources.size() < 1) {
            return;
        }
        int i = 0;
        // Removes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. Every item with a matching id is removed,
        // not just the first.
        Iterator<LogicResource> logicResourceIterator = logicResources.iterator();
        while (logicResourceIterator.hasNext()) {
            LogicResource logicResource = logicResourceIterator.next();
            // Skips entries with a null resource or a null id; this also keeps the unboxing
            // comparison below from throwing.
            if (logicResource != null && logicResource.getResId() != null) {
                // The Long is unboxed, so this compares id values, not references.
                if (logicResource.getResId() == resId) {
                    logicResourceIterator.remove();
                    notifyItemRemoved(i);
                }
            }
            i++;
        }
    }

    @Override
    public void bindItem(RecyclerHolder holder, Object item, int position) {
        // Each item must be a LogicResource, or the cast throws ClassCastException.
        bindResource(holder, (LogicResource) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every cell uses the same layout.
        return PictureRecyclerHolder.create(parent.getContext(), parent);
    }

}
