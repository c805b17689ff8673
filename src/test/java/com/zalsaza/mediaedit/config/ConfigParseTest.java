package com.zalsaza.mediaedit.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Effect material in its plain form: a file starting with an empty key line, then one record a
 * line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigParseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String... lines) throws IOException {
        // The first line is left empty because the format begins with an empty key line; each
        // record then takes one line.
        StringBuilder sb = new StringBuilder("\n");
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        FileOutputStream out = new FileOutputStream(file);
        // The text is encoded as UTF-8 explicitly, so the bytes written don't depend on the
        // platform's default charset.
        out.write(sb.toString().getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void loadsEffectConfigAndSubstitutesUserInputsIntoTheCommand() throws Exception {
        File dir = tmp.newFolder("heart");
        // A record's fields are split on '@'. The spaces around " 1.2 " are trimmed, since
        // getVersion returns "1.2".
        write(new File(dir, "c"),
                "EFFECT_NAME=heart@VERSION= 1.2 @TXT_BASE_COLOR=255:10:0@TXT_BASE_SIZE=200*100",
                "VIDEO_PARAM_0@start=1:end=10:duration=2.5:audio=0.5,2.0,0.8|3,4,1",
                "EFFECT_COMMAND@-i DIR_back.mp4 -i USERPIC_2_USERPIC -i IMAGEPATH_1_IMAGEPATH -i DIR_music.m4a -filter_complex x");
        ConfigParse parse = new ConfigParse(RuntimeEnvironment.getApplication());

        assertTrue(parse.loadConfig(dir.getPath()));
        assertEquals("heart", parse.getEffectName());
        assertEquals("1.2", parse.getVersion());
        assertEquals(2, parse.getImageCount());
        EffectParam effect = parse.getEffectParam();
        // Green is the middle value of TXT_BASE_COLOR=255:10:0.
        assertEquals(10, effect.backgoundColor.getG());
        VideoParam video = effect.videoParamList.get(0);
        assertEquals(10, video.endFrame);
        assertEquals(2.5f, video.duration, 0f);
        // The audio value holds one parameter set per '|'-separated group. In each set the first
        // number is the start time and the third is the volume.
        assertEquals(2, video.audioParamsList.size());
        assertEquals(0.8f, video.audioParamsList.get(0).volume, 0f);
        assertEquals(3f, video.audioParamsList.get(1).startTime, 0f);
        assertEquals(new File(dir, "mp0").getPath(), effect.paramFilesArrayList.get(0).path);

        // A gif is refused even when the count matches, and three paths are refused when the
        // command asks for two.
        assertFalse(parse.setImage(new String[]{"/p/a.gif", "/p/b.png"}));
        assertFalse(parse.setImage(new String[]{"/p/a.jpg", "/p/b.png", "/p/c.png"}));
        assertTrue(parse.setImage(new String[]{"/p/a.jpg", "/p/b.png"}));
        assertTrue(parse.setMusicPath("/p/song.m4a"));
        assertTrue(parse.setOutputPath("/p/out.mp4"));
        // DIR_ becomes the config directory plus "/". USERPIC_2 becomes the two images joined by a
        // comma. IMAGEPATH_1 becomes the first parameter file, mp0. "ffmpeg " goes in front, and
        // the codec and output path go at the end.
        assertEquals("ffmpeg -i " + dir.getPath() + "/back.mp4 -i /p/a.jpg,/p/b.png -i " + dir.getPath()
                + "/mp0 -i /p/song.m4a -filter_complex x -vcodec libx264 /p/out.mp4", parse.getFFmpegCmd());
    }

    @Test
    public void readsPerFrameParameterFile() throws Exception {
        File file = tmp.newFile("mp0");
        write(file,
                "index=1:point=10,20|30.5,40|:imgIndex=2:algorithmType=1",
                "index=2:point=1,2:imgIndex=0:algorithmType=3",
                "index=3:point=5,6:imgIndex=2:algorithmType=3");

        AVFrameParamFileInfo info = ConfigParse.getAVFrameParamFileInfo(new ParamFile(file.getPath(), ParamFileType.TXT));

        assertEquals(3, info.getAVFrameParamInfoList().size());
        AVFrameParamInfo first = info.getAVFrameParamInfoList().get(0);
        assertEquals(1, first.getIndex());
        assertEquals(2, first.getImgIndex());
        // The trailing '|' after 30.5,40 adds no third point.
        assertEquals(2, first.getPointList().size());
        assertEquals(30.5f, first.getPointList().get(1).getX(), 0f);
        assertEquals(40f, first.getPointList().get(1).getY(), 0f);
        // The image indexes 2, 0, 2 collapse to their distinct values in first-seen order.
        assertEquals(Arrays.asList(2, 0), info.getImageIndexList());
        // The later records' 3 wins over the first record's 1.
        assertEquals(3, info.getAlgorithmType());
        assertEquals(ParamFileType.TXT, info.getParamFileType());
        assertArrayEquals(new int[]{3, 2}, new int[]{info.getAVFrameParamInfoList().get(2).getIndex(),
                info.getAVFrameParamInfoList().get(2).getImgIndex()});
    }

    @Test
    public void shortOrLongUserInputsAndRepeatedCommandDoNotBreak() throws Exception {
        File dir = tmp.newFolder("clip");
        write(new File(dir, "c"),
                "EFFECT_NAME=clip",
                "VIDEO_PARAM_0@start=1:end=10:duration=2.5:audio=",
                "EFFECT_COMMAND@-i USERPIC_2_USERPIC -i USERVIDEO_1_USERVIDEO -i DIR_back.mp4");
        ConfigParse parse = new ConfigParse(RuntimeEnvironment.getApplication());
        assertTrue(parse.loadConfig(dir.getPath()));
        assertTrue(parse.setOutputPath("/p/out.mp4"));

        assertFalse(parse.setImage(new String[]{"/p/a.jpg"}));
        assertFalse(parse.setVideoPath(new String[0]));
        assertTrue(parse.setVideoPath(new String[]{"/p/v.mp4", "/p/w.mp4"}));
        assertEquals("/p/v.mp4", parse.getEffectParam().videoParamList.get(0).path);
        assertTrue(parse.setImage(new String[]{"/p/a.jpg", "/p/b.png"}));
        String cmd = parse.getFFmpegCmd();
        assertEquals("ffmpeg -i /p/a.jpg,/p/b.png -i USERVIDEO_1_USERVIDEO -i " + dir.getPath()
                + "/back.mp4 -vcodec libx264 /p/out.mp4", cmd);
        // A second call gives the same string, so building the command doesn't alter the stored
        // one.
        assertEquals(cmd, parse.getFFmpegCmd());
    }
}
