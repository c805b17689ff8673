/*
 * Caches the views of one normal cell in a staggered list. The normal-row binding looks up the
 * content image and time, the comment and like areas with their counts, the publish time and the
 * owner avatar, and leaves them in public fields for other code to fill. The header, footer and
 * other bindings do nothing.
 */
package com.alrelix.grouputil.ui.dynamic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.marshalchen.ultimaterecyclerview.quickAdapter.StaggerHolder;

public class StaggerItemHolder extends StaggerHolder{

    public RelativeLayout contentLayout;
    public ImageView contentImg;
    public TextView contentTime;

    public RelativeLayout commentLayout;
    public TextView commentCount;

    public RelativeLayout goodLayout;
    public TextView goodCount;

    public TextView publishTime;
    public ImageView ownerAvatar;

    public StaggerItemHolder(View contentView, int viewType) {
        super(contentView, viewType);
    }

    @Override
    protected void bindHeader(View view) {

    }

    @Override
    protected void bindFooter(View view) {

    }

    @Override
    protected void bindNormal(View view) {
        // Looks views up through the base holder's itemView rather than the view argument. The
        // fields stay null until this binding has run, and any id the inflated layout lacks leaves
        // its field null.
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.stagger_content_layout);
        contentImg = (ImageView) itemView.findViewById(R.id.stagger_content_img);
        contentTime = (TextView) itemView.findViewById(R.id.stagger_content_time);

        commentLayout = (RelativeLayout) itemView.findViewById(R.id.stagger_comment_layout);
        commentCount = (TextView) itemView.findViewById(R.id.stagger_comment_count);

        goodLayout = (RelativeLayout) itemView.findViewById(R.id.stagger_good_layout);
        goodCount = (TextView) itemView.findViewById(R.id.stagger_good_count);

        publishTime = (TextView) itemView.findViewById(R.id.stagger_publish_time);
        ownerAvatar = (ImageView) itemView.findViewById(R.id.stagger_owner_avatar);
    }

    @Override
    protected void bindOther(View view) {

    }
}
