package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;

import java.util.List;
import java.util.Locale;

/**
 * ffmpeg jobs that mix several audio tracks into one AAC file. Each track can start later
 * (milliseconds) and has its own volume; amix divides by its input count, so callers scale the
 * volumes up accordingly.
 */
public class MediaMerge extends MediaBase {

    public MediaMerge() {
        setExcuteCmdId(6);
        setProgressId(3500);
    }

    /**
     * Mixes the music (input 0, at musicVolume) with the audio of every input. The output is as
     * long as the music.
     */
    public boolean merge(String musicPath, float musicVolume, List<String> inputs, List<Float> volumes,
                         List<Integer> startTimes, String outPath) {
        StringBuilder head = new StringBuilder("ffmpeg -y -i \"" + musicPath + "\"");
        StringBuilder filter = new StringBuilder("[0:a]volume=" + format(musicVolume) + "[a0];");
        StringBuilder labels = new StringBuilder("[a0]");
        for (int i = 0; i < inputs.size(); i++) {
            head.append(" -i \"").append(inputs.get(i)).append("\"");
            filter.append(trackFilter(i + 1, volumes.get(i), startTimes.get(i), "a" + (i + 1)));
            labels.append("[a").append(i + 1).append("]");
        }
        String cmd = head + " -filter_complex \"" + filter + labels + "amix=inputs=" + (inputs.size() + 1)
                + ":duration=first[aout]\" -map \"[aout]\" -vn -c:a aac -strict -2 \"" + outPath + "\"";
        return executeCmd(cmd);
    }

    /**
     * Mixes the inputs into one track. With a positive option duration the output is cut to that
     * many seconds.
     */
    public boolean mergeAudiosLimitDura(List<String> inputs, List<Float> volumes, List<Integer> startTimes,
                                        String outPath, AudioMergeOpt option) {
        if (inputs == null || inputs.size() == 0) {
            return false;
        }
        StringBuilder head = new StringBuilder("ffmpeg -y");
        StringBuilder filter = new StringBuilder();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            head.append(" -i \"").append(inputs.get(i)).append("\"");
            filter.append(trackFilter(i, volumes.get(i), startTimes.get(i), "a" + i));
            labels.append("[a").append(i).append("]");
        }
        String limit = (option != null && option.duration > 0)
                ? String.format(Locale.US, " -t %.3f", option.duration) : "";
        String cmd = head + " -filter_complex \"" + filter + labels + "amix=inputs=" + inputs.size()
                + ":duration=longest[aout]\" -map \"[aout]\" -vn -c:a aac -strict -2" + limit + " \"" + outPath + "\"";
        return executeCmd(cmd);
    }

    private static String trackFilter(int input, float volume, int startTimeMs, String label) {
        StringBuilder sb = new StringBuilder("[" + input + ":a]");
        if (startTimeMs > 0) {
            sb.append("adelay=").append(startTimeMs).append('|').append(startTimeMs).append(',');
        }
        sb.append("volume=").append(format(volume)).append('[').append(label).append("];");
        return sb.toString();
    }

    private static String format(float value) {
        return String.format(Locale.US, "%.3f", value);
    }
}
