/*
 * Runs the video play centre and the player's share menu. The server and one account are created
 * once for the class. The first test seeds a resource, signs in, plays it, comments and praises,
 * then opens the screen again to see the counts come back from the server. The share test taps
 * each platform in the share list in turn and checks the toast it shows, and the last test calls
 * the share SDK's login check directly.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.video.YYPlayerActivity;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.callback.ShareExtra;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video of the member's group in the play centre, against the backend replacement: it plays, takes comments
 * and a praise; shared to WeChat, QQ and Weibo, each platform's SDK gets the request and the app shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class VideoPlayAndShareTest {

    /**
     * Id of the account added once for the class; seed uses it with that account's credentials.
     */
    private static long uid;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
        uid = BackendServer.addAccount("13800000007", "secret-7", "Alice");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /**
     * Waits until the player view shows, then 500 ms more; waitFor with a false condition serves
     * as a plain delay, so it must return after its timeout without failing.
     */
    private VideoPlayCenterActivity openPlayCenter(long resId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayCenterActivity.class).putExtra("res_id", resId);
        VideoPlayCenterActivity center = Robolectric.buildActivity(VideoPlayCenterActivity.class, intent).setup().get();
        StartApp.waitFor(() -> center.simplePlayerView.getVisibility() == View.VISIBLE, 10000);
        StartApp.waitFor(() -> false, 500);
        return center;
    }

    /** Sends a comment, then waits until the shown count is the one given. */
    private void comment(VideoPlayCenterActivity center, String text, String count) throws Exception {
        TextView input = (TextView) center.findViewById(R.id.et_input);
        input.requestFocus();
        input.setText(text);
        center.findViewById(R.id.tv_input_send).performClick();
        TextView shown = (TextView) center.findViewById(R.id.tv_comment_count);
        // Waits on the shown count rather than a fixed time; for a refused comment the count is
        // already right, so the wait ends at once.
        StartApp.waitFor(() -> count.equals(shown.getText().toString()), 5000);
    }

    @Test
    public void playCentrePlaysAndTakesCommentsAndAPraise() throws Exception {
        // The resource is seeded for the account, then the client signs in with the same
        // credentials so the play centre loads it as that member.
        long resId = StartApp.seed(uid, "13800000007", "secret-7");
        BackendSignIn.signIn("13800000007", "secret-7", "");
        // the player keeps what it buffers on the external storage, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoPlayCenterActivity center = openPlayCenter(resId);
        // paused as onPause does it, the video stays paused when the audio focus comes back
        center.simplePlayerView.pause();
        center.simplePlayerView.showPausedState();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Delivers a focus gain to the listener the player registered with AudioManager; the play
        // button still showing after it means the gain did not resume playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        StartApp.waitFor(() -> false, 300);
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_play_pause_switch).getVisibility());
        comment(center, "Great trailer", "(1)");
        // An empty comment is refused in the app: the count stays at (1) and the empty-comment
        // toast shows.
        comment(center, "", "(1)");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_empty_alert), ShadowToast.getTextOfLatestToast());
        comment(center, "See you on Friday", "(2)");
        center.findViewById(R.id.tv_praise).performClick();
        // A fixed wait so the praise reaches the server before the screen is opened again.
        StartApp.waitFor(() -> false, 2000);

        // A new activity reads comments and praise from the server, so two comments and one praise
        // must survive.
        VideoPlayCenterActivity again = openPlayCenter(resId);
        assertEquals("(2)", ((TextView) again.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void videoSharedToEachPlatformGetsThatSdksAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYPlayerActivity.class)
                .putExtra("path", "http://127.0.0.1:9/a.mp4").putExtra("title", "Trailer").putExtra("resId", 5L);
        YYPlayerActivity player = Robolectric.buildActivity(YYPlayerActivity.class, intent).setup().get();
        // The toast for share row i must equal answers[i], so the order follows the platform list.
        String[] answers = {"没有安装微信", "分享出现错误", "未知错误"};
        for (int i = 0; i < answers.length; i++) {
            // Each pass opens the more menu, then share, then taps the i-th platform in the newest
            // dialog; the short waits let each dialog appear.
            player.findViewById(R.id.layout_player_more).performClick();
            StartApp.waitFor(() -> false, 300);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_more_share).performClick();
            StartApp.waitFor(() -> false, 300);
            Dialog platforms = ShadowDialog.getLatestDialog();
            ((ViewGroup) platforms.findViewById(R.id.popup_list)).getChildAt(i).performClick();
            StartApp.waitFor(() -> false, 1000);
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void weChatLoginCheckWithoutStoredAccountAnswersNotLoggedIn() {
        // A one-element array lets the anonymous listener write a result: onProgress stores its
        // value and onFinish writes -1, so 21 means a progress call with that value and no finish.
        int[] answer = {0};
        // No wait follows, so the answer must arrive before isLogin returns.
        ShareSdk.INSTANCE.isLogin(5, new ShareListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { answer[0] = progress; }
            @Override public void onFinish(SocialAccount account, ShareExtra extra, String text) { answer[0] = -1; }
            @Override public boolean isCancelled() { return false; }
        });
        assertEquals(21, answer[0]);
    }
}
