package com.alrelix.grouputil.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.ReloadFragment;
import com.alrelix.grouputil.receiver.EventRegistry;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.ToastUtils;

/**
 * Base for the app's fragments. It inflates getRootLayoutId() when that is not 0, registers with
 * CoreManager and EventRegistry while it exists, and swaps status fragments into its own
 * R.id.status_layout under the tag "STATUS_TAG", like BaseActivity does for activities.
 */
public abstract class BaseFragment extends Fragment implements EventRegistry.Listener {

    private ConfirmDialog dialogManager;

    /**
     * The layout inflated by onCreateView. 0 means the subclass inflates its own view.
     */
    protected int getRootLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the fragment gets core and network events
        // for its whole life, even while it has no view.
        CoreManager.addClient(this);
        EventRegistry.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getRootLayoutId();
        if (layoutId == 0) {
            // With 0, Fragment's default is used, which gives no view unless the subclass
            // overrides this method.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate. A destroyed fragment is never called
        // back.
        EventRegistry.getInstance().unregister(this);
        CoreManager.removeClient(this);
        if (dialogManager != null) {
            // Released and dropped. A later getDialogManager call would build a new dialog.
            dialogManager.release();
            dialogManager = null;
        }
    }

    public BaseActivity getBaseActivity() {
        // Null when the fragment is detached. Throws ClassCastException if the host activity is
        // not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * One ConfirmDialog per fragment, created on first use.
     */
    public ConfirmDialog getDialogManager() {
        if (dialogManager == null) {
            // Bound to the activity current at first use. That activity is null if this is called
            // before attach.
            dialogManager = new ConfirmDialog(getActivity());
        }
        return dialogManager;
    }

    /**
     * Called by BaseActivity for the visible fragment first; true consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Loads the page's data again, e.g. after a failed load; the base has nothing to load.
     */
    public void onReloadData() {
    }

    /**
     * Whether the fragment can show a dialog now: it is added to a living activity.
     */
    public boolean progressDialogShown() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isLogined() {
        return CoreManager.getCore(LoginAction.class).isLoggedIn();
    }

    public boolean isNetworkAvailable() {
        Context context = getActivity();
        // False when the fragment is detached, because there is no context to check.
        return context != null && NetworkUtil.isNetworkAvailable(context);
    }

    public boolean checkNetToast() {
        Context context = getActivity();
        boolean available = isNetworkAvailable();
        // The toast needs the activity, so a detached fragment just returns false.
        if (!available && context != null) {
            ToastUtils.show(context, R.string.str_network_not_capable);
        }
        return available;
    }

    public void toast(int resId) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), resId);
        }
    }

    public void toast(String msg) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    /**
     * Shows the not-logged-in page in this fragment's R.id.status_layout; its button opens login.
     */
    public void showNoLogin() {
        View root = getView();
        View statusView = root == null ? null : root.findViewById(R.id.status_layout);
        // Does nothing when there is no view, no status_layout with a valid id, or the fragment is
        // not added.
        if (statusView == null || statusView.getId() <= 0 || !isAdded()) {
            return;
        }
        ReloadFragment reloadFragment = ReloadFragment.newInstance(R.drawable.no_data, R.string.click_screen_no_login, -1, R.string.click_login);
        reloadFragment.setLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read at click time, not when the page is built.
                ActivityNavigator.openLogin(getActivity());
            }
        });
        // Replaces any status page already under "STATUS_TAG". State loss is allowed so this can
        // run after onSaveInstanceState; the page is then not restored.
        getChildFragmentManager().beginTransaction().replace(statusView.getId(), reloadFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    public void hideStatus() {
        if (!isAdded()) {
            return;
        }
        // Only the tagged status fragment is removed. The status_layout view itself stays.
        Fragment statusFragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
        if (statusFragment != null) {
            getChildFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The network callbacks are empty, so subclasses override only the ones they need.
     */
    @Override
    public void onConnectiveChange(int oldState, int newState) {
    }

    @Override
    public void wifiChange2MobileData() {
    }

    @Override
    public void change2NoConnection() {
    }

    @Override
    public void noNetChangeConnect() {
    }

    @Override
    public void connectiveWifi() {
    }

    @Override
    public void connectiveMobileData() {
    }

    @Override
    public void mobileDataChange2Wifi() {
    }

    @Override
    public void wifi2NotWifi() {
    }

    @Override
    public void wifi2NoNetwork() {
    }

    @Override
    public void wifiConnected() {
    }
}
