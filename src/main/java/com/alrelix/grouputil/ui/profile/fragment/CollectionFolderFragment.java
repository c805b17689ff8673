/*
 * Inflates a fragment_collection_folder layout that contains a pull-to-load-more list, keeps a
 * reference to that list, and starts a new, empty TargetInfo list each time its view is created.
 */
package com.alrelix.grouputil.ui.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil_core.profile.model.TargetInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionFolderFragment extends BaseFragment {

    PullLoadMoreRecyclerView pullRecyclerView;
    private List<TargetInfo> targetInfos;

    @Override
    protected int getRootLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_collection_folder, container, false);
        // The list view is kept in a field so that code running after onCreateView returns can
        // reach it.
        pullRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is created again on every onViewCreated, so each rebuilt view starts out with
        // no items.
        targetInfos = new ArrayList<>();
    }

}
