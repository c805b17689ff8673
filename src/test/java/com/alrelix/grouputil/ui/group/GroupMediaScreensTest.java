/*
 * Robolectric tests that start each listed group, resource, transfer, scan, picture, music,
 * play-centre and video room activity with the extras it reads, then assert that a known view from
 * its layout exists. Before every test, setUp points the service addresses at local port 9 and
 * registers the cores. The intent helper adds the group id, and open builds the activity, drains
 * the main looper and checks for the view. Two tests go further: one serves resource replies from
 * a local HttpServer and checks that a new folder shows in the file list, and one writes a small
 * file to external storage and checks that the whole-disk scan finds it.
 */
package com.alrelix.grouputil.ui.group;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.service.music.GroupMusicService;
import com.alrelix.grouputil.ui.file.DownloadActivityV1;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.file.ImageActivity;
import com.alrelix.grouputil.ui.file.TransferActivity;
import com.alrelix.grouputil.ui.file.UploadActivity;
import com.alrelix.grouputil.ui.file.download.DownloadActivityV2;
import com.alrelix.grouputil.ui.image.ImageActivity2;
import com.alrelix.grouputil.ui.music.GroupMusicActivity;
import com.alrelix.grouputil.ui.music.MusicFileScannerActivity;
import com.alrelix.grouputil.ui.music.VideoFileScannerActivity;
import com.alrelix.grouputil.ui.playcenter.VideoPlayCenterActivity;
import com.alrelix.grouputil.ui.scan.FileScannerActivity;
import com.alrelix.grouputil.ui.scan.WholeFileScannerActivity;
import com.alrelix.grouputil.ui.scan.v2.FileScannerActivity2;
import com.alrelix.grouputil.ui.video.EditRoomIntroduceActivity;
import com.alrelix.grouputil.ui.video.EditRoomNameActivity;
import com.alrelix.grouputil.ui.video.EditRoomPswActivity;
import com.alrelix.grouputil.ui.video.GroupVideoRoomActivity;
import com.alrelix.grouputil.ui.video.GroupVideoRoomSettingInfoActivity;
import com.alrelix.grouputil.ui.video.ReportRoomActivity;
import com.alrelix.grouputil.ui.video.SelectVideoResoucePlayActivity;
import com.alrelix.grouputil.ui.video.YYPlayerActivity;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_framework.config.BasicConfig;

