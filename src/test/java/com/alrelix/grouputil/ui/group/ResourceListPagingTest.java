/*
 * Checks the resource library screen's paging with GroupSearchService swapped for a recorder. Each
 * list request's file type, time cursor, order and page go into a static list, and the test
 * answers a page by calling the list fragment's success callback itself. Setup configures the app
 * and registers the real cores first, so the recorder can replace just the search core and the
 * real class can be restored after each test. A second test exercises FileListAdapter's select-all
 * and clear-all alone.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.FileListAdapter;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.fragment.FileListFragment2;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group resource library pages its list by type and order: a refresh asks for page 1 with no
 * time cursor and replaces the rows, a load-more asks for the next page after the last row's update
 * time and appends, and a new order or type starts again from page 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceListPagingTest {
    /**
     * Passed to the screen and set on every answered resource, so answers belong to the opened
     * group.
     */
    private static final long GID = 3001L;
    /** fileType, cursor, order, page of each list request. */
    static final List<List<Object>> requests = new ArrayList<>();

    /**
     * Registered by class, so CoreManager creates the instance; it writes to the static requests
     * list because the test never holds that instance.
     */
    public static class RecordingSearch implements GroupSearchService {
        @Override
        public void searchResourcesByTime(String tag, long groupId, int fileType, Long updateTime, int orderType,
                                          int direction, int pageNo) {
            // Kept in the order fileType, updateTime, orderType, pageNo; tag and direction are
            // dropped, so the assertions cannot see them.
            requests.add(Arrays.<Object>asList(fileType, updateTime, orderType, pageNo));
        }

        /**
         * Left empty, like searchResources: the paging test only watches the time-ordered search.
         */
        @Override
        public void deleteFileOrDir(String tag, boolean isDirectory, long targetId) {
        }

        @Override
        public void searchResources(String tag, long groupId, int fileType, int pageNo) {
        }
    }

    private ResRepoActivity activity;

    /** The registered core, put back after the test so other tests see the real one. */
    private Class<?> realCore;

    /**
     * Runs after each test, failing ones included, so the recorder does not stay registered for
     * later tests.
     */
    @After
    public void restoreCore() {
        CoreManager.registerCore(GroupSearchService.class, realCore);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        LitePal.initialize(app);
        BasicConfig.INSTANCE.setDownloadDir("grouputil" + File.separator + "download");
        UriConfig.webUrl = UriConfig.imUrl = UriConfig.uaasUrl = "http://127.0.0.1:9/";
        UriConfig.pushUrl = "http://127.0.0.1:9";
        // The real cores are registered first so getCore returns the real search core, whose class
        // is saved before the recorder replaces it.
        CoreRegistrar.registerCores();
        realCore = CoreManager.getCore(GroupSearchService.class).getClass();
        CoreManager.registerCore(GroupSearchService.class, RecordingSearch.class);
        // Cleared just before the activity starts, so the first recorded request is the one its
        // creation makes.
        requests.clear();
        activity = Robolectric.buildActivity(ResRepoActivity.class,
                new Intent().putExtra("groupId", GID)).setup().get();
        // Idling the main looper runs posted work, so the initial request is recorded before the
        // test reads it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Object> lastRequest() {
        // Throws if nothing has been requested yet; it is only called after an action that sends a
        // request.
        return requests.get(requests.size() - 1);
    }

    private FileListFragment2 listFragment() {
        // Looked up by tag each time, so callers get whatever fragment the activity currently
        // holds under that tag.
        return (FileListFragment2) activity.getSupportFragmentManager().findFragmentByTag("FileListFragment2");
    }

    private int rows() {
        PullLoadMoreRecyclerView list = listFragment().getView().findViewById(R.id.groupResourceRecyclerView);
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    /**
     * Builds one fiction resource per update time, using the time as id and name suffix too: 90
     * gives id 90, name f90 and file f90.txt. The last time answered becomes the next cursor, as
     * answering 100 and 90 then loading more shows.
     */
    private void answer(long... updateTimes) {
        List<LogicResource> page = new ArrayList<>();
        for (long t : updateTimes) {
            LogicResource res = new LogicResource();
            res.setResId(t);
            res.setUpdateTime(t);
            res.setOwnerId(1L);
            res.setFileType(UploadFileType.fiction.getType());
            res.setGroupId(GID);
            res.setResName("f" + t);
            PhysicalFile file = new PhysicalFile();
            file.setFileName("f" + t + ".txt");
            file.setFileSize(10L);
            file.setFileType(UploadFileType.fiction.getType());
            res.setPhysicalFiles(new ArrayList<>(Arrays.asList(file)));
            page.add(res);
        }
        ListGroupResources result = new ListGroupResources();
        result.setSearchResult(page);
        // Delivered under the fragment's own load key with the page size as the count, which is
        // how the fragment matches it to its pending request.
        listFragment().requestListGroupResourcesSuc(FileListFragment2.loadRequestKey, result, page.size(), 0);
        idle();
    }

    @Test
    public void pagesFollowTheCursorAndRestartOnNewOrderOrType() {
        // Opening asks for all types with no cursor, order 0 and page 1.
        assertEquals(Arrays.<Object>asList(ResourceTypeEnum.ALL.getId(), null, 0, 1), lastRequest());
        answer(100L, 90L);
        assertEquals(2, rows());

        // Load more sends the last row's update time, 90, as cursor with page 2; the answer
        // appends, so 2 + 2 gives 4 rows.
        listFragment().loadMoreGroupResources();
        assertEquals(Arrays.<Object>asList(ResourceTypeEnum.ALL.getId(), 90L, 0, 2), lastRequest());
        answer(80L, 70L);
        assertEquals(4, rows());

        // The visit-order filter restarts at page 1 with no cursor and order 1, and its one-row
        // answer replaces the four rows.
        activity.findViewById(R.id.res_repo_filter_box_visit_order).performClick();
        idle();
        assertEquals(Arrays.<Object>asList(ResourceTypeEnum.ALL.getId(), null, 1, 1), lastRequest());
        answer(50L);
        assertEquals(1, rows());

        activity.findViewById(R.id.tv_resource_type_vedio).performClick();
        idle();
        // Switching type keeps order 1 but again drops the cursor and returns to page 1.
        assertEquals(Arrays.<Object>asList(ResourceTypeEnum.VEDIO_AND_BT_VEDIO.getId(), null, 1, 1), lastRequest());
    }

    @Test
    public void selectAllAndClearAllSetTheBatchSelection() {
        // Built on its own with null as the second argument; no fragment or list view is involved.
        FileListAdapter adapter = new FileListAdapter(activity, null);
        List<ResourceInfo> files = Arrays.asList(new ResourceInfo(1L, 1, 0, 1L, GID, "a", "", 0L, null, 0),
                new ResourceInfo(2L, 1, 0, 2L, GID, "b", "", 0L, null, 0));
        adapter.addAll(files);
        adapter.setMultiSelect(true);
        adapter.setAllChecked(true);
        // Select all yields exactly the added list in order, and clearing leaves none.
        assertEquals(files, adapter.getSelectedResources());
        adapter.setAllChecked(false);
        assertEquals(0, adapter.getSelectedResources().size());
    }
}
