package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.im.model.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of one resource node. In selection mode every cell shows a check box and checked
 * resources are kept in the order they were checked; leaving selection mode drops the selection.
 */
public class RecyclerViewAdapter extends BaseRecyclerViewAdapter<ResourceInfo> {
    private Context context;
    private boolean selectionMode;
    private ArrayList<ResourceInfo> selectedResources = new ArrayList<>();

    public RecyclerViewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.create(context, parent, R.layout.list_item_image_thumb);
    }

    @Override
    public void bindItem(RecyclerHolder holder, final ResourceInfo resourceInfo, int position) {
        ImageView imageView = holder.getView(R.id.iv_resource_item);
        ResImageHelper.loadResourceInfo(context, imageView, resourceInfo);
        CheckBox checkBox = holder.getView(R.id.image_checkbox);
        // Detach first: setChecked would otherwise fire the listener from this holder's previous
        // binding and add or remove the wrong resource.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The check state comes from selectedResources, not from the reused view, so a recycled
        // cell never keeps another picture's tick.
        checkBox.setChecked(selectedResources.contains(resourceInfo));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The guard keeps each resource in the list once, at the place where it was
                    // first checked.
                    if (!selectedResources.contains(resourceInfo)) {
                        selectedResources.add(resourceInfo);
                    }
                } else {
                    selectedResources.remove(resourceInfo);
                }
            }
        });
    }

    public void addResources(List<ResourceInfo> resources) {
        addAll(resources);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedResources.clear();
        }
        notifyDataSetChanged();
    }

    /** Checks every picture (or none) at once. */
    public void setAllChecked(boolean checked) {
        // Checking all replaces the check order with the item order.
        selectedResources.clear();
        if (checked) {
            selectedResources.addAll(getItems());
        }
        notifyDataSetChanged();
    }

    /**
     * This is the live list, so later checks and clears show through it.
     */
    public List<ResourceInfo> getSelectedResources() {
        return selectedResources;
    }
}
