/*
 * Drives the transfer screen under Robolectric with RecordingUploads registered as the upload
 * manager, so clicks on a mission's control become strings in calls instead of real uploads. setUp
 * fills the shared missions array with one mission per UI status, opens the screen, and lays out
 * the upload list at a fixed size so each row has a view that icon and control can read. The
 * read-once test uses the same recording manager from the upload screen. The download test keeps
 * the real download core, puts finished missions into its front map, reports them to the adapter
 * and lays the list out at chosen moments.
 */
package com.alrelix.grouputil.ui.file;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.file.adapter.DownloadedAdapterV1;
import com.alrelix.grouputil.ui.file.adapter.UploadAdapterV1;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.DownloadCoreImpl;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload tab of the transfer screen shows each mission's control for its state (pause while
 * running, resume when paused, restart after a failure, none when done), the control acts on that
 * state, and a state change reported by the upload manager changes the control. The download tab's
 * list of finished downloads changes only on the main thread, whatever thread the download core
 * reports from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferListTest {
    /**
     * These are static because registerCore takes the class RecordingUploads, not an instance, so
     * the manager and the test share state only through these two fields, which setUp clears
     * before each test.
     */
    static final SparseArray<UploadMission> missions = new SparseArray<>();
    /**
     * Holds each manager call the UI makes, in order, as text such as "pause 1". Assertions
     * compare the whole list, so any extra call makes them fail.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * upload, pause and resume only record the call, and pause and resume return true. Every other
     * method does nothing or returns a fixed value: null for the batch operations, zero counts and
     * an empty list.
     */
    public static class RecordingUploads implements IUploadManager {
        public void init(Context context) {
        }

        /**
         * Records only the mission's view type, which is the one thing the read-once test checks.
         */
        public void upload(Context context, UploadMission mission, UploadMissionListener listener) {
            calls.add("upload view " + mission.getViewType());
        }

        public boolean pause(long missionId) {
            calls.add("pause " + missionId);
            return true;
        }

        public boolean resume(Context context, long missionId, UploadMissionListener listener) {
            calls.add("resume " + missionId);
            return true;
        }

        public boolean delete(long missionId) {
            return true;
        }

        public BatchResult pauseAll() {
            return null;
        }

        public BatchResult resumeAll(Context context, UploadMissionListener listener) {
            return null;
        }

        /**
         * Returns the shared array itself, so a status set on a mission in missions is what the
         * adapter sees when it next binds.
         */
        public SparseArray<UploadMission> getFrontUiList() {
            return missions;
        }

        public void setAllSelectStatus(boolean selectStatus) {
        }

        public void changeSelectEditStatus(boolean editing) {
        }

        public int getUploadingMissionNum() {
            return 0;
        }

        public int getNonUploadedMissionNum() {
            return 0;
        }

        public List<UploadMission> loadUploadMissionsWithVideoFromDb(long uid) {
            return Collections.emptyList();
        }
    }

    private ListView list;

    /**
     * Only the uploaded status sets the uploaded flag. The create time is id seconds after the
     * epoch, so id 3 gives 3000 ms.
     */
    private static UploadMission mission(long id, UploadUiStatus status) {
        UploadMission m = new UploadMission();
        m.setId(id);
        m.setFileName("file" + id + ".txt");
        m.setFilePath("/sdcard/file" + id + ".txt");
        m.setFileType(UploadFileType.fiction.getType());
        m.setSize(2048L);
        m.setCreateTime(new Date(id * 1000));
        m.setUiStatus(status);
        m.setUploaded(status == UploadUiStatus.uploaded);
        return m;
    }

    /** The registered core, put back after the test so other tests see the real one. */
    private Class<?> realCore;

    /**
     * JUnit runs this even when the test fails, so the swap made in setUp never outlasts the test.
     */
    @After
    public void restoreCore() {
        CoreManager.registerCore(IUploadManager.class, realCore);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        LitePal.initialize(app);
        BasicConfig.INSTANCE.setDownloadDir("grouputil" + File.separator + "download");
        UriConfig.webUrl = UriConfig.imUrl = UriConfig.uaasUrl = "http://127.0.0.1:9/";
        UriConfig.pushUrl = "http://127.0.0.1:9";
        // registerCores runs first so that getCore can report the class of the real upload
        // manager; only then is RecordingUploads registered over it.
        CoreRegistrar.registerCores();
        realCore = CoreManager.getCore(IUploadManager.class).getClass();
        CoreManager.registerCore(IUploadManager.class, RecordingUploads.class);
        // Clears what an earlier test left in the static fields before the four missions are
        // added.
        missions.clear();
        calls.clear();
        // Keys 1 to 4 equal the mission ids. The first test expects rows 0 to 3 in this key order:
        // running, paused, failed, uploaded.
        missions.put(1, mission(1, UploadUiStatus.uploading));
        missions.put(2, mission(2, UploadUiStatus.paused));
        missions.put(3, mission(3, UploadUiStatus.fail));
        missions.put(4, mission(4, UploadUiStatus.uploaded));
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class,
                new Intent().putExtra("item", 1)).setup().get();
        // Drains the main looper so that work the activity posted during setup has run before the
        // list is read.
        idle();
        list = activity.findViewById(R.id.upload_file_list);
        // A ListView creates its child views only during layout, so measuring and laying it out at
        // 1080 by 1920 is what gives getChildAt rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Runs the tasks queued on the main looper. Work posted from other threads waits until this
     * runs, and the download test relies on that.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row index is a child position, so it matches the adapter position only while the list is
     * unscrolled.
     */
    private ImageView control(int row) {
        return list.getChildAt(row).findViewById(R.id.item_upload_mission_btn);
    }

    /**
     * Returns 0 when the control is not visible, so the uploaded mission's row compares as 0.
     * Otherwise it returns the drawable resource the button was set from.
     */
    private int icon(int row) {
        ImageView button = control(row);
        return button.getVisibility() == View.VISIBLE ? shadowOf(button.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void controlsFollowTheMissionState() {
        // Expected per row: pause for running, resume for paused, restart for failed, and no
        // control for uploaded.
        assertEquals(Arrays.asList(R.drawable.transfer_pause, R.drawable.transfer_resume, R.drawable.transfer_restart, 0),
                Arrays.asList(icon(0), icon(1), icon(2), icon(3)));
        control(0).performClick();
        control(1).performClick();
        control(2).performClick();
        // The paused mission and the failed one both go through resume; pause is called only for
        // the running mission.
        assertEquals(Arrays.asList("pause 1", "resume 2", "resume 3"), calls);

        // The manager reports that the running mission is now paused: its control becomes resume.
        UploadMission first = missions.get(1);
        first.setUiStatus(UploadUiStatus.paused);
        ((UploadAdapterV1) list.getAdapter()).onUiListItemChange(first);
        idle();
        list.layout(0, 0, 1080, 1920);
        assertEquals(R.drawable.transfer_resume, icon(0));
        // Cleared so the next assertion sees only the click made after the status change.
        calls.clear();
        control(0).performClick();
        assertEquals(Collections.singletonList("resume 1"), calls);
    }

    /** The read-once button's chosen file goes up as a read-once mission. */
    @Test
    public void readOnceButtonUploadsAReadOnceMission() throws Exception {
        // moviesDir is a static field read by reflection. The directory and an mp4 file in it are
        // created before the upload screen is built.
        Field dir = UploadActivity.class.getDeclaredField("moviesDir");
        dir.setAccessible(true);
        File movies = new File((String) dir.get(null));
        movies.mkdirs();
        new File(movies, "clip.mp4").createNewFile();
        UploadActivity screen = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // Each of the five numeric fields gets the value 1, so the form is filled before the
        // read-once button is clicked.
        for (int id : new int[]{R.id.upload_uid, R.id.upload_group_id, R.id.upload_parent_id, R.id.upload_file_type, R.id.upload_view_type}) {
            ((EditText) screen.findViewById(id)).setText("1");
        }
        screen.findViewById(R.id.upload_group_read_once_file_btn).performClick();
        // Picks the item at index 1 of the most recent alert dialog, which is the one the button
        // just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Collections.singletonList("upload view " + UploadViewType.readOnceFile.getType()), calls);
    }

    /**
     * Only the id, name, fiction type and downloaded flag are set. The names book1.txt and
     * book2.txt let the ordering assertion tell the two rows apart.
     */
    private static DownloadMission downloaded(long id) {
        DownloadMission m = new DownloadMission();
        m.setId(id);
        m.setFileName("book" + id + ".txt");
        m.setFileType(UploadFileType.fiction.getType());
        m.setDownloaded(true);
        return m;
    }

    /**
     * requestLayout forces the measure pass to run again even with unchanged sizes, and that pass
     * makes the following layout call rebuild the rows.
     */
    private static void measure(ListView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void downloadedRowsChangeOnTheMainThread() throws Exception {
        // This is the real download core's front map, since only the upload manager was swapped.
        // It is cleared so only the missions put here feed the adapter.
        Map<Long, DownloadMission> front = ((DownloadCoreImpl) CoreManager.getCore(DownloadCore.class))
                .getFrontUiMissionMap();
        front.clear();
        // Looked up from the root view because the download list lives elsewhere in the same
        // activity, not inside the upload list.
        ListView downloads = list.getRootView().findViewById(R.id.download_file_list);
        DownloadedAdapterV1 adapter = (DownloadedAdapterV1) downloads.getAdapter();
        front.put(1L, downloaded(1));
        // Reported on the main thread; idle runs whatever this posted before the list is measured
        // and laid out.
        adapter.onCompleted(front.get(1L));
        idle();
        measure(downloads);
        downloads.layout(0, 0, 1080, 1920);
        assertEquals(1, downloads.getChildCount());

        // A second download completes on a worker thread while the main thread is between the
        // list's measure and its layout; the list then lays out the row it measured.
        front.put(2L, downloaded(2));
        measure(downloads);
        // join makes sure onCompleted has returned before layout, so a change the worker made to
        // the adapter directly would already show in the next layout.
        Thread worker = new Thread(() -> adapter.onCompleted(front.get(2L)));
        worker.start();
        worker.join();
        downloads.layout(0, 0, 1080, 1920);
        // Still one row, because the worker's change reaches the list only through the main
        // looper, which has not run yet.
        assertEquals(1, downloads.getChildCount());
        // and both once the main thread has run what the worker posted
        idle();
        // Measured again after idle so the layout picks up the new count.
        measure(downloads);
        downloads.layout(0, 0, 1080, 1920);
        assertEquals(2, downloads.getChildCount());
        // newest first
        assertEquals("book2.txt", adapter.getItem(0).getFileName());
    }
}
