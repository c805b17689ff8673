/*
 * Binds a list of DynamicInfo items into feed cells for an UltimateRecyclerView regular adapter.
 * Each item cell shows the owner's avatar and the post time from the item's comment, a cover from
 * the first physical file of its logic resource, and that file's duration. Taps on the avatar and
 * the cover go to the DynamicItemListener given at construction. Header and footer holders are
 * both built by newFooterHolder, so footHolder points at whichever of them was made last.
 */
package com.alrelix.grouputil.ui.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.dynamic.holder.StaggerFootHolder;
import com.alrelix.grouputil.ui.dynamic.holder.StaggerItemHolder;
import com.alrelix.grouputil.ui.dynamic.view2.DynamicItemListener;
import com.alrelix.grouputil_core.dynamic.entity.CommentInfo;
import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageManager;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.List;

public class StaggerAdapter extends easyRegularAdapter {

    /**
     * Used for every image load and resource lookup in the bind helpers.
     */
    Context context;

    /**
     * May be null; each click handler checks it first, so a null listener makes taps do nothing.
     */
    DynamicItemListener listener;

    /**
     * Keeps the most recently created footer holder; it is replaced each time newFooterHolder(View)
     * runs.
     */
    StaggerFootHolder footHolder;

    public StaggerAdapter(List<DynamicInfo> list,Context context,DynamicItemListener listener){
        super(list);
        this.context=context;
        this.listener = listener;
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.layout_dynamic_stagger;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View v) {
        return new StaggerItemHolder(v, 0);
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View v) {
        footHolder = new StaggerFootHolder(v, 2);
        return footHolder;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Object objItem, int position) {
        // Only item holders are bound; header and footer holders pass through with no changes.
        if (holder instanceof StaggerItemHolder){
            final StaggerItemHolder itemHolder = (StaggerItemHolder) holder;
            final DynamicInfo dynamicInfo = (DynamicInfo) objItem;

            // Both results are used without null checks, so each DynamicInfo must carry a logic
            // resource and a comment.
            final LogicResource logicResource = dynamicInfo.getLogicResource();
            final CommentInfo comment = dynamicInfo.getComment();

            bindAvatar(itemHolder,comment.getTimeBeforeStr(),comment.getOwnerUrl());

            // Only the first physical file supplies the cover. With no files, or a null first
            // file, the default cover is shown and the duration is cleared.
            List<PhysicalFile> files = logicResource.getPhysicalFiles();
            final PhysicalFile file = (files!=null&&files.size()>0) ? files.get(0) : null;
            if (file!=null){
                bindCover(itemHolder,file.getPicUrl(),file.getDuration());
            }else {
                bindCover(itemHolder,null,0);
                // Blanks whatever bindCover wrote for the zero duration, so a cell with no file
                // shows no time.
                itemHolder.contentTime.setText("");
            }

            itemHolder.ownerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onAvatarClick(dynamicInfo.getLogicResource().getOwnerId());
                    }
                }
            });
            // The item goes in the plain view tag so the click handler reads whatever item is
            // bound to this recycled view; the cover URL is kept apart under the R.id.tag_first
            // key.
            itemHolder.contentImg.setTag(dynamicInfo);
            itemHolder.contentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        DynamicInfo tag = (DynamicInfo)v.getTag();
                        if (tag!=null){
                            String groupName = tag.getComment().getGroupName();
                            // An empty group name falls back to the group id as text; for example,
                            // id 42 gives the name "42".
                            if (StringUtils2.isEmpty(groupName)){
                                groupName = String.valueOf(dynamicInfo.getComment().getGroupId());
                            }
                            // One tap fires onGroupClick first and then onItemClick.
                            listener.onGroupClick(tag.getLogicResource(),tag.getLogicResource().getGroupId(),groupName);
                            listener.onItemClick(dynamicInfo);
                        }

                    }
                }
            });
        }
    }

    /**
     * 绑定头像
     */
    private void bindAvatar(final StaggerItemHolder holder, String timeBeforeStr, String ownerUrl) {
        // The comment and like sections are always hidden in this cell.
        holder.commentLayout.setVisibility(View.GONE);
        holder.goodLayout.setVisibility(View.GONE);
        holder.publishTime.setText(timeBeforeStr);
        // An empty or null URL loads the default head drawable as the circle image instead of
        // making a network request.
        if (StringUtils2.isEmpty(ownerUrl)){
            ImageLoader.loadCircleResourceWithPlaceholders(context, R.drawable.default_head,holder.ownerAvatar,
                            R.drawable.default_head,R.drawable.default_head);
        }else {
            ImageLoader.loadCircleImageWithPlaceholders(context,ownerUrl,holder.ownerAvatar,
                    R.drawable.default_head,R.drawable.default_head);
        }
    }

    /**
     * 绑定图片资源
     */
    private void bindCover(final StaggerItemHolder holder, final String picUrl, long duration) {
        // R.id.tag_first holds the URL that the view is waiting for. It is cleared here, so a
        // later real URL is never taken for one that has already loaded.
        if (StringUtils2.isEmpty(picUrl)){
            holder.contentImg.setTag(R.id.tag_first,null);
            ImageLoader.loadResourceImage(context,R.drawable.default_dynamic,holder.contentImg);
        }else {
            ImageManager.ImageLoadCallback callback = new ImageManager.ImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // A recycled view may have been rebound to another URL before this bitmap
                    // arrives; the tag check drops such stale results.
                    if (picUrl.equals(holder.contentImg.getTag(R.id.tag_first))){
                        holder.contentImg.setImageBitmap(bitmap);
                    }
                }
            };
            String tag = (String) holder.contentImg.getTag(R.id.tag_first);
            // If the same URL is already tagged, nothing reloads and the view keeps its current
            // image, which avoids flicker on rebind.
            if (!picUrl.equals(tag)){
                holder.contentImg.setTag(R.id.tag_first,picUrl);
                // The placeholder shows at once until the callback delivers the real bitmap.
                holder.contentImg.setImageBitmap(ImageLoader.drawableToBitmap("default_bitmap_uniqueid", context.getResources().getDrawable(R.drawable.default_dynamic)));
                ImageLoader.loadImageWithCallbackAndPlaceholders(context,picUrl,callback,R.drawable.default_dynamic,R.drawable.default_dynamic);
            }
        }
        // The duration is formatted and shown even when the default cover was used.
        String elapsedHms = DateUtils2.formatElapsedHms(duration);
        holder.contentTime.setText(elapsedHms);
    }

    /**
     * Delegates to newFooterHolder(View), which builds and stores a new footer holder.
     */
    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View v) {
        return newFooterHolder(v);
    }
}
