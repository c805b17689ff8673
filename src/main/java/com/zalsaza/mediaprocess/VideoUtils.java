/*
 * Joins or mixes media files by writing ffmpeg command lines and running them through executeCmd
 * from MediaBase. Concatenation first filters the input paths, writes an ffmpeg concat-demuxer
 * list file into the disk cache, then stream-copies the listed files into the output without
 * re-encoding. Mixing builds a filter graph that pans each input to stereo at its own volume,
 * mixes them with amix and folds the result to mono. The list-building step sets bsf and
 * firstVideoRatate, which the command-building step then reads, so the list must be built first.
 * Each operation has a synchronous form and one that runs on a background executor.
 */
package com.zalsaza.mediaprocess;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.mediarecord.utils.MediaUtils;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoUtils extends MediaBase {

    public final static String  TAG = VideoUtils.class.getSimpleName();

    private static boolean sIsDebug = false;
    /**
     * Running sum of total_frame over accepted concat inputs.
     */
    private int mTotalFrame = 0;

    /**
     * Fixed list-file paths in the disk cache; each concat call overwrites the same list file.
     */
    private String CONCAT_VIDEO_PATH = null;
    private String CONCAT_AUDIO_PATH = null;
    private String CONCAT_IMAGE_PATH = null;

    /**
     * Extra bitstream-filter option for the concat command, empty unless the first entry is a .ts
     * file. firstVideoRatate starts at 180, which yields no rotate tag until an accepted first
     * input supplies its own angle.
     */
    private String bsf = "";
    //视频拼接以第一个视频的旋转角度为准
    private double firstVideoRatate = 180;

    private String mComment = null;
    public VideoUtils(Context context) {
        super();

        setExcuteCmdId(3);
        setProgressId(2000);
        CONCAT_VIDEO_PATH = FileUtils.getDiskCacheDir(context) + File.separator + "concatlist.txt";
        CONCAT_AUDIO_PATH = FileUtils.getDiskCacheDir(context) + File.separator + "concataudiolist.txt";
        CONCAT_IMAGE_PATH = FileUtils.getDiskCacheDir(context) + File.separator + "concatImages" + File.separator;
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param videoPathArray
     * @param outPath
     */
    public void concatVideos(ArrayList<String> videoPathArray, String outPath) {
        _concatVideos(videoPathArray, outPath, false);
    }

	/**
     * 顺序合并，没有sar check
     *
     * @param videoPathArray
     * @param outPath
     */
    public void concatVideosAsyn(ArrayList<String> videoPathArray, String outPath) {
        _concatVideos(videoPathArray, outPath, true);
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param videoPathArray
     * @param outPath
     */
    private void _concatVideos(ArrayList<String> videoPathArray, String outPath, boolean isAsyn) {
        // Returns with nothing run if the list is null or empty or the output extension fails the
        // concat check.
        if (videoPathArray == null || videoPathArray.size() == 0 || !FileUtils.isConcatVideoSupport(outPath)) {
            return;
        }
        StringBuilder concatVideoList = new StringBuilder();
        String lineEnd = System.getProperty("line.separator");

        for (int i = 0; i < videoPathArray.size(); i++) {
            // Entries that are empty, fail the path or extension checks, are not .mp4 or .ts, or
            // have no video codec are skipped silently.
            if (TextUtils.isEmpty(videoPathArray.get(i)) || !FileUtils.checkPath(videoPathArray.get(i))
                    || !FileUtils.isConcatVideoSupport(videoPathArray.get(i))) {
                continue;
            }
            String filePath = videoPathArray.get(i);
            if (!FileUtils.isMp4OrTs(filePath)) {
               continue;
            }

            if (!checkIsVideo(filePath)) {
                continue;
            }
            // Each accepted entry becomes a "file <path>" line of the concat list, followed by the
            // platform line separator, CRLF and LF, so blank lines separate entries.
            concatVideoList.append("file " + filePath);
            concatVideoList.append(lineEnd);
            concatVideoList.append("\r\n");
            concatVideoList.append("\n");
            // Adds this file's frame count to the running total, truncating to int after each
            // addition.
            double videoFrames = MediaUtils.getMediaInfo(videoPathArray.get(i)).total_frame;
            mTotalFrame = (int) (mTotalFrame + videoFrames);
            Log.d(TAG, i + "--videoFrames:" + videoFrames + " mTotalFrame:" + mTotalFrame + " videosPathArray:" + videoPathArray.get(i));
            // Rotation comes from entry 0 only when that entry was accepted; otherwise
            // firstVideoRatate keeps its earlier value.
            if (i == 0) {
                MediaInfo info = MediaUtils.getMediaInfo(videoPathArray.get(0));
                if (null != info) {
                    firstVideoRatate = info.v_rotate;
                }
            }
        }
        if (TextUtils.isEmpty(concatVideoList.toString())) {
            return;
        }
        bsf = "";
        // aac_adtstoasc converts ADTS AAC from transport streams into the form MP4 expects; the
        // check looks at raw entry 0, accepted or not.
        if (videoPathArray.get(0).endsWith(".ts") || videoPathArray.get(0).endsWith(".TS")) {
            bsf = "-bsf:a aac_adtstoasc";
        }
        FileUtils.createFile(CONCAT_VIDEO_PATH);
        FileUtils.writeFileSdcard(CONCAT_VIDEO_PATH, concatVideoList.toString());

        // In async mode only the ffmpeg run moves to the background; filtering and probing already
        // happened on the caller's thread.
        if (isAsyn) {
            concatVideosAsyn(CONCAT_VIDEO_PATH, outPath);
        } else {
            concatVideos(CONCAT_VIDEO_PATH, outPath);
        }
    }

    /**
     * 判断是否是视频
     * @param filePath
     * @return
     */
    private boolean checkIsVideo(String filePath) {
        MediaInfo m = MediaUtils.getMediaInfo(filePath);
        if (m != null) {
            //错误的视频文件也不符合条件
            if (m.v_codec_name != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param videoList
     * @param outPath
     */
    public boolean concatVideos(String videoList, String outPath) {
        return _concatVideos(videoList, outPath);
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param videoList
     * @param outPath
     */
    public void concatVideosAsyn(final String videoList, final String outPath) {
        ExecutorUtils.getBackgroundExecutor("concatVideos").execute(new Runnable() {
            @Override
            public void run() {
                _concatVideos(videoList, outPath);
            }
        });
    }


    /**
     * 顺序合并，没有sar check
     *
     * @param videoList
     * @param outPath
     */
    public boolean _concatVideos(String videoList, String outPath) {
        // The output file is created first so the checkFile on it that follows can pass for a new
        // path.
        FileUtils.createFile(outPath);
        if (!FileUtils.checkFile(videoList) || !FileUtils.checkFile(outPath) || !FileUtils.isConcatVideoSupport(outPath)) {
            return false;
        }

        String cmd;

        String videoComment = "";
        if (!TextUtils.isEmpty(mComment)) {
            videoComment = "-metadata \"comment=" + mComment.replace("\"", "") + "\" ";
        }

        // Only 90 and 270 degree first inputs get an explicit rotate tag on video stream 0,
        // printed from the double, for example rotate=90.0.
        if (firstVideoRatate == 90 || firstVideoRatate == 270) {
            cmd = String.format("ffmpeg -y -f concat -i \"%s\" -c copy %s %s",
                    videoList, bsf, "-metadata:s:v:0 rotate=" + firstVideoRatate + " " + videoComment + " \"" + outPath + "\"");
        } else {
            // -c copy joins the streams without re-encoding, so the concat demuxer needs inputs
            // with matching codec parameters.
            cmd = String.format("ffmpeg -y -f concat -i \"%s\" -c copy %s %s%s",
                    videoList, bsf, videoComment, " \"" + outPath + "\"");
        }
        Log.d(TAG, "concatVideos:" + cmd);
        boolean ret = executeCmd(cmd);

        return ret;
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param audioPathArray
     * @param outPath
     */
    public void concatAudios(ArrayList<String> audioPathArray, String outPath) {
        _concatAudios(audioPathArray, outPath);
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param audioPathArray
     * @param outPath
     */
    private void _concatAudios(ArrayList<String> audioPathArray, String outPath) {
        if (audioPathArray == null || audioPathArray.size() == 0 || !FileUtils.isConcatVideoSupport(outPath)) {
            return;
        }
        StringBuilder concatVideoList = new StringBuilder();
        String lineEnd = System.getProperty("line.separator");

        // Audio entries are kept when non-empty, passing checkPath and carrying an audio codec.
        for (int i = 0; i < audioPathArray.size(); i++) {
            if (TextUtils.isEmpty(audioPathArray.get(i)) || !FileUtils.checkPath(audioPathArray.get(i))) {
                continue;
            }
            String filePath = audioPathArray.get(i);
            if (!checkIsAudio(filePath)) {
                continue;
            }
            concatVideoList.append("file " + filePath);
            concatVideoList.append(lineEnd);
            concatVideoList.append("\r\n");
            concatVideoList.append("\n");
        }
        if (TextUtils.isEmpty(concatVideoList.toString())) {
            return;
        }
        FileUtils.createFile(CONCAT_AUDIO_PATH);
        FileUtils.writeFileSdcard(CONCAT_AUDIO_PATH, concatVideoList.toString());

        // The audio list runs through concatVideos, so the current bsf and firstVideoRatate also
        // apply to it.
        concatVideos(CONCAT_AUDIO_PATH, outPath);
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param audioList
     * @param outPath
     */
    public void concatAudios(String audioList, String outPath) {
        _concatAudios(audioList, outPath);
    }

    /**
     * 顺序合并，没有sar check
     *
     * @param audioList
     * @param outPath
     */
    public boolean _concatAudios(String audioList, String outPath) {
        FileUtils.createFile(outPath);
        if (!FileUtils.checkFile(audioList) || !FileUtils.checkFile(outPath)) {
            return false;
        }

        String cmd;
        String videoComment = !TextUtils.isEmpty(mComment)? "-metadata \"comment=" + mComment.replace("\"", "") + "\" " : "";

        // Same stream-copy concat as for video, without rotation metadata.
        cmd = String.format("ffmpeg -y -f concat -i \"%s\" -c copy %s %s%s",
                    audioList, bsf, videoComment, " \"" + outPath + "\"");
        Log.d(TAG, "concatAudios:" + cmd);
        boolean ret = executeCmd(cmd);

        return ret;
    }

    /**
     * 判断是否是音频
     * @param filePath
     * @return
     */
    private boolean checkIsAudio(String filePath) {
        MediaInfo m = MediaUtils.getMediaInfo(filePath);
        if (m != null) {
            //错误的视频文件也不符合条件
            if (m.audio_codec_name != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 合并音频
     * @param audioPathArray，音频文件路径数组
     * @param audioVolumes，音频音量数组
     * @param outPath
     */
    public boolean mergeAudio(ArrayList<String> audioPathArray,
                           ArrayList<Float> audioVolumes, String outPath) {

        return _mergeAudios(audioPathArray, audioVolumes, outPath);
    }

    /**
     * 合并音频
     * @param audioPathArray，音频文件路径数组
     * @param audioVolumes，音频音量数组
     * @param outPath
     */
    public void mergeAudioAsyn(final ArrayList<String> audioPathArray,
                           final ArrayList<Float> audioVolumes, final String outPath) {
        ExecutorUtils.getBackgroundExecutor("mergeAudio").execute(new Runnable() {
            @Override
            public void run() {
                _mergeAudios(audioPathArray, audioVolumes, outPath);
            }
        });
    }

    /**
     * 合并音频
     * @param audioPathArray，音频文件路径数组
     * @param audioVolumes，音频音量数组
     * @param outPath
     */
    private boolean _mergeAudios(ArrayList<String> audioPathArray,
                              ArrayList<Float> audioVolumes, String outPath) {
        // Fails before building any command if there are no paths or the output extension fails
        // the concat check.
        if (audioPathArray == null || audioPathArray.size() == 0 || !FileUtils.isConcatVideoSupport(outPath)) {
            return false;
        }

        StringBuilder inputAudioCommand = new StringBuilder();
        StringBuilder inputVolumeCommand = new StringBuilder();
        StringBuilder inputAudioMapCommand = new StringBuilder();
        StringBuilder inputChannelCommand = new StringBuilder();
        int inputCount = 0;
        for (int i = 0; i < audioPathArray.size(); i++) {
            if (TextUtils.isEmpty(audioPathArray.get(i)) || !FileUtils.checkPath(audioPathArray.get(i))) {
                continue;
            }
            String filePath = audioPathArray.get(i);
            if (!checkIsAudio(filePath)) {
                continue;
            }

            // inputCount counts only accepted files. Labels use the accepted index n, so a skipped
            // entry leaves no gap in the labels.
            inputCount = inputCount + 1;
            int n = inputCount - 1;

            inputAudioCommand.append(" -i \"" + filePath + "\"");
            // Volumes are read at the original index i, not n, so they stay aligned with
            // audioPathArray when entries are skipped; a missing volume means gain 1. A volume of
            // 0.5 gives pan=stereo|c0=0.5*c0|c1=0.5*c1.
            if (audioVolumes ==null || i >= audioVolumes.size()) {
                inputVolumeCommand.append("[" + n + ":a]" + "pan=stereo|c0=" + 1 + "*c0|c1=" + 1 + "*c1 " +
                        "[a" + n + "];");
            } else {
                inputVolumeCommand.append("[" + n + ":a]" + "pan=stereo|c0=" + audioVolumes.get(i) + "*c0|c1="
                        + audioVolumes.get(i) + "*c1 " +
                        "[a" + n + "];");
            }
            inputAudioMapCommand.append("[a" + n + "]");
            if (n == 0) {
                // Every input is panned to stereo, so accepted input n contributes channels c(2n) and
                // c(2n+1) to the final pan. For example, two inputs give c0+c1+c2+c3.
                inputChannelCommand.append("c" + n * 2 + "+c" + (n * 2 + 1));
            } else {
                inputChannelCommand.append("+c" + n * 2 + "+c" + (n * 2 + 1));
            }
        }
        // If every entry was rejected no command runs and false is returned.
        if (TextUtils.isEmpty(inputAudioCommand.toString())) {
            return false;
        }

        // amix with duration=longest runs until the longest input ends; the final pan sums the
        // listed channels into a mono [aout], the only stream mapped to the output.
        String cmd = "ffmpeg -y " + inputAudioCommand + " -filter_complex \"" + inputVolumeCommand + inputAudioMapCommand +
                "amix=inputs="+ inputCount + ":duration=longest,pan=mono|c0=" + inputChannelCommand + "[aout]\" -map \"[aout]\" \"" + outPath + "\"";
        Log.d(TAG, "merge:" + cmd);
        boolean ret = executeCmd(cmd);

        return ret;
    }

    /**
     * 设置视频的comment信息
     *
     * @param comment
     */
    public void setVideoComment(String comment) {
        mComment = comment;
    }

    /**
     * Logs only when sIsDebug is true; VideoExport uses it to log its full ffmpeg command.
     */
    protected static void LOG_DEBUG(String tag ,String msg) {
        if ( sIsDebug ) {
            Log.d(tag,msg);
        }
    }
}
