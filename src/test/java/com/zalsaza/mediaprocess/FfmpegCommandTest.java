package com.zalsaza.mediaprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.api.process.MergeAudioInfo;

import org.junit.After;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The ffmpeg command lines of mediaprocess. The native ffmpeg is replaced by capturing the
 * commands, and the native prober by ShadowMediaProbe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.zalsaza.api.process",
        shadows = FfmpegCommandTest.ShadowMediaProbe.class)
public class FfmpegCommandTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Probes fail unless a MediaInfo is set for the path.
     */
    @Implements(MediaProbe.class)
    public static class ShadowMediaProbe {
        /**
         * This is static because Robolectric makes its own shadow instances. Tests fill it before
         * probing, and forgetProbes clears it so entries don't carry over to the next test.
         */
        static final java.util.HashMap<String, MediaInfo> infos = new java.util.HashMap<String, MediaInfo>();

        @Implementation
        protected int mediaProbeNative(String path, MediaInfo info) {
            MediaInfo known = infos.get(path);
            if (known == null) {
                // A negative result reports a failed probe, as for any path without an entry.
                return -1;
            }
            // Only the fields these tests set are copied.
            info.format_name = known.format_name;
            info.width = known.width;
            info.height = known.height;
            info.v_rotate = known.v_rotate;
            info.video_duration = known.video_duration;
            info.audio_codec_name = known.audio_codec_name;
            return 0;
        }
    }

    @After
    public void forgetProbes() {
        ShadowMediaProbe.infos.clear();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This records each command instead of running ffmpeg. It reports success, so multi-pass
     * exports go on to the next pass.
     */
    private static class CapturingExport extends VideoExport {
        final List<String> commands = new ArrayList<String>();

        CapturingExport(Context context) {
            super(context);
        }

        @Override
        public boolean executeCmd(String cmd) {
            commands.add(cmd);
            return true;
        }
    }

    @Test
    public void previewChainsFilterColourAndGifTimeSlots() {
        VideoFilter filter = new VideoFilter(context);
        filter.setVideoFilter(VideoFilter.VIDEO_FILTER_BLACKWHITE);
        // The arguments are red, green, blue, brightness and saturation: 0.1, 0 and 0.2 appear as
        // rm, gm and bm.
        filter.setColor(0.1f, 0f, 0.2f, 0f, 1f);
        // From 1.0 s, over 2.0 s, each gif gets a 0.5 s slot in turn: a at 1.0 and 2.0, b at 1.5
        // and 2.5. Slots end 0.001 s early so two gifs never overlap. Commas inside between() are
        // escaped because a bare comma separates filters.
        filter.addGifWaterMark(new ArrayList<String>(Arrays.asList("a.gif", "b.gif")), 10, 20, 1.0, 0.5, 2.0);

        // The preview form wires each step through labelled pads and loads the gifs as movie
        // sources. The last step has no output label.
        assertEquals("[in]colorbalance=rm=0:bm=0:gm=0,eq=brightness=0:saturation=0[out1];"
                        + "[out1]colorbalance=rm=0.1:bm=0.2:gm=0.0,eq=brightness=0.0:saturation=1.0[out2];"
                        + "movie=a.gif [watermark];[out2][watermark] overlay=10:20:enable=between(t\\,1.0\\,1.499)+between(t\\,2.0\\,2.499)[out3];"
                        + "movie=b.gif [watermark];[out3][watermark] overlay=10:20:enable=between(t\\,1.5\\,1.999)+between(t\\,2.5\\,2.999)",
                filter.getFFPlayFilterCmd());
        // The export form has the same chain without labels, and its gifs come from the inputs in
        // the head.
        assertEquals("colorbalance=rm=0:bm=0:gm=0,eq=brightness=0:saturation=0,"
                        + "colorbalance=rm=0.1:bm=0.2:gm=0.0,eq=brightness=0.0:saturation=1.0,"
                        + "overlay=10:20:enable=between(t\\,1.0\\,1.499)+between(t\\,2.0\\,2.499),"
                        + "overlay=10:20:enable=between(t\\,1.5\\,1.999)+between(t\\,2.5\\,2.999)",
                filter.getmCmdOutput_Middle(true, true));
        assertEquals("-i \"a.gif\" -i \"b.gif\" ", filter.getmCmdOutput_Head());
    }

    @Test
    public void mixedRecordingsAreDelayedScaledAndPadded() throws Exception {
        VideoFilter filter = new VideoFilter(context);
        MergeAudioInfo info = new MergeAudioInfo();
        info.inputFiles = Arrays.asList(tmp.newFile("r1.aac").getPath(), tmp.newFile("r2.aac").getPath());
        info.volumes = Arrays.asList(0.5f, 1.0f);
        info.startTimes = Arrays.asList(0, 1500);
        filter.setMixAudios(info);

        // Recording volumes are multiplied by 3, the amix input count, so 0.5 becomes 1.5 and 1.0
        // becomes 3.0. The second recording is delayed 1500 ms on both channels. apad lets the
        // main audio, the first amix input, decide the length.
        assertEquals(" -i \"" + info.inputFiles.get(0) + "\"  -i \"" + info.inputFiles.get(1) + "\" "
                        + " -filter_complex \"[0:a]volume=3.0[mainaudio0];[1:a]volume=1.5,apad[aout0];"
                        + "[2:a]adelay=1500|1500,volume=3.0,apad[aout1];[mainaudio0][aout0][aout1]amix=inputs=3:duration=first\" ",
                filter.getMixAudiosCmd(10.0, 1, false));

        info.replaceAudio = true;
        // Replacing the audio mutes the main track but keeps it as the first amix input.
        assertTrue(filter.getMixAudiosCmd(10.0, 1, false).contains("[0:a]volume=0.0[mainaudio0]"));
        info.startTimes = Arrays.asList(0);
        // One start time for two recordings yields no mix at all.
        assertEquals("", filter.getMixAudiosCmd(10.0, 1, false));
        info.startTimes = Arrays.asList(0, 1500);
        info.inputFiles = Arrays.asList("/no/such/r0.aac", info.inputFiles.get(1));
        // A recording that doesn't exist also yields no mix.
        assertEquals("", filter.getMixAudiosCmd(10.0, 1, false));
    }

    @Test
    public void exportCommandCarriesFilterRateCommentAndOutput() throws Exception {
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        CapturingExport export = new CapturingExport(context);
        VideoFilter filter = new VideoFilter(context);
        filter.setVideoFilter(VideoFilter.VIDEO_FILTER_BLUE);
        export.setmVideoFilter(filter);
        export.setPath("/no/such/in.mp4", out);
        export.setFrameRate(25);
        export.setVideoComment("my \"clip\"");

        // The input can't be probed, so the duration is 0 and -t 0.000000 is written.
        assertTrue(export.execute());
        // The default mode pins the bitrate at 240000 through -b:v, -minrate and -maxrate. The
        // comment's double quotes are dropped so its quoted argument stays whole.
        assertEquals(Arrays.asList("ffmpeg -y -i \"/no/such/in.mp4\"  -filter_complex "
                + "\"colorbalance=rm=0:bm=0.59:gm=-0.06,eq=brightness=0:saturation=0.37\""
                + " -movflags faststart -pix_fmt yuv420p -r 25 -b:v 240000 -vcodec libx264 -c:a aac -strict -2 -ar 44100"
                + " -profile:v high -threads 6 -coder 0 -minrate 240000 -maxrate 240000 -me_method hex -bf 0 -g 40"
                + " -keyint_min 21 -qmin 10 -qmax 30 -subq 5 -weightp 2 -preset ultrafast -x264opts mbtree=1:chroma_me=0"
                + " -t 0.000000 -metadata \"comment=my clip\" \"" + out + "\""), export.commands);

        export.commands.clear();
        // CRF mode swaps the bitrate and x264 tuning flags for -preset fast -crf. With no filter,
        // no -filter_complex is written.
        export.setMode(VideoExport.MODE_CRF);
        export.setCRF(20);
        export.setmVideoFilter(null);
        assertTrue(export.execute());
        assertEquals(Arrays.asList("ffmpeg -y -i \"/no/such/in.mp4\"  -movflags faststart -pix_fmt yuv420p -r 25"
                + " -vcodec libx264 -preset fast -crf 20 -c:a aac -strict -2 -ar 44100 -t 0.000000"
                + " -metadata \"comment=my clip\" \"" + out + "\""), export.commands);
    }

    @Test
    public void manyGifsAreBurntInChainedPassesOfEqualSlices() throws Exception {
        String out = new File(tmp.getRoot(), "final.mp4").getPath();
        ArrayList<String> gifs = new ArrayList<String>();
        for (int i = 0; i < 150; i++) {
            gifs.add("g" + i + ".gif");
        }
        VideoFilter filter = new VideoFilter(context);
        // 150 gifs are burnt in three passes of 50. Each pass reads the previous pass's output
        // from the cache directory, and only the last pass writes the requested output.
        filter.addGifWaterMark(gifs, 0, 0, 0.0, 0.1, 15.0);
        CapturingExport export = new CapturingExport(context);
        export.setmVideoFilter(filter);
        export.setPath("/no/such/in.mp4", out);

        assertTrue(export.execute());

        assertEquals(3, export.commands.size());
        String pass1 = new File(context.getCacheDir(), "filterCommon/filterExport1.mp4").getPath();
        String pass2 = new File(context.getCacheDir(), "filterCommon/filterExport2.mp4").getPath();
        String[][] chain = {{"/no/such/in.mp4", pass1}, {pass1, pass2}, {pass2, out}};
        for (int i = 0; i < 3; i++) {
            String cmd = export.commands.get(i);
            assertTrue(cmd, cmd.startsWith("ffmpeg -y -i \"" + chain[i][0] + "\" -i \"g" + (50 * i) + ".gif\" "));
            assertTrue(cmd, cmd.endsWith(" \"" + chain[i][1] + "\""));
            assertTrue(cmd, cmd.contains("-i \"g" + (50 * i + 49) + ".gif\" "));
            // 50 gif inputs plus the video give 51 -i arguments per pass.
            assertEquals(cmd, 51, cmd.split(" -i \"").length - 1);
        }
    }

    @Test
    public void largeRotatedSourceWithoutAudioIsScaledToHd() throws Exception {
        File in = tmp.newFile("in.mp4");
        MediaInfo info = new MediaInfo();
        info.format_name = "mov,mp4,m4a,3gp,3g2,mj2";
        info.width = 1920;
        info.height = 1082;
        info.v_rotate = 90;
        info.video_duration = 2.5;
        ShadowMediaProbe.infos.put(in.getPath(), info);
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        CapturingExport export = new CapturingExport(context);
        export.setMode(VideoExport.MODE_CRF);
        export.setPath(in.getPath(), out);

        assertTrue(export.execute());
        // The 90° rotation makes 1920x1082 stand 1082 wide and 1920 high. Scaled to 1280 high, the
        // width is about 721.3, written as 722. With no audio codec there is no audio filter, and
        // CRF defaults to 27.
        assertEquals(Arrays.asList("ffmpeg -y -i \"" + in.getPath() + "\"  -filter_complex  \" scale=722:1280 \""
                + " -movflags faststart -pix_fmt yuv420p -vcodec libx264 -preset fast -crf 27 -c:a aac -strict -2"
                + " -ar 44100 -t 2.500000 \"" + out + "\""), export.commands);

        info.format_name = "image2";
        export.commands.clear();
        // An image2 source is refused before any command runs, and no output file appears.
        assertTrue(!export.execute());
        assertTrue(export.commands.isEmpty());
        assertTrue(!new File(out).exists());
    }

    @Test
    public void gifsLeftOverByTheEqualSlicesGetALastPass() throws Exception {
        ArrayList<String> gifs = new ArrayList<String>();
        for (int i = 0; i < 151; i++) {
            gifs.add("g" + i + ".gif");
        }
        VideoFilter filter = new VideoFilter(context);
        filter.addGifWaterMark(gifs, 0, 0, 0.0, 0.1, 15.0);
        CapturingExport export = new CapturingExport(context);
        export.setmVideoFilter(filter);
        export.setPath("/no/such/in.mp4", new File(tmp.getRoot(), "final.mp4").getPath());

        assertTrue(export.execute());
        // The 151st gif gets a fourth pass of its own.
        assertEquals(4, export.commands.size());
        assertTrue(export.commands.get(3), export.commands.get(3).contains(" -i \"g150.gif\" "));
    }

    @Test
    public void decimalCommaLocaleStillWritesDecimalPoints() throws Exception {
        Locale locale = Locale.getDefault();
        // Under this locale a formatted 1.5 would read 1,5, while ffmpeg needs the decimal point.
        Locale.setDefault(Locale.GERMANY);
        try {
            File in = tmp.newFile("in.mp4");
            MediaInfo info = new MediaInfo();
            info.format_name = "mov,mp4,m4a,3gp,3g2,mj2";
            info.video_duration = 2.5;
            // The audio codec marks the source as having audio, so the music is mixed with it.
            info.audio_codec_name = "aac";
            ShadowMediaProbe.infos.put(in.getPath(), info);
            VideoFilter filter = new VideoFilter(context);
            filter.setBackgroundMusic(tmp.newFile("m.mp3").getPath(), 1.0f, 0.5f, false);
            CapturingExport export = new CapturingExport(context);
            export.setmVideoFilter(filter);
            export.setPath(in.getPath(), new File(tmp.getRoot(), "out.mp4").getPath());

            assertTrue(export.execute());
            String cmd = export.commands.get(0);
            assertTrue(cmd, cmd.contains("[0:a] pan=stereo|c0=1.500000*c0|c1=1.500000*c1 [a1], [1:a] pan=stereo|c0=0.500000*c0"));
            assertTrue(cmd, cmd.contains(" -t 2.500000 "));
        } finally {
            // The default is restored so the changed locale doesn't reach other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void audioMergeSkippingAnUnreadableTrackKeepsLabelsDense() throws Exception {
        MediaInfo audio = new MediaInfo();
        audio.audio_codec_name = "aac";
        String a = tmp.newFile("a.m4a").getPath();
        String b = tmp.newFile("b.m4a").getPath();
        ShadowMediaProbe.infos.put(a, audio);
        ShadowMediaProbe.infos.put(b, audio);
        final List<String> commands = new ArrayList<String>();
        VideoUtils utils = new VideoUtils(context) {
            @Override
            public boolean executeCmd(String cmd) {
                commands.add(cmd);
                return true;
            }
        };
        String out = new File(tmp.getRoot(), "merged.wav").getPath();

        // The missing first path is skipped. The two paths left become inputs 0 and 1, each
        // keeping its own volume, 0.5 and 2.
        assertTrue(utils.mergeAudio(new ArrayList<String>(Arrays.asList("/no/such/x.m4a", a, b)),
                new ArrayList<Float>(Arrays.asList(1f, 0.5f, 2f)), out));
        assertEquals(Arrays.asList("ffmpeg -y  -i \"" + a + "\" -i \"" + b + "\" -filter_complex \""
                + "[0:a]pan=stereo|c0=0.5*c0|c1=0.5*c1 [a0];[1:a]pan=stereo|c0=2.0*c0|c1=2.0*c1 [a1];[a0][a1]"
                + "amix=inputs=2:duration=longest,pan=mono|c0=c0+c1+c2+c3[aout]\" -map \"[aout]\" \"" + out + "\""), commands);
    }
}
