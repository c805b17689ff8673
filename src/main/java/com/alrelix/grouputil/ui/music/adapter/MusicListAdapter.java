/*
 * Shows a group's music tracks in a list, one row per GroupMusic, with a track number or a looping
 * play animation, the name and artist, a download button, and in edit mode a delete button. State
 * lives on the items themselves: the mutator methods set the isPlay, edit and pressDelBtn flags
 * and then notify the list, so bindView redraws every row from those flags. The musics field is
 * the same list given to the base adapter, so it is what getCount and getItem read. setGroupInfo
 * must be called before any row is bound in edit mode, because the owner check reads it.
 */
package com.alrelix.grouputil.ui.music.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApi;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import java.util.List;

public class MusicListAdapter extends BaseItemAdapter<GroupMusic> {

    /**
     * Shared by every row's download button; the clicked track is read from the button's tag.
     */
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;


    private List<GroupMusic> musics;
    private Context hostContext;
    private GroupInfo groupInfo;


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setMusics(List<GroupMusic> musics) {
        // The list is emptied and refilled in place rather than replaced, because the base adapter
        // holds this same list object.
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetInvalidated();
    }

    public void addMusic(GroupMusic groupMusic){
        // A track that arrives already playing first clears the flag on every existing track, so
        // it is the only one marked playing.
        if (groupMusic.getIsPlay() != 1){
            musics.add(groupMusic);
        }else {
            for (GroupMusic music:musics){
                music.setIsPlay(0);
            }
            musics.add(groupMusic);
        }
        notifyDataSetChanged();
    }

    public void clearPlaying(){
        for (GroupMusic music:musics){
            music.setIsPlay(0);
        }
        notifyDataSetChanged();
    }

    public void enterEditMode() {
        for (GroupMusic item : this.musics) {
            item.setEdit(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks as playing only the tracks whose resId matches the given one and clears all others;
     * null clears every track. For example, with tracks of resId 3, 5 and 8 and an argument with
     * resId 5, only the middle row shows the animation.
     */
    public void setPlayingMusic(GroupMusic groupMusic) {
        if (groupMusic == null) {
            for (GroupMusic item : this.musics) {
                item.setIsPlay(0);
            }
        } else {
            for (GroupMusic item : this.musics) {
                if (item.getResId() - groupMusic.getResId() == 0) {
                    item.setIsPlay(1);
                } else {
                    item.setIsPlay(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        for (GroupMusic item : this.musics) {
            item.setEdit(false);
        }
        notifyDataSetChanged();
    }

    public void clearPressDelBtn(GroupMusic groupMusic){
        for(GroupMusic music:this.musics){
            if (music.getResId() == groupMusic.getResId()){
                groupMusic.setPressDelBtn(false);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public MusicListAdapter(Context context,
                            List<GroupMusic> items) {
        // The layout id is fixed here, so every row of this adapter uses item_grp_music.
        super(context, items, R.layout.item_grp_music);
        this.hostContext = context;
        // Keeps the same list reference the base class reads, so setMusics and the flag updates
        // are what getCount and getItem see.
        this.musics = items;
    }

    @Override
    public void bindView(final int position, final ItemHolder holder, final GroupMusic music) {
        //序号
        holder.setText(R.id.tv_track_num, String.valueOf(position + 1));

        ImageView iv = holder.findView(R.id.iv_play_animation);
        if (music.getIsPlay() == 1) {
            // Setting the background again gives this row the animation drawable from the
            // resource. Stopping a running one before start makes it begin again, and
            // setOneShot(false) makes it loop.
            iv.setBackgroundResource(R.drawable.animation_play_song);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
            iv.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.start();

            holder.setVisible(R.id.tv_track_num, false);
        } else {
            iv.setVisibility(View.GONE);
            holder.setVisible(R.id.tv_track_num, true);

        }

        //名字
        holder.setText(R.id.tv_track_name, music.getFileName());

        //歌手
        holder.setText(R.id.tv_track_artist, DateUtils2.isEmpty(music.getTrackArtist()) ? "" : music.getTrackArtist());



        View view = holder.findView(R.id.layout_file_download);
        // The tag carries the track so the shared clickListener can tell which row's button was
        // pressed.
        view.setTag(music);
        // Listeners are only set when present; with none, a row keeps whatever listener it already
        // had.
        if (touchListener != null) {
            view.setOnTouchListener(touchListener);
        }
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }

        // In edit mode the number and download button are hidden, and the delete button is shown
        // only when the current account owns the group.
        if (music.isEdit()) {
            holder.getRootView().findViewById(R.id.tv_track_num).setVisibility(View.GONE);
            holder.getRootView().findViewById(R.id.layout_file_download).setVisibility(View.GONE);
            if (isSelf()) {
                holder.getRootView().findViewById(R.id.layout_grp_music_del).setVisibility(View.VISIBLE);
            } else {
                holder.getRootView().findViewById(R.id.layout_grp_music_del).setVisibility(View.GONE);
            }

            holder.getRootView().findViewById(R.id.layout_grp_music_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getRootView().findViewById(R.id.layout_grp_music_del).setVisibility(View.GONE);
                    // The flag survives rebinding, so the check below keeps the button hidden for
                    // this track on later binds.
                    music.setPressDelBtn(true);
                    // groupInfo must already be set here. The last argument is 1 when the current
                    // account owns the group and 2 otherwise.
                    CoreManager.getCore(GroupMusicApi.class).deleteTrack(groupInfo.getGid(),
                            2, music, isSelf() ? 1 : 2);
                }
            });

            if (music.isPressDelBtn()){
                holder.getRootView().findViewById(R.id.layout_grp_music_del).setVisibility(View.GONE);
            }
        } else {
            holder.getRootView().findViewById(R.id.tv_track_num).setVisibility(View.VISIBLE);
            holder.getRootView().findViewById(R.id.layout_file_download).setVisibility(View.VISIBLE);
            holder.getRootView().findViewById(R.id.layout_grp_music_del).setVisibility(View.GONE);
        }

        // This block runs last and decides the number and animation visibility from the play flag
        // alone, so in edit mode a track that is not playing shows its number again.
        if (music.getIsPlay() == 1) {
            holder.getRootView().findViewById(R.id.tv_track_num).setVisibility(View.GONE);
            holder.getRootView().findViewById(R.id.iv_play_animation).setVisibility(View.VISIBLE);
        } else {
            holder.getRootView().findViewById(R.id.tv_track_num).setVisibility(View.VISIBLE);
            holder.getRootView().findViewById(R.id.iv_play_animation).setVisibility(View.GONE);
        }
    }

    private boolean isSelf() {
        // True when the group's uid equals the logged-in account's uid. It reads groupInfo, so it
        // fails if setGroupInfo was never called.
        if (groupInfo.getUid() - CoreManager.getCore(AccountStore.class).getAccountUid() == 0) {
            return true;
        }
        return false;
    }
}
