/*
 * Hosts a two-page pager of transfer lists, downloads first and uploads second, with the page tabs
 * placed in the title bar and an edit/done pair of title-bar actions. Edit mode lives in two
 * places that the code keeps in step: the select-edit flag on the upload and download cores, and
 * which of the two buttons is visible. Edit turns the current page's core flag on and calls the
 * page's onEdit. Done turns it off and calls onReset. Switching pages clears both flags and
 * broadcasts onReset to every registered IEditMissionListener client.
 */
package com.alrelix.grouputil.ui.file;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.PagerSlidingTabStripForTransfer;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.utils.Logger;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;


public class TransferActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public final static Logger logger = Logger.getLogger(TransferActivity.class);

    private ViewPager viewPager;
    private TitleBar titleBar;

    private FragmentManager fragmentManager;


    /**
     * Fetched from CoreManager at the top of onCreate; changeEditStatus dereferences both, so
     * these lookups must come before it.
     */
    private IUploadManager uploadManager = null;
    private DownloadCore downloadManager = null;


    /**
     * Created in initViews. At most one is meant to be visible at a time, and done starts hidden.
     */
    TextView doneButton = null;
    ImageView editButton = null;


    UploadMissionListener uploadListener = new UploadMissionListener() {
        @Override
        public void onError(UploadMission mission, int errCode, String errMessage) {
            ToastUtils.show(TransferActivity.this, "onError" + errCode + errMessage);


        }

        @Override
        public void onFinished(UploadMission mission, String result) {
            ToastUtils.show(TransferActivity.this, "onComplete");

        }

        @Override
        public void onProgress(UploadMission mission, float percent, long current, long total) {
            ToastUtils.show(TransferActivity.this, "onProcess");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.uploadManager = CoreManager.getCore(IUploadManager.class);
        this.downloadManager = CoreManager.getCore(DownloadCore.class);

        // Clears the edit flag on both cores, so the screen opens with edit mode off whatever
        // state the shared cores were in.
        changeEditStatus(false);
        setContentView(R.layout.activity_transfer);

        this.fragmentManager = this.getSupportFragmentManager();

        this.initViews();

        // The "item" extra picks the start page (0 is downloads, 1 is uploads), and false skips
        // the scroll animation. This must follow initViews, which creates the pager and sets its
        // adapter.
        this.viewPager.setCurrentItem(this.getIntent().getIntExtra("item", 0), false);

    }

    /**
     * Applies one edit flag to both cores. The download core's first argument is always true in
     * this class.
     */
    private void changeEditStatus(boolean isEdit) {
        this.uploadManager.changeSelectEditStatus(isEdit);
        this.downloadManager.changeSelectEditStatus(true, isEdit);
    }

    /**
     * Builds each page lazily and caches it by position, so the title-bar actions can reach the
     * live fragment through getItem.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"下载", "上传"};

        /**
         * Maps position to fragment. getItem fills missing entries and instantiateItem overwrites
         * them with the instance actually shown.
         */
        private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            // On a cache miss, position 0 builds a DownloadedFragment and position 1 an
            // UploadFragment, each given this activity. Any other position would cache and return
            // null.
            if(fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new DownloadedFragment();
                        ((DownloadedFragment)fragment).setActivity(TransferActivity.this);
                        break;
                    case 1:
                        fragment = new UploadFragment();
                        ((UploadFragment)fragment).setActivity(TransferActivity.this);
                        break;
                    default:
                        break;
                }
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds for this
            // position instead of calling getItem, for example after recreation. Storing its
            // result keeps the cache pointing at the on-screen instance, so the edit and done
            // actions reach the right fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }

    private void initViews() {
        this.titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        this.titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        this.titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferActivity.this.finish();
            }
        });


        // Resolves the current page's fragment through the adapter cache, switches that page's
        // core into select-edit mode, and starts editing only if the page reports data.
        this.editButton = (ImageView) this.titleBar.addAction(new TitleBar.IconAction(R.drawable.group_item_nav_edit) {
            @Override
            public void performAction(View view) {
                int pos = TransferActivity.this.viewPager.getCurrentItem();
                FragmentPagerAdapter adapter = (FragmentPagerAdapter)TransferActivity.this.viewPager.getAdapter();
                Fragment fragment = adapter.getItem(pos);
               if (fragment instanceof DownloadedFragment) {
                   TransferActivity.this.downloadManager.changeSelectEditStatus(true, true);
                   DownloadedFragment downloadedFragment = (DownloadedFragment)fragment;
                   // With no data, a toast is shown and the method returns before the button swap,
                   // so edit stays visible. The core flag set just above stays on until done or a
                   // page change clears it.
                   if(downloadedFragment.isHasData()) {
                       downloadedFragment.onEdit(TransferActivity.this);
                   }
                   else {
                       TransferActivity.this.toast("没有资源可编辑");
                       return;
                   }
               }
               else if(fragment instanceof UploadFragment) {
                   TransferActivity.this.uploadManager.changeSelectEditStatus(true);
                   UploadFragment uploadFragment = (UploadFragment)fragment;
                   if(uploadFragment.isHasData()) {
                       uploadFragment.onEdit(TransferActivity.this);
                   }
                   else {
                       TransferActivity.this.toast("没有资源可编辑");
                       return;
                   }
               }

                // Reached only after onEdit ran on one of the two page types.
                TransferActivity.this.editButton.setVisibility(View.GONE);
                TransferActivity.this.doneButton.setVisibility(View.VISIBLE);
            }
        });

        // Mirrors the edit action: clears the current page's core flag and calls onReset, then
        // always swaps back to the edit button.
        this.doneButton = (TextView) this.titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View view) {
                int pos = TransferActivity.this.viewPager.getCurrentItem();
                FragmentPagerAdapter adapter = (FragmentPagerAdapter)TransferActivity.this.viewPager.getAdapter();
                Fragment fragment = adapter.getItem(pos);

                if (fragment instanceof DownloadedFragment) {
                    TransferActivity.this.downloadManager.changeSelectEditStatus(true, false);
                    ((DownloadedFragment)fragment).onReset(TransferActivity.this);
                }
                else if (fragment instanceof UploadFragment) {
                    TransferActivity.this.uploadManager.changeSelectEditStatus(false);
                    ((UploadFragment)fragment).onReset(TransferActivity.this);
                }

                TransferActivity.this.doneButton.setVisibility(View.GONE);
                TransferActivity.this.editButton.setVisibility(View.VISIBLE);
            }
        });
        this.doneButton.setTextColor(Color.WHITE);
        // Hidden until an edit action succeeds.
        this.doneButton.setVisibility(View.GONE);

        this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        PagerAdapter adapter = new PagerAdapter(this.fragmentManager);
        // Page changes end any edit in progress; see onPageSelected.
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(adapter);


        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent because it is handed to the title bar as its custom title below.
        RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.layout_pager_sliding_tab_strip_for_transfer, null);

        PagerSlidingTabStripForTransfer tabStrip = (PagerSlidingTabStripForTransfer)view.findViewById(R.id.PagerSlidingTabStripForTransfer);
        tabStrip.setViewPager(this.viewPager);

        tabStrip.setOnPageChangeListener(this);
        // getDimension returns pixels as a float; the cast drops the fraction.
        tabStrip.setTextSize((int) this.getResources().getDimension(R.dimen.font_17));
        tabStrip.setDividerPadding(100);
        tabStrip.setIndicatorHeight(2);

        this.titleBar.setCustomTitle(view);
    }


    /**
     * Clients registered with CoreManager under this interface are sent onReset by name whenever
     * the page changes.
     */
    public interface IEditMissionListener extends ICoreClient {
        void onEdit(TransferActivity activity);
        void onReset(TransferActivity activity);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change ends edit mode, whichever page was editing: buttons reset, both core
        // flags cleared, and all clients told to reset.
        this.doneButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.VISIBLE);
        changeEditStatus(false);
        // Clients are looked up by the method name "onReset"
        CoreManager.notifyClients(IEditMissionListener.class, "onReset", this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
