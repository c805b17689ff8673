/*
 * Shows a four-entry chat function menu and reports which entry was tapped as a position index to
 * a ChatPanelListener. Views are looked up and click-wired in onViewCreated. setListener may come
 * before or after that, because a tap is only forwarded at click time.
 */
package com.alrelix.grouputil.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;

public class ChatFunctionFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout menuVideo;
    private LinearLayout menuImages;
    private LinearLayout menuPhoto;
    private LinearLayout menuEbooks;

    /**
     * May stay null. Taps are then silently dropped.
     */
    private ChatPanelListener listener;


    @Override
    public int getRootLayoutId() {
        return R.layout.chat_item_menu;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        menuImages = (LinearLayout) rootView.findViewById(R.id.chat_menu_images);
        menuPhoto = (LinearLayout) rootView.findViewById(R.id.chat_menu_photo);
        menuVideo = (LinearLayout) rootView.findViewById(R.id.chat_menu_vedio);
        menuEbooks = (LinearLayout) rootView.findViewById(R.id.chat_menu_ebooks);

        menuImages.setOnClickListener(this);
        menuPhoto.setOnClickListener(this);
        menuVideo.setOnClickListener(this);
        menuEbooks.setOnClickListener(this);
    }

    public void setListener(ChatPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the index only when a listener has been set, so a menu tap before setListener does
     * nothing.
     */
    private void selectMenu(int position) {
        if (listener != null)
            listener.onTabSelected(position);
    }

    /**
     * Matches by view identity to fixed indices: images 0, photo 1, video 2, ebooks 3. Any other
     * view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == menuImages) {
            selectMenu(0);
        } else if (view == menuPhoto) {
            selectMenu(1);
        } else if (view == menuVideo) {
            selectMenu(2);
        } else if (view == menuEbooks) {
            selectMenu(3);
        }
    }
}
