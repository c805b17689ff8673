/*
 * Binds rows of group resources, each a folder or a file, into a RecyclerView and handles the
 * actions on each row. A row has a hideable panel whose open state is kept in expandedIds by node
 * id, a favourite toggle backed by collectStates and reported through FavorListener, and an
 * operate button. That button downloads a file or, for members above the ordinary role, renames a
 * folder through OperateListener. In multi-select mode a tap flips checkStates by position and
 * adds or removes the row's ResourceInfo in selectedResources. Outside that mode a tap goes to
 * OperateListener.onItemClick, and each bind clears the selection.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.FileActivity;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil.util.ResourceDownloader;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.model.FavorTypeEnum;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileListAdapter extends BaseRecyclerViewAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Holds only the result of the last arrow tap; the state of each row lives in expandedIds.
     */
    private boolean expanded;
    private boolean showArrow = true;
    private  boolean multiSelect;
    private FavorListener favorListener;
    private OperateListener operateListener;
    /**
     * Resources checked in multi-select mode; getSelectedResources hands out this same list.
     */
    private List<ResourceInfo> selectedResources = new ArrayList<>();
    /**
     * Favourite status per node id; setData replaces this with the caller's own map, so toggles
     * write into that map.
     */
    private Map<Long, Integer> collectStates = new HashMap<Long, Integer>();
    private Set<Long> expandedIds = new HashSet<Long>();
    private HashMap<Integer, Boolean> checkStates; //标记位置是否被选中
    /**
     * The user's role in the group, set through setRole; ROLE_COMM blocks renaming a folder.
     */
    private int role;
    public FileListAdapter(Context context, FavorListener favorListener) {
        super(context);
        this.context = context;
        checkStates = new HashMap<Integer, Boolean>();
        this.favorListener = favorListener;
    }

    /**
     * Items must be ResourceInfo, since the cast fails on any other type.
     */
    @Override
    public void bindItem(RecyclerHolder holder, Object item, int position) {
        bindItem(holder, (ResourceInfo) item, position);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  createHolder(parent,viewType);
    }

    /**
     * Every row uses item_list_file, whatever the viewType.
     */
    @Override
    public  RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerHolder  holder = RecyclerHolder.create(parent.getContext(), parent,R.layout.item_list_file);
        holder.getItemView().findViewById(R.id.layout_list_item);
        return holder;

    }

    public void bindItem(final RecyclerHolder holder, final ResourceInfo resourceInfo, final int position) {
         holder.setTag(R.id.layout_list_item, resourceInfo);

        TextView tvCollect = (TextView) holder.getItemView().findViewById(R.id.tv_group_expand_collect);

         // Folders show a folder icon, a rename action and their resource count. Files show their
         // formatted size, a download action and an icon loaded by ResImageHelper.
         if (resourceInfo.getType() == FileTypeEnum.FOLDER.getId()) {
            holder.setImageResource(R.id.iv_file_icon, R.drawable.group_item_default_folder);
             holder.setText(R.id.tv_group_expand_operate, context.getResources().getString(R.string.group_item_rename));
             holder.setImageResource(R.id.iv_group_expand_operate, R.drawable.group_item_operate_rename);
             holder.setText(R.id.tv_group_resource_file_num, resourceInfo.getResourceCount() + "个文件");
        } else {
             holder.setText(R.id.tv_group_resource_file_num, FileSizeUtils.formatSize(resourceInfo.getFileSize()));
             holder.setText(R.id.tv_group_expand_operate, context.getResources().getString(R.string.group_item_download));
             holder.setImageResource(R.id.iv_group_expand_operate, R.drawable.group_item_download);
          ImageView iconView = (ImageView) holder.getView(R.id.iv_file_icon);
            ResImageHelper.loadResourceInfo(context, iconView, resourceInfo);
        }

        holder.setText(R.id.tv_group_resource_date, DateUtils2.formatDateTime(resourceInfo.getCreateTime()));
        holder.setText(R.id.tv_fileName, resourceInfo.getResName());
         holder.setVisible(R.id.iv_file_arrow, showArrow);
         // Expand state is read from expandedIds on each bind, so a recycled holder doesn't carry
         // over the panel state of the row it showed before.
         boolean rowExpanded = expandedIds.contains(resourceInfo.getNodeId());
         holder.setVisible(R.id.ll_expand_layout, rowExpanded);
         holder.setInvisible(R.id.group_resource_divider, !rowExpanded);
         holder.setImageResource(R.id.iv_file_arrow, rowExpanded ? R.drawable.group_list_arrow_up : R.drawable.group_list_arrow_down);
          holder.setOnClickListener(R.id.iv_file_arrow_box, new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Expand state is kept per node id, so each row toggles from its own state.
                 expanded = !expandedIds.contains(resourceInfo.getNodeId());
                 if (expanded) {
                     expandedIds.add(resourceInfo.getNodeId());
                 } else {
                     expandedIds.remove(resourceInfo.getNodeId());
                 }
                 holder.setVisible(R.id.ll_expand_layout, expanded);
                 holder.setInvisible(R.id.group_resource_divider, !expanded);
                 if (expanded) {
                     holder.setImageResource(R.id.iv_file_arrow, R.drawable.group_list_arrow_up);
                 } else {
                     holder.setImageResource(R.id.iv_file_arrow, R.drawable.group_list_arrow_down);
                 }
             }
         });

        // The favourite label and icon come from this node id's entry in collectStates on each
        // bind.
        if (collectStates.get(resourceInfo.getNodeId()) == FavorTypeEnum.COLLECTED.getId()) {
             holder.setText(R.id.tv_group_expand_collect, context.getResources().getString(R.string.group_item_already_collection));
             holder.setImageResource(R.id.iv_group_expand_collect, R.drawable.group_item_allready_collection);

        } else {
             holder.setText(R.id.tv_group_expand_collect, context.getResources().getString(R.string.group_item_collection));
             holder.setImageResource(R.id.iv_group_expand_collect, R.drawable.group_item_collection);
         }
         // Toggles the favourite: it reports the new status to FavorListener, records it in
         // collectStates and updates the label and icon at once, without waiting for any result
         // from the listener.
         holder.setOnClickListener(R.id.layout_group_item_collect, new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (collectStates.get(resourceInfo.getNodeId()) == FavorTypeEnum.COLLECTED.getId()) {
                     triggerFavor(resourceInfo.getNodeId(), FavorTypeEnum.NOT_COLLECTED.getId(), resourceInfo.getType(), resourceInfo.getResName());
                     collectStates.put(resourceInfo.getNodeId(), FavorTypeEnum.NOT_COLLECTED.getId());
                     holder.setText(R.id.tv_group_expand_collect, context.getResources().getString(R.string.group_item_collection));
                     holder.setImageResource(R.id.iv_group_expand_collect, R.drawable.group_item_collection);
                 } else {
                     triggerFavor(resourceInfo.getNodeId(), FavorTypeEnum.COLLECTED.getId(), resourceInfo.getType(), resourceInfo.getResName());
                     collectStates.put(resourceInfo.getNodeId(), FavorTypeEnum.COLLECTED.getId());
                     holder.setText(R.id.tv_group_expand_collect, context.getResources().getString(R.string.group_item_already_collection));
                     holder.setImageResource(R.id.iv_group_expand_collect, R.drawable.group_item_allready_collection);
                 }
             }
         });
         // Files are downloaded directly. For a folder, an ordinary member gets a toast through
         // the context, which must then be a FileActivity. Other roles get an input dialog, and
         // the confirmed text goes to operateListener.onRename with the folder's node id.
         holder.setOnClickListener(R.id.layout_group_item_operate, new View.OnClickListener() {
             @Override
             public void onClick(View v) {
               final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                 if (resourceInfo.getType() == FileTypeEnum.FILE.getId()) {
                     ResourceDownloader.download(context, resourceInfo, null);
                 } else {
                     if (role == UserGroup.ROLE_COMM){
                         ((FileActivity) context).postToast("只有群主和管理员才可修改");
                     }else {
                         confirmDialog.showInputDialog("重命名文件夹", "", R.layout.layout_add_group_resource_dialog,
                                 new ConfirmDialog.InputCallback() {
                                     @Override
                                     public void onConfirm(String resident) {
                                         operateListener.onRename(resourceInfo.getNodeId(), resident);
                                     }

                                     @Override
                                     public void onCancel() {

                                     }
                                 });
                     }
                 }
             }
         });
         // Taps do nothing until an OperateListener is set. In multi-select mode a tap flips the
         // check for the position captured at bind time, treating a missing entry as false. The
         // first tap on position 2 goes from null to false to true and adds the item; a second tap
         // sets false and removes it.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (operateListener != null){
                     if (multiSelect){
                         Boolean check = checkStates.get(position);
                         if (check == null)
                             check = false;
                         check = !check;
                         holder.setChecked(R.id.checkBoxFile,check);
                         holder.setVisible(R.id.checkBoxFile,true);
                        checkStates.put(position, check);


                         if(check){

                             selectedResources.add(resourceInfo);
                         }else{

                             selectedResources.remove(resourceInfo);
                         }
                     }else{
                         operateListener.onItemClick(resourceInfo.getNodeId(),resourceInfo);
                     }
                 }
             }
         });
        // Rebinding restores the checkbox from checkStates. Outside multi-select, each bind
        // empties selectedResources and unchecks this position, so turning the mode off drops the
        // whole selection once the rows are redrawn.
        if (multiSelect){
            Boolean ischeck = checkStates.get(position);
            if (ischeck == null )
                ischeck = false;
             holder.setChecked(R.id.checkBoxFile,ischeck);
             holder.setVisible(R.id.checkBoxFile,true);
          }else{
            selectedResources.clear();
            checkStates.put(position, false);
             holder.setVisible(R.id.checkBoxFile,false);
        }

    }

    /**
     * Passes data to the base adapter's addAll and keeps the map by reference, without copying it.
     */
    public void setData(List<ResourceInfo> data, Map<Long, Integer> isCollectionMap) {
        super.addAll(data);
        collectStates = isCollectionMap;
    }

    public void setOperateListener(OperateListener operateListener){
        this.operateListener = operateListener;
    }

    /**
     * Sets every check mark and makes selectedResources hold all items (or none) to match.
     */
    public void setAllChecked(boolean ischeckAll) {
        selectedResources.clear();
        // Positions 0 to getItemCount() - 1 are matched to getItems() by index, so the item list
        // and the count must agree.
        for (int i = 0; i < getItemCount(); i++) {
            checkStates.put(i,ischeckAll);
            if (ischeckAll)
                selectedResources.add((ResourceInfo) getItems().get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row, which shows or hides the checkboxes and, when the
     * mode is turned off, clears the selection as bindItem does.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        ResourceInfo resourceInfo = (ResourceInfo) v.getTag();

    }

    public interface OperateListener{
          void onRename(Long nodeId, String name);
          void onItemClick(Long nodeId, ResourceInfo info);
     }

    /**
     * Returns the live list rather than a copy, so later taps change what the caller holds.
     */
    public List<ResourceInfo> getSelectedResources() {
        return selectedResources;
     }

    /**
     * Forwards to the FavorListener given to the constructor.
     */
    private void triggerFavor(long objId, int status, int objType, String name) {
        favorListener.onTriggerFavor(objId, status, objType, name);
     }

    /*收藏操作监听*/
    public interface FavorListener {
        void onTriggerFavor(long objId, int status, int objType, String name);
    }



    /**
     * role is read when the folder operate button is tapped, so a new value takes effect on the
     * next tap without a rebind.
     */
    public void setRole(int role) {
        this.role = role;
    }
}
