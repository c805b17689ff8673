/*
 * Shows the user's favourites. On creation it sets up a RecyclerView with a FavorListAdapter and
 * asks the IGroupResourceFavor core for page 1. The result arrives through the listFavor callback,
 * which turns each FavorInfo into a display FavorItemBean, hands them to the adapter, refreshes on
 * the UI thread and replaces the FavorService cache with the raw list. The other client callbacks
 * have empty bodies.
 */
package com.alrelix.grouputil.ui.favor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.favor.adapter.FavorListAdapter;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.profile.api.IsFavorResInfo;
import com.alrelix.grouputil_core.profile.cache.FavorService;
import com.alrelix.grouputil_core.profile.favor.IGroupResourceFavor;
import com.alrelix.grouputil_core.profile.favor.IGroupResoruceFavorClient;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.profile.model.FavorItemBean;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class FavorListActivity extends BaseActivity implements IGroupResoruceFavorClient {

    @BindView(R.id.recycler_view)
    RecyclerView recycleView;
    @BindView(R.id.text)
    TextView text;

    private FavorListAdapter adapter;
    /**
     * Both cores are fetched during construction, before onCreate runs.
     */
    IGroupResourceFavor favorClient = CoreManager.getCore(IGroupResourceFavor.class);
    FavorService favorCache = CoreManager.getCore(FavorService.class);

    /**
     * listFavor appends to this list, and nothing in this class removes entries.
     */
    private List<FavorItemBean> favorItems = new ArrayList<>();

    @Override
    public void getFavorInfo(IsFavorResInfo data) {

    }

    @Override
    public void getFavorInfoFail() {

    }

    @Override
    public void listFavor(List<FavorInfo> items) {
        // The cache is emptied before the loop and refilled with the same items at the end of the
        // method.
        favorCache.clearFavors();

        FavorItemBean item;
        for (FavorInfo favorInfo : items) {
            // Folders are labelled by node name and every other type by resource name. For
            // example, a folder with node name Docs and a video with resource name a.mp4 become
            // two beans labelled Docs and a.mp4.
            if (favorInfo.getType() == FileTypeEnum.FOLDER.getId()) {
                item = new FavorItemBean(favorInfo.getType(), favorInfo.getTargetInfo().getNodeName());
            } else {
                item = new FavorItemBean(favorInfo.getType(), favorInfo.getTargetInfo().getResName());
            }
            favorItems.add(item);
        }

        // show UI
        adapter.addAll(favorItems);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notifyDataSetChanged has to run on the main thread, which is why only this call
                // is posted while the rest of the method runs on the thread that delivered the
                // callback.
                adapter.notifyDataSetChanged();
            }
        });

        favorCache.saveFavors(items);
    }

    @Override
    public void triggerFavor(FavorInfo info, long favorId, int targetType) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_favor_list);
        initViews();
    }

    /**
     * recycleView must already be bound when this runs, so it is called after setContentView.
     */
    private void initViews() {

        adapter = new FavorListAdapter(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // load the first page when nothing is shown yet
        if (favorItems.size() == 0) {
            favorClient.loadFavorList(1);
        }

    }
}
