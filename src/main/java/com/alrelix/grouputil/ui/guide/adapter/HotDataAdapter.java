package com.alrelix.grouputil.ui.guide.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil_core.guide.bean.HotData;
import com.alrelix.grouputil_core.guide.bean.HotGroupInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for hot groups; each row shows a group's logo, name and description plus a join
 * checkbox that reports changes through JoinListener.
 */
public class HotDataAdapter extends BaseRecyclerViewAdapter<HotData>  {
    private Context context;

    private JoinListener listener;

    Host host;

    public  interface Host{

    }
    private List<HotData> hotDataList =new ArrayList<>();

    public HotDataAdapter(Context context,Host host){
        super(context);
        this.context=context;
        this.host= host;
    }
    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.create(parent.getContext(), parent, R.layout.item_hot_data);
    }
    @Override
    public void bindItem(RecyclerHolder holder, HotData item, int position) {
        // Every item added through addAll is assumed to be a HotData; any other type throws
        // ClassCastException before this method runs.
        final HotData hotData = item;
        if (hotData != null) {
            final HotGroupInfo groupInfo = hotData.getGroupInfo();
            if (groupInfo != null) {
                //加载头像
                if (StringUtils.isNotEmpty(groupInfo.getLogo())) {
                    // Only logo values beginning with "http" are loaded; on other values the
                    // ImageView keeps whatever a recycled row last showed.
                    if (groupInfo.getLogo().startsWith("http")) {
                        ImageLoader.loadCirclePath(context, groupInfo.getLogo(), (ImageView) (holder.itemView.findViewById(R.id.iv_grp_logo)));
                    }
                }

                if (StringUtils.isNotEmpty(groupInfo.getGrp_name())) {
                    holder.setText(R.id.tv_grp_name, groupInfo.getGrp_name());
                } else {
                    // Empty text is set explicitly so a recycled row never keeps the previous
                    // group's name.
                    holder.setText(R.id.tv_grp_name, "");
                }
                if (StringUtils.isNotEmpty(groupInfo.getDesc())) {
                    holder.setText(R.id.tv_grp_desc, groupInfo.getDesc());
                } else {
                    holder.setText(R.id.tv_grp_desc, "");
                }
                CheckBox cb= (CheckBox) holder.itemView.findViewById(R.id.cb_join_grp);
                // The old listener is removed before the state is restored, so restoring does not
                // report a change for this or an earlier item.
                cb.setOnCheckedChangeListener(null);
                // When getJoinGrp() is null the checkbox shows whether the item is in the checked
                // list, so a recycled row never keeps another item's state.
                if (hotData.getJoinGrp()!=null){
                    if (hotData.getJoinGrp()){
                        cb.setChecked(true);
                    }else {
                        cb.setChecked(false);
                    }
                } else {
                    cb.setChecked(hotDataList.contains(hotData));
                }
                // onJoinChanged calls the JoinListener without a null check, so setOnJoinListener
                // must be called before rows bind.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listener.onJoinChanged(hotData,b);

                    }
                });

            }
        }
    }




    @Override
    public void addAll(List datas) {
        super.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, which addAll never fills; rows are held by the base adapter.
     */
    public List<HotData> getData(){
        return hotDataList;
    }

    public  interface JoinListener{
        void onJoinChanged(HotData hotData,boolean join);
    }

    public void setOnJoinListener(JoinListener listener){
        this.listener = listener;
    }
}
