/*
 * Binds favorite entries (FavorInfo) to list rows, showing a resource cover or a folder icon and,
 * when the group is known, the name of the group it came from. Outside selection mode a row tap
 * opens the resource or folder through ItemActionListener. In selection mode a tap toggles the
 * checked state for that position instead. checkedStates holds one flag per position and is reset
 * to false on addAll. favorList collects the items ticked through the checkbox, and removeFavored
 * drops every item whose targetId matches one of them.
 */
package com.alrelix.grouputil.ui.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.ui.profile.ProfileCollectionActivityV1;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndividualAdapter extends BaseRecyclerViewAdapter {


    /**
     * Set only through setSelectionMode and read during binding and clicks, so rows show or hide
     * the checkbox only when they are next bound.
     */
    private boolean selectionMode;
    /**
     * Maps an adapter position to its checked flag; binding reads the entry for each position it
     * shows.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private Context context;
    /**
     * Items ticked through the checkbox, in tick order; getFavorList hands out this list itself.
     */
    private List<FavorInfo> favorList = new ArrayList<>();
    /**
     * Looked up once per adapter and used to turn a target's group id into a group name.
     */
    GroupMemberService groupManager = CoreManager.getCore(GroupMemberService.class);


    public IndividualAdapter(Context context) {
        super(context);
        this.context = context;
        checkedStates = new HashMap<Integer, Boolean>();
    }

    private ItemActionListener listener;

    /**
     * For 3 items this leaves {0:false, 1:false, 2:false}; keys for higher positions from an
     * earlier, longer list stay in the map.
     */
    private void resetCheckedStates() {
        for (int i = 0; i < getItemCount(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup viewGroup, int i) {
        return RecyclerHolder.create(viewGroup.getContext(), viewGroup, R.layout.item_individual_collection);
    }

    @Override
    public void bindItem(RecyclerHolder holder, Object o, final int position) {
        // Every item in this adapter is treated as a FavorInfo.
        bindFavorItem(holder, (FavorInfo) o, position);

    }

    public void bindFavorItem(RecyclerHolder holder, final FavorInfo favorInfo, final int position) {
        if (favorInfo == null) {
            return;
        }
        // Rows are reused, so these labels are cleared first; otherwise a row with no known group
        // would keep a previous row's group name.
        holder.setText(R.id.item_fav_mission_item_status, "");
        holder.setText(R.id.item_fav_mission_item_from_group_name, "");
        holder.setText(R.id.item_fav_mission_item_size, "");

        String resname = "";
        String name = "";
        // With target info, the title comes from resName or nodeName only if non-empty, else "".
        // Without target info, both come from favorInfo.getName().
        if (favorInfo.getTargetInfo() != null) {
            if (StringUtils2.isNotEmpty(favorInfo.getTargetInfo().getResName())) {
                resname = favorInfo.getTargetInfo().getResName();
            }
            if (StringUtils2.isNotEmpty(favorInfo.getTargetInfo().getNodeName())) {
                name = favorInfo.getTargetInfo().getNodeName();
            }
            final GroupInfo groupInfo = groupManager.getGroupInfo(favorInfo.getTargetInfo().getGroupId());
            if (groupInfo != null) {
                holder.setText(R.id.item_fav_mission_item_status, "来自");
                holder.setText(R.id.item_fav_mission_item_from_group_name, groupInfo.getGrp_name());
            }
        } else {
            name = favorInfo.getName();
            resname = name;
        }

        // Type 1 loads the cover from target info and shows resname. Type 2 shows the default
        // folder icon and name. Other types change neither title nor cover.
        if (favorInfo.getType() == 1) {
            // 如果是资源

            if (favorInfo.getTargetInfo() != null) {
                ImageView fav_cover = (ImageView) holder.getView(R.id.iv_person_fav_cover);
                ResImageHelper.loadTargetInfo(context,fav_cover,favorInfo.getTargetInfo());
            }
            holder.setText(R.id.tv_person_fav_title, resname);
        } else if (favorInfo.getType() == 2) {
            holder.setImageResource(R.id.iv_person_fav_cover, R.drawable.group_item_default_folder);
            holder.setText(R.id.tv_person_fav_title, name);
        }

        // 选择模式下切换勾选状态，否则打开资源或文件夹
        holder.setOnClickListener(R.id.container_view,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, even in selection mode.
                if (listener != null) {
                    if (selectionMode) {
                        // Keeps the map and the checkbox in step, so the state survives when the
                        // row is rebound.
                        if (checkedStates.get(position)) {
                            holder.setChecked(R.id.cb_profile_fav,false);
                            checkedStates.put(position, false);
                        } else {
                            checkedStates.put(position, true);
                            holder.setChecked(R.id.cb_profile_fav,true);
                        }
                    } else {
                        // The toast casts context, so this branch needs the adapter to be built
                        // with a ProfileCollectionActivityV1.
                        if (favorInfo.isRemoved()) {
                            ((ProfileCollectionActivityV1) context).toast("您收藏的资源已经失效");
                        } else if (favorInfo.getType() == FileTypeEnum.FOLDER.getId()) {
                            // Opening folders is gated by the static
                            // ProfileCollectionActivityV1.folderOpenEnabled flag and also needs
                            // target info for the node id.
                            if (ProfileCollectionActivityV1.folderOpenEnabled && favorInfo.getTargetInfo() != null) {
                                listener.onFolderClick(favorInfo.getTargetInfo().getNodeId(), favorInfo);
                            }
                        } else if (favorInfo.getTargetInfo() != null) {
                            listener.onResourceClick(favorInfo.getTargetInfo().getResId(), favorInfo);
                        }

                    }
                }
            }
        });
        // Clears the old listener before restoring the checked state, so setting it on a reused
        // row cannot run the previous row's listener and add or remove the wrong FavorInfo.
        holder.setOnCheckedChangeListener(R.id.cb_profile_fav, (CompoundButton.OnCheckedChangeListener) null);
        if(checkedStates.get(position)){
            holder.setChecked(R.id.cb_profile_fav,true);
        } else{
            holder.setChecked(R.id.cb_profile_fav,false);
        }

        // The checkbox container is visible only in selection mode.
        holder.setVisible(R.id.layout_profile_fav_checkbox,selectionMode);

        // Each check change adds this row's FavorInfo to favorList or removes it; removal goes
        // through List.remove(Object), which uses equals.
        holder.setOnCheckedChangeListener(R.id.cb_profile_fav,new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    favorList.add(favorInfo);
                } else {
                    favorList.remove(favorInfo);
                }
            }
        });


    }


    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public List<FavorInfo> getFavorList() {
        return favorList;
    }

    /**
     * Gets the target's resId for resources and its nodeId for folders, together with the tapped
     * FavorInfo.
     */
    public interface ItemActionListener {
        void onResourceClick(Long res, FavorInfo favorInfo);

        void onFolderClick(Long nodeId, FavorInfo favorInfo);
    }

    @Override
    public void addAll(List list) {
        // The checked states are rebuilt after super.addAll, so getItemCount already includes the
        // new items.
        super.addAll(list);
        resetCheckedStates();
        notifyDataSetChanged();
    }


    /**
     * Every ticked item is compared with every current item by targetId; a ticked target of 7
     * removes the rows whose targetId is 7, and then the list is redrawn.
     */
    public void removeFavored() {
        List<FavorInfo> favorItems = getItems();
        for (int i = 0; i < favorList.size(); i++) {
            for (int j = 0; j < favorItems.size(); j++) {
                if (favorItems.get(j).getTargetId() == favorList.get(i).getTargetId()) {
                    favorItems.remove(j);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The parameter turns selection mode on or off; the adapter is not refreshed here.
     */
    public void setSelectionMode(boolean hasMenu) {
        this.selectionMode = hasMenu;
    }

}
