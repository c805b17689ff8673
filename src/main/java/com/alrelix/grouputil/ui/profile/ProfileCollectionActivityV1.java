package com.alrelix.grouputil.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.profile.fragment.CollectionListFragment;

/**
 * "My favourites": CollectionListFragment in R.id.layout_fragment_container, a tapped folder
 * opening over it. The title bar's "编辑" switches the list to selection mode with a delete bar,
 * "完成" back.
 */
public class ProfileCollectionActivityV1 extends BaseActivity {

    /**
     * Whether a tapped favourite folder opens its contents.
     */
    public static boolean folderOpenEnabled = true;

    private CollectionListFragment listFragment;
    private View deleteBar;
    private TextView editView;
    boolean selectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_collection_v1);
        initTitleBar(getString(R.string.collection_title));
        deleteBar = findViewById(R.id.layout_collection_del);
        findViewById(R.id.tv_collection_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes in the list on top, which may be an opened folder rather than the root
                // list.
                currentListFragment().deleteSelectedFavors();
            }
        });
        getTitleBar().setActionTextColor(getResources().getColor(R.color.white_color));
        editView = (TextView) getTitleBar().addAction(new TitleBar.TitleBarAction(getString(R.string.collection_edit)) {
            @Override
            public void performAction(View view) {
                setSelectionMode(!selectionMode);
            }
        });

        // After recreation the fragment manager has already restored the list. Reusing it keeps a
        // second list from being added to the container.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        if (existing instanceof CollectionListFragment) {
            listFragment = (CollectionListFragment) existing;
        } else {
            listFragment = new CollectionListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container, listFragment).commit();
        }
        // Called on both paths, so a restored list also gets this activity.
        listFragment.setBaseActivity(this);
    }

    /**
     * The list on top: the root list or a folder opened over it.
     */
    CollectionListFragment currentListFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // Falls back to the root list when the container holds something else.
        return top instanceof CollectionListFragment ? (CollectionListFragment) top : listFragment;
    }

    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        CollectionListFragment fragment = currentListFragment();
        // Before the list has an adapter, only the delete bar and the title text change.
        if (fragment.getAdapter() != null) {
            fragment.getAdapter().setSelectionMode(selectionMode);
            fragment.getAdapter().notifyDataSetChanged();
        }
        deleteBar.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        editView.setText(selectionMode ? R.string.acct_complete : R.string.collection_edit);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, and only a second back closes the screen.
        if (selectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