import org.junit.Before;
import org.litepal.LitePal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen of the group, resource, transfer, scan, picture, music, play-centre and video room
 * part opens with its layout: a missing view, resource or extra fails its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMediaScreensTest {
    /**
     * Every intent carries this as "groupId", and every record saved here uses it, so a screen
     * that looks up its group finds the saved one.
     */
    private static final long GID = 2001L;
    private Application app;

    /**
     * Runs before each test, so every test starts from these addresses and directories. The
     * download and cache directories are relative paths joined with the platform separator.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        LitePal.initialize(app);
        BasicConfig.INSTANCE.setDownloadDir("grouputil" + File.separator + "download");
        BasicConfig.INSTANCE.setCacheDir("grouputil" + File.separator + "cache");
        // Nothing may leave this machine: every service address points at a closed local port.
        UriConfig.webUrl = UriConfig.imUrl = UriConfig.uaasUrl = "http://127.0.0.1:9/";
        UriConfig.pushUrl = "http://127.0.0.1:9";
        CoreRegistrar.registerCores();
    }

    /**
     * Builds an explicit intent with the group id as a long extra. Callers chain further putExtra
     * calls on it, because putExtra returns the same intent.
     */
    private Intent intent(Class<? extends Activity> cls) {
        return new Intent(app, cls).putExtra("groupId", GID);
    }

    /**
     * setup drives the activity through create, start, postCreate, resume and visible. Idling the
     * main looper then runs the work posted during that start before the view is looked up. The
     * assertion message is the activity's simple name, so a failure names the screen.
     */
    private Activity open(Intent intent, int viewId) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getClass().getSimpleName(), activity.findViewById(viewId));
        return activity;
    }

    /**
     * Every intent here is explicit, so its component holds the class name. A
     * ClassNotFoundException becomes an AssertionError, which fails the test without a throws
     * clause on each caller.
     */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts from the basic request data for GID and fills in the name and description.
     */
    private GroupSettingInfo settingInfo() {
        GroupSettingInfo info = GroupSettingInfo.getBasicRequestData(GID);
        info.setGrp_name("group");
        info.setDesc("desc");
        return info;
    }

    /**
     * The same GroupInfo serves two roles: screens receive it as the "groupInfo" extra, and the
     * manager screen finds it once it is saved to LitePal.
     */
    private GroupInfo groupInfo() {
        GroupInfo info = new GroupInfo();
        info.setGid(GID);
        info.setGrp_name("group");
        info.setLocation("city");
        return info;
    }

    @Test
    public void groupScreensOpen() {
        open(intent(CreateGroupRoomActivity.class), R.id.et_group_name);
        Activity edit = open(intent(EditGroupInfoActivity.class).putExtra("groupSettingInfo", settingInfo()), R.id.groupInfoListView);
        // The camera permission just granted for "拍照" opens the camera.
        edit.onRequestPermissionsResult(10003, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The captured intent is the next activity the screen tried to start; only its action is
        // checked.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).getNextStartedActivity().getAction());
        open(intent(EditGroupInfoActivity2.class).putExtra("groupSettingInfo", settingInfo()), R.id.group_name_txt);
        open(intent(EditGroupIntroduceActivity.class).putExtra("groupIntroduce", "intro"), R.id.et_group_introduce);
        open(intent(EditGroupNameActivity.class).putExtra("groupName", "group"), R.id.et_group_name);
        open(intent(EditGroupNickActivity.class), R.id.et_group_nick);
        open(intent(GroupListActivity.class), R.id.list_view);
        open(intent(GroupListActivity2.class), R.id.contact_listview);
        // The manager screen reads the group from the local store.
        groupInfo().save();
        // This UserGroup is passed as an extra with role 2 and is not saved to the store.
        UserGroup userGroup = new UserGroup();
        userGroup.setRole(2);
        open(intent(GroupManagerActivity.class).putExtra("groupSettingInfo", settingInfo()).putExtra("userGroup", userGroup),
                R.id.listView);
        open(intent(GroupMemberListActivity.class), R.id.title_bar);
        open(intent(GroupResourceListActivity.class), R.id.title_bar);
        open(intent(GroupResourceReviewActivity.class), R.id.pullLoadMoreRecyclerView);
        open(intent(GroupMusicReviewActivity.class), R.id.pullLoadMoreRecyclerView);
        // The list is taken from the opened activity so that a row can be found in it by its
        // label.
        ListView settings = open(intent(GroupRoomSettingInfoActivity.class), R.id.group_setting_operation_list)
                .findViewById(R.id.group_setting_operation_list);
        // The member record is not loaded (the server can't be reached): pinning still takes, no crash.
        CompoundButton pin = GroupJobsTest.row(settings, "群消息置顶").findViewById(R.id.toggle_button);
        pin.setChecked(true);
        assertTrue(pin.isChecked());
        open(intent(SettingGroupManagerActivity.class), R.id.listView);
        open(intent(ReportGroupActivity2.class), R.id.listView);
        // resId and size are put as longs, and resName is a string.
        open(intent(FictionFileActivity.class).putExtra("resId", 1L).putExtra("resName", "a.txt").putExtra("size", 10L),
                R.id.fiction_file_download_btn);
    }

    @Test
    public void resourceLibraryScreensOpen() {
        // The library screen reads the account's membership of the group from the local store.
        UserGroup member = new UserGroup();
        // The uid comes from the current account, so a lookup keyed on account and group finds
        // this row.
        member.setGid(GID);
        member.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        member.setRole(2);
        member.save();
        open(intent(FileActivity.class).putExtra("groupInfo", groupInfo()), R.id.layout_fragment_container);
        open(intent(ResRepoActivity.class), R.id.layout_fragment_container);
        // An empty list opens the move screen with nothing selected.
        open(intent(MoveFileOperateActivity.class).putExtra("checkedList", new ArrayList<ResourceInfo>()),
                R.id.btn_move_file_here);
    }

    @Test
    public void aFolderMadeFromTheToolbarShowsInTheList() throws Exception {
        // Port 0 lets the system pick a free port, and getAddress().getPort() reads back the real
        // one for webUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer(server, "/list", "{}");
        answer(server, "/newFolder", "{\"nodeId\":12,\"groupId\":" + GID + ",\"nodeName\":\"new\"}");
        server.start();
        // This overrides the port 9 address that setUp set. The HTTP client and a business token
        // are set up next, before the screen issues its first request.
        UriConfig.webUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        MyOkHttp.init(app);
        CoreManager.getCore(AccountStore.class).setBusiToken("t");
        // The finally block stops the server with no delay even when a wait or an assertion fails,
        // so the next test can create its own.
        try {
            UserGroup member = new UserGroup();
            member.setGid(GID);
            member.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
            member.setRole(2);
            member.save();
            Activity files = open(intent(FileActivity.class).putExtra("groupInfo", groupInfo()), R.id.layout_fragment_container);
            RecyclerView list = ((PullLoadMoreRecyclerView) files.findViewById(R.id.groupResourceRecyclerView)).getRecyclerView();
            // The "/list" handler answers with an empty object, so the screen should first reach
            // its empty state.
            StartApp.waitFor(() -> files.findViewById(R.id.no_data_content).getVisibility() == View.VISIBLE, 5000);
            files.findViewById(R.id.group_resource_edit_mode_new_floder).performClick();
            // The new-folder button opens a dialog; its window holds the name field and the OK
            // button.
            Window dialog = ShadowDialog.getLatestDialog().getWindow();
            ((EditText) dialog.findViewById(R.id.edit_text)).setText("new");
            dialog.findViewById(R.id.btn_ok).performClick();
            // The first folder of an empty folder shows as the list's row.
            StartApp.waitFor(() -> list.getChildCount() == 1, 5000);
            // Checked again after the wait, so a timeout still shows up as a failed count.
            assertEquals(1, list.getChildCount());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Registers a handler at "/app2/service/resource" + path that wraps data in a code "0"
     * envelope. For example, "/newFolder" answers {"code":"0","data":{"nodeId":12,...}}. The
     * length header is the UTF-8 byte count, not the character count, and close ends the exchange.
     */
    private static void answer(HttpServer server, String path, String data) {
        server.createContext("/app2/service/resource" + path, exchange -> {
            byte[] body = ("{\"code\":\"0\",\"data\":" + data + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Test
    public void transferAndScanScreensOpen() {
        open(intent(TransferActivity.class), R.id.viewPager);
        open(intent(UploadActivity.class), R.id.upload_file_list);
        open(intent(DownloadActivityV1.class), R.id.download_file_list);
        open(intent(DownloadActivityV2.class), R.id.download_file_list);
        // Both file scanners are opened with mediaType 1.
        open(intent(FileScannerActivity.class).putExtra("mediaType", 1), R.id.fileScanRecyclerView);
        open(intent(FileScannerActivity2.class).putExtra("mediaType", 1), R.id.fileScan2RecyclerView);
        open(intent(WholeFileScannerActivity.class), R.id.title_bar);
        open(intent(MusicFileScannerActivity.class), R.id.fileScanRecyclerView);
        open(intent(VideoFileScannerActivity.class), R.id.fileScanRecyclerView);
    }

    @Test
    public void oneTapOnTheScanButtonScansTheWholeDisk() throws Exception {
        // A three-byte file at the root of external storage is the only file the scan is expected
        // to list.
        File film = new File(Environment.getExternalStorageDirectory(), "film.mp4");
        Files.write(film.toPath(), new byte[]{1, 2, 3});
        // Built directly rather than through open, because the test waits for the empty state
        // itself instead of draining the looper once.
        Activity scanner = Robolectric.buildActivity(FileScannerActivity2.class,
                intent(FileScannerActivity2.class).putExtra("mediaType", 1)).setup().get();
        StartApp.waitFor(() -> scanner.findViewById(R.id.no_data_content).getVisibility() == View.VISIBLE, 5000);
        scanner.findViewById(R.id.file_scan_whole_disk_btn).performClick();
        // The wait ends once the latest toast reads that text; the next assertion repeats the
        // check so that a timeout fails.
        StartApp.waitFor(() -> "全盘扫描完毕".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("全盘扫描完毕", ShadowToast.getTextOfLatestToast());
        // Exactly one item means the whole-disk scan found the written film.
        assertEquals(1, ((RecyclerView) scanner.findViewById(R.id.fileScan2RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pictureMusicAndVideoScreensOpen() {
        // android.R.id.content exists in every activity, so this check only shows that the screen
        // started.
        open(intent(ImageActivity.class).putExtra("path", "/sdcard/a.png"), android.R.id.content);
        open(intent(ImageActivity2.class).putExtra("path", "/sdcard/a.png"), R.id.photo_view);
        // The music service is set up through Robolectric before the music screen opens.
        Robolectric.setupService(GroupMusicService.class);
        open(intent(GroupMusicActivity.class).putExtra("groupInfo", groupInfo()), R.id.lv_group_music);
        open(intent(VideoPlayCenterActivity.class).putExtra("res_id", 5L), R.id.rv_comment);
        open(intent(YYPlayerActivity.class).putExtra("path", "/sdcard/a.mp4").putExtra("title", "a"), R.id.video_view);
        open(intent(SelectVideoResoucePlayActivity.class), R.id.listView);
        // Room 7 matches the roomId extras given to every room screen below; the Room object
        // itself goes only to the settings screen as "roomInfo".
        Room room = new Room();
        room.setRoomId(7L);
        room.setName("room");
        open(intent(GroupVideoRoomActivity.class).putExtra("flag_room_id", 7L), R.id.room_message_list);
        open(intent(GroupVideoRoomSettingInfoActivity.class).putExtra("roomInfo", room), R.id.listView);
        open(intent(EditRoomIntroduceActivity.class).putExtra("roomId", 7L).putExtra("roomDesc", "d"), R.id.et_room_introduce);
        open(intent(EditRoomNameActivity.class).putExtra("roomId", 7L).putExtra("roomName", "n"), R.id.et_group_name);
        open(intent(EditRoomPswActivity.class).putExtra("roomId", 7L), R.id.et_group_name);
        open(intent(ReportRoomActivity.class).putExtra("roomId", 7L), R.id.listView);
    }
}
