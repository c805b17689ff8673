/*
 * Shows a group's shared resources in a staggered grid, with an optional header at adapter
 * position 0 that displays the group's name, number, location and blurred logo. bindHolder maps
 * adapter position p to resource index p-1, which matches the list when the header occupies
 * position 0. Resource cards show a thumbnail at half the screen width, with height following the
 * image's aspect ratio, plus the owner's name and avatar, and a duration for video types. One
 * resource id can be highlighted with padding and a marker icon, and addResources moves that item
 * to the front of each batch. Tapping a card opens the group chat for members and shows a toast to
 * anyone else.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.group.GroupResourceReviewActivity;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.view.ScaleImageView;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.ThumbHelper;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupResourceReviewAdapter extends RecyclerView.Adapter {

    /**
     * When true, every card is styled against highlightResId on each bind; when false, cards are
     * styled only while highlightResId is not -1.
     */
    private boolean highlightMode;
    private Context context;
    private GroupInfo groupInfo;
    /**
     * Null means no header. When set, this one view instance backs the header holder.
     */
    private View headerView;
    private List<LogicResource> resources;
    private UserInfoManager userManager;
    /**
     * Half the screen width in pixels, fixed at construction; each thumbnail is sized to this
     * width, for example 540 on a 1080-pixel screen.
     */
    private int halfWidth;
    /**
     * -1 means no resource is highlighted.
     */
    private long highlightResId;

    public GroupResourceReviewAdapter(Context context) {
        resources = new ArrayList();
        userManager = CoreManager.getCore(UserInfoManager.class);
        highlightResId = -1L;

        this.context = context;
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        halfWidth = width / 2;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Reports an insertion at 0 rather than a full refresh, because the header shifts every
        // card down by one position.
        notifyItemInserted(0);
    }

    /**
     * Used by the header and by the chat extras built on card clicks.
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        notifyDataSetChanged();
    }

    public void addResources(List<LogicResource> tmpList) {

        // Moves the item whose id equals highlightResId to the front of this batch before
        // appending, reordering the caller's list in place. For example, ids [3,8,5] with
        // highlight 8 become [8,3,5] at i=1. Neither this method nor clearResources notifies the
        // adapter, so the caller must refresh the view.
        for (int i = 0; i < tmpList.size(); i++) {
            if (tmpList.get(i).getResId() == highlightResId) {
                LogicResource goaLogicResource = tmpList.get(i);
                tmpList.remove(i);
                tmpList.add(0, goaLogicResource);
            }
        }

        resources.addAll(tmpList);
    }


    public void clearResources() {
        resources.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the header type and 1 a resource card; position 0 is the header only when a header
        // view is set.
        return headerView != null && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * One holder class serves both types: the group fields are set only for the header, and the
     * resource fields only for cards. Each bind branch must therefore touch only its own fields,
     * or it hits nulls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //----------- Group item view-------------
        public ImageView headerBackground;
        public TitleBar titleBar;
        public View headerBg;
        public TextView groupName;
        public TextView groupNumber;
        public TextView groupLocation;
        public ImageView groupAvatar;

        //----------- resource item view-------------
        public ScaleImageView thumbView;
        public TextView ownerName;
        public ImageView ownerAvatar;
        public TextView resourceName;
        public TextView createTime;
        public ImageView playIcon;
        public TextView durationText;
        public RelativeLayout container;
        public ImageView newIcon;
        public ImageView thisIcon;
        public CardView cardView;
        public View headerItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Recognises the header by identity with the adapter's single headerView, which
            // createHolder passes in for type 0.
            if (itemView == headerView) {
                headerItem = headerView;
                groupName = (TextView) headerItem.findViewById(R.id.group_setting_group_name);
                groupAvatar = (ImageView) headerItem.findViewById(R.id.group_setting_avater);
                groupLocation = (TextView) headerItem.findViewById(R.id.group_setting_group_position);
                headerBackground = (ImageView) headerItem.findViewById(R.id.layout_background);
                titleBar = (TitleBar) headerItem.findViewById(R.id.title_bar);
                headerBg = headerItem.findViewById(R.id.header_bg);
                groupNumber = (TextView) headerItem.findViewById(R.id.group_setting_group_number);
            } else {
                ownerName = (TextView) itemView.findViewById(R.id.tv_resource_owner);
                resourceName = (TextView) itemView.findViewById(R.id.tv_group_resource_name);
                createTime = (TextView) itemView.findViewById(R.id.tv_create_resource_time);
                thumbView = (ScaleImageView) itemView.findViewById(R.id.iv_resource_item);
                ownerAvatar = (ImageView) itemView.findViewById(R.id.iv_resource_owner_avatar);
                container = (RelativeLayout) itemView.findViewById(R.id.container_view);
                newIcon = (ImageView) itemView.findViewById(R.id.icon_new);
                thisIcon = (ImageView) itemView.findViewById(R.id.icon_this);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
                playIcon = (ImageView) itemView.findViewById(R.id.iv_play_icon);
            }
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (headerView != null && viewType == 0) {
            // Wraps the same headerView instance each time instead of inflating a new header.
            holder = new ViewHolder(headerView);
        } else {
            // Inflates with attachToRoot false, leaving the RecyclerView to attach the card.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_resource_review, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(ViewHolder holder, final int position) {

        if (getItemViewType(position) == 1) {
            // Skips the header slot; for example, adapter position 1 shows resources[0].
            int pos = position - 1;
            String timeStr = DateUtils2.formatDate(resources.get(pos).getCreateTime(), "hour:min");

            final LogicResource newRes = resources.get(pos);

            if (newRes != null) {
                // Tags the thumbnail with the resource bound now. The image callback checks this
                // tag, so a recycled card ignores a bitmap that finishes loading for the resource
                // it showed before.
                holder.thumbView.setTag(R.id.iv_resource_item, newRes);
                // Only the first physical file is used. If it is null, the bind stops here, before
                // any text, click handler or image is set.
                final PhysicalFile physicalFile = resources.get(pos).getPhysicalFiles().get(0);
                if (physicalFile == null) {
                    return;
                }

                final ScaleImageView thumbView = holder.thumbView;
                holder.ownerName.setText(resources.get(pos).getOwnerName());
                holder.resourceName.setText(physicalFile.getFileName());
                holder.createTime.setText(timeStr);

                // Acts only when the context is a GroupResourceReviewActivity: members get the
                // group chat opened with this resource, and everyone else gets a toast.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (context instanceof GroupResourceReviewActivity) {
                            GroupResourceReviewActivity activity = (GroupResourceReviewActivity) context;
                            if (activity.getIsMyGroup()) {

                                Map<String, Object> extras;
                                extras = new HashMap<>();
                                // The chat screen receives the group id, the GroupInfo and the
                                // clicked resource. setGroupInfo must have been called first, or
                                // getGid throws NullPointerException.
                                extras.put("targetId", groupInfo.getGid());
                                extras.put("groupInfo", groupInfo);
                                extras.put("false", "false");
                                extras.put("logicResource", newRes);

                                // The review activity finishes before the chat starts, so going
                                // back from the chat does not return to it.
                                activity.finish();
                                ActivityNavigator.startActivityWithExtras(activity, ImGroupChatActivity.class, extras);
                                activity.postToast("进入群聊，并打开该资源");
                            } else {
                                activity.postToast("加入该群才能看到这些资源哦!");
                            }
                        }
                    }
                });


                // The matching card gets 4-pixel content padding and the marker icon, and the
                // other cards are reset to no padding and no icon. Outside highlight mode, the
                // same styling applies only while highlightResId is not -1.
                if (highlightMode) {
                    // The Long is unboxed, so this compares values.
                    if (newRes.getResId() == highlightResId) {
                        holder.cardView.setContentPadding(4, 4, 4, 4);
                        holder.thisIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.cardView.setContentPadding(0, 0, 0, 0);
                        holder.thisIcon.setVisibility(View.GONE);
                    }
                } else {

                    if (highlightResId != -1L) {
                        if (newRes.getResId() == highlightResId) {
                            holder.cardView.setContentPadding(4, 4, 4, 4);
                            holder.thisIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.cardView.setContentPadding(0, 0, 0, 0);
                            holder.thisIcon.setVisibility(View.GONE);
                        }
                    }

                }

                ImageManager.ImageLoadCallback callback = new ImageManager.ImageLoadCallback() {
                    @Override
                    public void onBitmapReady(android.graphics.Bitmap bitmap) {
                        // A null bitmap (the image could not load) leaves the row as it is.
                        if (bitmap == null) return;
                        // Loads finish later, so a bitmap is dropped if the card's tag now holds a
                        // different resource.
                        if (holder.thumbView.getTag(R.id.iv_resource_item) != newRes) return;
                        holder.thumbView.setImageBitmap(bitmap);
                        // The width is fixed at halfWidth, and the height follows the bitmap's
                        // aspect ratio through scaleHeight.
                        holder.thumbView.setImageSize(halfWidth,
                                scaleHeight(bitmap, halfWidth));
                    }
                };

                // Both video views are hidden first and only the video branches show them again,
                // so a recycled card does not keep a duration from an earlier video.
                holder.playIcon.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);

                String thumb = ThumbHelper.getLogicResourceThumb(newRes);
                // Pictures are detected by the physical file's type and the video kinds by the
                // resource's own type; the picture test runs first. Each branch uses its own
                // type-specific drawable for both placeholder arguments.
                if (physicalFile.getFileType() == ResourceTypeEnum.PICTURE.getId()) {
                    ImageLoader.loadImageWithCallbackAndPlaceholders(BasicConfig.INSTANCE.getAppContext(), thumb, callback, R.drawable.default_pic, R.drawable.default_pic);
                } else if (newRes.getFileType() == UploadFileType.btVideo.getType() || newRes.getFileType() == UploadFileType.magnet.getType()) {
                    Logger2.debug(this, "resId:" + newRes.getResId() + " thumbUri = " + thumb);
                    // Without a thumbnail, the fallback drawable is loaded through the same
                    // callback, so it gets the same tag check and sizing.
                    if (thumb != null) {
                        ImageLoader.loadImageWithCallbackAndPlaceholders(BasicConfig.INSTANCE.getAppContext(), thumb, callback, R.drawable.derault_file_bt, R.drawable.derault_file_bt);
                    } else {
                        ImageLoader.loadResourceWithCallback(BasicConfig.INSTANCE.getAppContext(), R.drawable.derault_file_bt, callback);
                    }
                    bindVideoDuration(holder, newRes);
                } else if (newRes.getFileType() == UploadFileType.video.getType()) {
                    Logger2.debug(this, "resId:" + newRes.getResId() + " thumbUri = " + thumb);
                    if (thumb != null) {
                        ImageLoader.loadImageWithCallbackAndPlaceholders(BasicConfig.INSTANCE.getAppContext(), thumb, callback, R.drawable.default_video, R.drawable.default_video);
                    } else {
                        ImageLoader.loadResourceWithCallback(BasicConfig.INSTANCE.getAppContext(), R.drawable.default_video, callback);
                    }
                    bindVideoDuration(holder, newRes);
                } else {
                    String imageUrl = "http://farm4.staticflickr.com/3795/9269794168_3ac58fc15c_b.jpg";
                    ImageLoader.loadImageWithCallback(BasicConfig.INSTANCE.getAppContext(), imageUrl, callback);
                }

                // Uses only the cached user info; with no result or an empty avatar, the default
                // head is drawn in the circle instead.
                UserInfo resOwner = userManager.getUserInfoCached(resources.get(pos).getOwnerId(), false);
                if (resOwner != null && !StringUtils.isEmpty(resOwner.getAvatar())) {
                    ImageLoader.loadCirclePath(BasicConfig.INSTANCE.getAppContext(),
                            resOwner.getAvatar(), holder.ownerAvatar);
                } else {
                    ImageLoader.loadCircleResource(BasicConfig.INSTANCE.getAppContext(),
                            R.drawable.default_head, holder.ownerAvatar);
                }
            }
            return;
        }
        // Header branch: full span stretches the header across all staggered columns, and the cast
        // requires a StaggeredGridLayoutManager.
        if (getItemViewType(position) == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.headerItem.getLayoutParams()).setFullSpan(true);
            holder.titleBar.setLeftImageResource(R.drawable.icon_nav_back);
            holder.titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
            // Without group info, the header keeps its layout defaults and only the back button is
            // wired.
            if (groupInfo != null) {
                String location = null;
                // The location is comma-separated. One part is shown whole, three parts show the
                // third, two parts show empty text, and any other count leaves the text null; for
                // example, "A,B,C" shows C.
                String[] locations = groupInfo.getLocation().split(",");
                if (locations.length == 1 || locations == null) {
                    location = groupInfo.getLocation();
                } else if (locations.length == 3) {
                    location = locations[2];
                } else if (locations.length == 2) {
                    location = "";
                }

                holder.groupName.setText(groupInfo.getGrp_name());
                holder.groupLocation.setText(location);
                holder.groupNumber.setText(groupInfo.getGid() + "");
                ImageLoader.loadBlurWithFade(context, groupInfo.getLogo(), holder.groupAvatar, holder.headerBackground, holder.headerBg, R.drawable.group_default_header, R.drawable.group_default_header);
            }
            return;
        }
    }

    /**
     * Shows the play icon for every video type. The duration is shown only when the resource lists
     * at least one physical file, formatted from the first file's duration.
     */
    private void bindVideoDuration(ViewHolder holder, LogicResource resource) {
        holder.playIcon.setVisibility(View.VISIBLE);
        if (resource.getPhysicalFile() != null && resource.getPhysicalFile().size() > 0) {
            int durationVal = resource.getPhysicalFile().get(0).getDuration().intValue();
            String durationStr = DateUtils2.formatDuration(durationVal);
            holder.durationText.setText(durationStr);
            holder.durationText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the header when present; for example, 10 resources with a header
        // give 11.
        return headerView == null ? resources.size() : resources.size() + 1;
    }

    //根据宽度等比例压缩高度
    public static int scaleHeight(Bitmap bitmap, int width) {
        // Uses float division so the ratio keeps its fraction, then truncates. For example, a
        // 400x300 bitmap at width 540 gives 540 × 0.75 = 405.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float scale = h / w;
        int height = (int) (width * scale);
        return height;
    }

    /**
     * Changes only the id and keeps highlightMode. It should be called before addResources, which
     * reads this id to reorder each batch.
     */
    public void setHighlightResId(long resId) {
        this.highlightResId = resId;
    }

    /**
     * Neither setter refreshes the adapter, so existing cards change only when they are rebound.
     */
    public void setHighlight(boolean mode, long resId) {
        this.highlightMode = mode;
        this.highlightResId = resId;
    }
}
