package com.alrelix.grouputil.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;
import com.alrelix.grouputil.ui.chat.adapter.FaceAdapter;
import com.alrelix.grouputil_core.im.bean.Faceicon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One sticker page of the chat face panel: a grid with a cell for each file of the folder passed
 * as the "face_folder_path" argument. A tap hands the sticker to the panel listener.
 */
public class FacePageFragment extends BaseFragment {

    private ChatPanelListener listener;

    public void setListener(ChatPanelListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(4);
        gridView.setSelector(android.R.color.transparent);

        // The adapter and the click handler share this list, so a tapped position indexes the same
        // faces the grid shows.
        final List<Faceicon> faces = new ArrayList<>();
        String folder = getArguments() == null ? null : getArguments().getString("face_folder_path");
        // listFiles gives null when the path is missing or is not a folder; the grid then stays
        // empty.
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders get no cell.
                if (file.isFile()) {
                    faces.add(new Faceicon());
                }
            }
        }
        gridView.setAdapter(new FaceAdapter(gridView, faces));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so setListener works before or after the view
                // is built.
                if (listener != null) {
                    listener.onFaceiconSelected(faces.get(position));
                }
            }
        });
        return gridView;
    }
}
