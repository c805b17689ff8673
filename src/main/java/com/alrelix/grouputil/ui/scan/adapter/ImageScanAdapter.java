/*
 * Shows picture thumbnails, each with a checkbox, and keeps the ticked pictures in
 * selectedPictures. bindItem sizes the thumbnail from the screen width and loads the image through
 * ImageLoader. It sets the checkbox from whether the picture is in the selection list, so no
 * per-position map is needed.
 */
package com.alrelix.grouputil.ui.scan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.ui.group.view.ScaleImageView;
import com.alrelix.grouputil.ui.scan.model.LocalPictureInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageScanAdapter extends BaseRecyclerViewAdapter<LocalPictureInfo> {
    private List<LocalPictureInfo> selectedPictures = new ArrayList<>();
    /**
     * Must be an Activity, because bindItem casts it to read the display metrics.
     */
    private Context context;

    public ImageScanAdapter(Context context) {
        super(context);
        this.context = context;
    }



    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder baseViewHolder = RecyclerHolder.create(parent.getContext(), parent, R.layout.list_item_image_thumb);
        return baseViewHolder;
    }

    @Override
    public void bindItem(RecyclerHolder helper, LocalPictureInfo picture, int position) {
        ScaleImageView imageView = (ScaleImageView) helper.getView(R.id.iv_resource_item);
        CheckBox cb = (CheckBox) helper.getView(R.id.image_checkbox);
        // Raises the checkbox above its sibling views so it is drawn over the thumbnail.
        cb.bringToFront();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width_padding  = 8;
//        每个item中间间隔
        int width  = dm.widthPixels;
        // Takes the screen width minus 8 px of padding, divides it by 3 and then by 2, using
        // integer division. A 1080 px wide screen gives (1072 / 3) / 2 = 357 / 2 = 178 px per
        // side.
        int width_item = (width -width_padding) / 3 / 2;
        imageView.setImageSize(width_item,width_item);
        ImageLoader.loadImage(BasicConfig.INSTANCE.getAppContext(),
                picture.getLocalUri(),imageView);
        // Checked state is restored on bind from the selection, so a recycled holder does not
        // show the checkbox state left by another picture.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(selectedPictures.contains(picture));
        // contains and remove compare pictures with LocalPictureInfo equals. Ticking adds the
        // picture and unticking removes its first match.
        helper.setOnCheckedChangeListener(R.id.image_checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedPictures.add(picture);
                } else {
                    selectedPictures.remove(picture);
                }
            }
        });
    }

    @Override
    public void addAll(List<LocalPictureInfo> dataList) {
        super.addAll(dataList);
        notifyDataSetChanged(); // 确保数据更新后刷新UI
    }

    /**
     * Returns the live list, not a copy, so later ticks change what the caller holds.
     */
    public List<LocalPictureInfo> getSelectedPictures() {
        return selectedPictures;
    }
}
