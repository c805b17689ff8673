package com.alrelix.grouputil.ui.display.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.display.holder.HeaderHolder;
import com.alrelix.grouputil.ui.display.holder.PicHolder;
import com.alrelix.grouputil.ui.display.holder.VideoHolder;
import com.alrelix.grouputil.ui.display.model.RecentFileItem;
import com.alrelix.grouputil.ui.display.model.Section;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.codec.CollectionUtils;

import java.util.List;

/**
 * Extends the sectioned base adapter raw, so every holder is passed as a plain
 * RecyclerView.ViewHolder and cast here.
 */
public class RecentFileAdapter extends SectionedRecyclerViewAdapter{
    /**
     * Same list object the activity fills. It is read by position on every count, type and bind
     * call.
     */
    public List<Section> sections;

    private Context context;

    private BaseActivity activity;

    private LayoutInflater inflater;

    private SparseBooleanArray expandedSections;

    /**
     * Passed to ResourceOpener on each click. It holds whatever id the activity read, including
     * the -1 default.
     */
    private long groupId;

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
        bindHeader((HeaderHolder) holder, sectionIndex);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeader(parent, viewType);
    }

    public RecentFileAdapter(Context context, BaseActivity activity, long groupId) {
        this.context = context;
        this.activity=activity;
        this.groupId=groupId;
        this.inflater = LayoutInflater.from(this.context);
        this.expandedSections = new SparseBooleanArray();
    }

    /**
     * Stores the reference and notifies. The base class observer then rebuilds its position tables
     * from getSectionCount and getSectionItemCount.
     */
    public void setSections(List<Section> items) {
        this.sections = items;
        notifyDataSetChanged();
    }

    /**
     * Maps type 1 to view type -3 (video) and every other type to -4 (picture). It keeps clear of
     * -1 and -2, which the base class reserves for headers and footers.
     */
    @Override
    protected int getItemType(int sectionIndex, int itemIndex) {
        RecentFileItem item = sections.get(sectionIndex).getItems().get(itemIndex);
        int type=item.getType();
        if (type==1){
            return -3;
        }else if(type==2){
            return -4;
        }

        return -4;
    }

    @Override
    protected int getSectionCount() {
        // Returns 0 while sections is still null or empty, which is the case before the first
        // callback.
        return CollectionUtils.isNullOrEmpty(sections) ? 0 : sections.size();
    }

    @Override
    protected int getSectionItemCount(int section) {
        int count = sections.get(section).getItems().size();
        return CollectionUtils.isNullOrEmpty(sections.get(section).getItems()) ? 0 : count;
    }

    @Override
    protected boolean hasFooter(int sectionIndex) {
        return false;
    }

    protected  HeaderHolder createHeader(ViewGroup parent, int viewType) {
        return new HeaderHolder(this.inflater.inflate(R.layout.item_recent_title, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Any view type other than -3 falls back to the picture layout.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        if (viewType == -3) {
            result = new  VideoHolder(this.inflater.inflate(R.layout.item_recent_video, parent, false));
        } else  if (viewType == -4) {
            result = new  PicHolder(this.inflater.inflate(R.layout.item_recent_pic, parent, false));
        } else {
            result = new  PicHolder(this.inflater.inflate(R.layout.item_recent_pic, parent, false));
        }

        return result;
    }

    protected  void bindHeader(HeaderHolder holder, final int sectionIndex) {
        holder.titleView.setText(sections.get(sectionIndex).getTitle());
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex) {
        final RecentFileItem item = sections.get(sectionIndex).getItems().get(itemIndex);
        // Tags the row's view with its item so other code can read the item back from the view.
        holder.itemView.setTag(item);

        // One listener per bind captures this position's item. It is attached to several child
        // views so that a tap anywhere on the cell opens the same item.
        View.OnClickListener  listener=new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceOpener.openDisplayItem(activity,item,groupId);
            }
        };

        int itemType = getItemType(sectionIndex, itemIndex);

        if (itemType == -3) {

            ImageView  video = (ImageView) holder.itemView.findViewById(R.id.iv_recent_video);
            TextView  duration = (TextView) holder.itemView.findViewById(R.id.tv_recent_video);
            RelativeLayout videoLayout = (RelativeLayout) holder.itemView.findViewById(R.id.layout_recent_video);
            Button videoBtn = (Button) holder.itemView.findViewById(R.id.btn_recent_video);

            String url = item.getUrl();
            // An empty or null url, as for items of a message type that is neither video nor
            // photo, shows the bg_account drawable instead.
            if (!StringUtils.isEmpty(url)){
                ImageLoader.loadImage(context,url,video);
            }else {
                ImageLoader.loadResourceImage(context,R.drawable.bg_account,video);
            }
            // A null duration clears the text so a recycled cell does not keep the previous
            // video's duration.
            Integer dur=item.getDuration();
            if (dur!=null) {
                duration.setText(DateUtils2.formatElapsedHms(Long.valueOf(dur.intValue())));
            }else {
                duration.setText("");
            }


            //click event listener
            video.setOnClickListener(listener);
            duration.setOnClickListener(listener);
            videoLayout.setOnClickListener(listener);
            videoBtn.setOnClickListener(listener);

        }else if (itemType == -4) {
            ImageView  pic = (ImageView) holder.itemView.findViewById(R.id.iv_recent_pic);
            RelativeLayout picLayout = (RelativeLayout) holder.itemView.findViewById(R.id.layout_recent_pic);

            String url = item.getUrl();
            if (!StringUtils.isEmpty(url)){
                ImageLoader.loadImage(context,url,pic);
            }else {
                ImageLoader.loadResourceImage(context,R.drawable.bg_account,pic);
            }

            //click event listener
            pic.setOnClickListener(listener);
            picLayout.setOnClickListener(listener);
        }
    }
}
