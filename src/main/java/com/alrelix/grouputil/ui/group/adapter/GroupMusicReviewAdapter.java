/*
 * Shows a group's music list in a RecyclerView, one row per GroupMusic. A row whose isPlay flag is
 * 1 shows a looping frame animation in place of its track number. Callers append tracks with
 * addMusics and call markPlaying with the playing resource id, which rewrites every item's flag;
 * each row redraws from those flags when it is next bound. Tapping a row hands its track to the
 * hosting GroupMusicReviewActivity.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.GroupMusicReviewActivity;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.music.bean.GroupMusic;

import java.util.ArrayList;
import java.util.List;

public class GroupMusicReviewAdapter extends RecyclerView.Adapter {

    /**
     * Row clicks cast this to GroupMusicReviewActivity, so it must be that activity or a click
     * throws ClassCastException.
     */
    private Context context;
    private GroupInfo groupInfo;
    /**
     * The list is owned by the adapter, starts empty and only grows, through addMusics.
     */
    private List<GroupMusic> musicList;


    public GroupMusicReviewAdapter(Context context) {
        musicList = new ArrayList<>();
        this.context = context;
    }

    /**
     * 标记动画，返回正在播放条目的位置
     */

    public int markPlaying(Long resId) {
        // Sets isPlay to 1 on each item whose resId matches and to 0 on all others, and returns
        // the index of the last match. For example, ids [5,7,9] with resId 7 flag only index 1 and
        // return 1. With no match it returns 0, the same as a match on the first row. It does not
        // notify the adapter, so the caller must refresh the rows.
        int index = 0;
        int i = 0;
        for (GroupMusic musicInfo : musicList) {
            // Compares primitive values, because != on two Long objects would compare references,
            // not ids.
            if (musicInfo.getResId().longValue() != resId.longValue()) {
                musicInfo.setIsPlay(0);
            } else {
                musicInfo.setIsPlay(1);
                index = i;
            }
            i++;
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches the row's views; the play animation and the track number share one slot, and only one
     * of them is visible at a time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView trackName;
        private TextView trackArtist;
        private ImageView playAnimation;
        private ImageView downloadIcon;
        private TextView trackNum;

        public ViewHolder(View itemView) {
            super(itemView);
            trackName = itemView.findViewById(R.id.tv_track_name);
            trackArtist = itemView.findViewById(R.id.tv_track_artist);
            downloadIcon = itemView.findViewById(R.id.iv_file_download);
            playAnimation = itemView.findViewById(R.id.iv_play_animation);
            trackNum = itemView.findViewById(R.id.tv_track_num);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grp_review_music, parent, false);
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(ViewHolder holder, int position) {

        GroupMusic musicInfo = musicList.get(position);

        // Rows are recycled, so both branches set the visibility of both views; otherwise a reused
        // row could keep another track's animation.
        if (musicInfo.getIsPlay() == 1) {
            holder.playAnimation.setBackgroundResource(R.drawable.animation_play_song);
            // The cast relies on animation_play_song being an animation drawable;
            // setOneShot(false) below makes it loop.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.playAnimation.getBackground();
            holder.playAnimation.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            /*先要停止原来的动画*/
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.start();
            holder.playAnimation.setVisibility(View.VISIBLE);
            holder.trackNum.setVisibility(View.GONE);
        } else {
            holder.playAnimation.setVisibility(View.GONE);
            holder.trackNum.setVisibility(View.VISIBLE);
        }

        // Track numbers are 1-based, so position 0 shows 1. The empty string makes this a
        // CharSequence, because setText with an int would be read as a string resource id.
        holder.trackNum.setText((position + 1) + "");
        holder.trackName.setText(musicInfo.getFileName());
        holder.trackArtist.setText("暂缺");
        // A new listener is set on every bind, so a recycled row plays the track it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupMusicReviewActivity) context).playMusic(musicInfo);
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant type is enough.
        return 1;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Stores the group and redraws all rows.
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        notifyDataSetChanged();
    }


    /**
     * Appends after the existing items without clearing or removing duplicates, then redraws all
     * rows.
     */
    public void addMusics(List<GroupMusic> tmpList) {
        musicList.addAll(tmpList);
        notifyDataSetChanged();
    }

}
