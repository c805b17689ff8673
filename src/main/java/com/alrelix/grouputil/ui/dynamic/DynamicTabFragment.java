package com.alrelix.grouputil.ui.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.MainTabFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.dynamic.presenter.DynamicTabPresenter;
import com.alrelix.grouputil.ui.dynamic.view2.SettingView;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * MainActivity's feed tab: hosts the DynamicFragment list in R.id.dynamic_tab_container, forwards
 * the tab events to it and keeps the per-user feed UI setting through DynamicTabPresenter.
 */
public class DynamicTabFragment extends MainTabFragment implements SettingView {

    private static final String TAG = "DynamicTabFragment";

    private DynamicTabPresenter presenter;

    private DynamicFragment listFragment;

    private TextView newCommentRow;

    public static DynamicTabFragment newInstance() {
        return new DynamicTabFragment();
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_dynamic_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DynamicTabPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a recreation the child manager already holds the list fragment.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.dynamic_tab_container);
        // Only a new list fragment is added, so a recreation does not stack a second one in the
        // container.
        if (child instanceof DynamicFragment) {
            listFragment = (DynamicFragment) child;
        } else {
            listFragment = new DynamicFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dynamic_tab_container, listFragment).commitAllowingStateLoss();
        }
        newCommentRow = (TextView) view.findViewById(R.id.dynamic_tab_new_comment);
        newCommentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openCommentList(getActivity());
            }
        });
        // The setting is per account: it is loaded for the current uid.
        presenter.loadSetting(CoreManager.getCore(AccountStore.class).getAccountUid(), System.currentTimeMillis());
    }

    /**
     * Asks for the new-comment count each time the main screen comes back, e.g. from the comment list,
     * which marks them read.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.reportSetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released here, so nothing is reported back after the fragment is gone.
        presenter.unregister();
    }

    /**
     * The list's presenter exists only once its view is created.
     */
    private boolean listReady() {
        return listFragment != null && listFragment.isAdded() && listFragment.getView() != null;
    }

    /**
     * Coming back to the tab loads the feed when nothing is shown yet, or when an offline cache
     * load left a refresh pending.
     */
    @Override
    public void onSelected(int tabIndex) {
        super.onSelected(tabIndex);
        // Tab events can come before the list view exists; they are dropped until then.
        if (listReady()) {
            listFragment.onPageChanged(2);
        }
    }

    @Override
    public void onSameItemClick() {
        super.onSameItemClick();
        if (listReady()) {
            listFragment.onReselected();
        }
    }

    @Override
    public void onDoubleSelected() {
        super.onDoubleSelected();
        if (listReady()) {
            listFragment.onReselected();
        }
    }

    @Override
    public void change2NoConnection() {
        super.change2NoConnection();
        // The network state goes on once the fragment exists, even before its view is created.
        if (listFragment != null) {
            listFragment.change2NoConnection();
        }
    }

    @Override
    public void noNetChangeConnect() {
        super.noNetChangeConnect();
        if (listFragment != null) {
            listFragment.noNetChangeConnect();
        }
    }

    /**
     * Setting A is the list this tab hosts; the presenter keeps and stores the value.
     */
    @Override
    public void showUiSetting(int setting) {
        Logger2.info(TAG, "showUiSetting %d", setting);
    }

    /**
     * The value is the count of new comments on the user's uploads: above 0 the row shows it and opens the
     * comment list. It comes on the HTTP thread, so the row is set on the main thread.
     */
    @Override
    public void showSettingValue(Double value) {
        Logger2.info(TAG, "showSettingValue %s", value);
        // A null value counts as 0 and hides the row; a fractional count is cut toward zero.
        final int count = value == null ? 0 : value.intValue();
        // The row view is also captured by this Runnable. It runs on the UI thread after posting.
        newCommentRow.post(new Runnable() {
            @Override
            public void run() {
                newCommentRow.setText(newCommentRow.getContext().getString(R.string.uichat_dynamic_new_comment, count));
                newCommentRow.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
