package com.zalsaza.mediarecord;

import com.zalsaza.api.process.IMediaListener;

import java.util.ArrayList;

/**
 * Base of the jobs that run an ffmpeg command line through the SDK's native ffmpeg. The command
 * id names the kind of job to the native side, which reports progress with the progress id.
 */
public class MediaBase {
    protected String mMediaPath = null;
    protected String mOutputPath = null;

    private int mExcuteCmdId = 0;
    private int mProgressId = 0;
    private IMediaListener mMediaListener = null;

    public void setPath(String inputPath, String outputPath) {
        mMediaPath = inputPath;
        mOutputPath = outputPath;
    }

    public void setMediaListener(IMediaListener listener) {
        mMediaListener = listener;
    }

    public void setExcuteCmdId(int id) {
        mExcuteCmdId = id;
    }

    public void setProgressId(int id) {
        mProgressId = id;
    }

    /**
     * Runs one command line ("ffmpeg -y -i ..."), split into arguments as a shell would: blanks
     * separate them and double quotes group. True when ffmpeg finished with 0; the listener hears
     * onEnd or onError.
     */
    public boolean executeCmd(String cmd) {
        String[] args = splitCommand(cmd);
        if (args.length == 0) {
            return false;
        }
        int ret = executeCmdNative(mExcuteCmdId, mProgressId, args);
        IMediaListener listener = mMediaListener;
        if (listener != null) {
            if (ret == 0) {
                listener.onEnd();
            } else {
                listener.onError("ffmpeg returned " + ret);
            }
        }
        return ret == 0;
    }

    /**
     * Stops the command of this job's id that is running.
     */
    public void cancel() {
        cancelCmdNative(mExcuteCmdId);
    }

    public void release() {
        mMediaListener = null;
    }

    /**
     * Blanks outside double quotes separate arguments; the quotes themselves are dropped, and
     * every other character, backslashes and single quotes included, is kept.
     */
    public static String[] splitCommand(String cmd) {
        ArrayList<String> args = new ArrayList<String>();
        if (cmd == null) {
            return new String[0];
        }
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        boolean hasArg = false;
        for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
                hasArg = true;
            } else if (!inQuotes && Character.isWhitespace(c)) {
                if (hasArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    hasArg = false;
                }
            } else {
                current.append(c);
                hasArg = true;
            }
        }
        if (hasArg) {
            args.add(current.toString());
        }
        return args.toArray(new String[args.size()]);
    }

    /**
     * Called by the native side while the command runs.
     */
    private void onNativeProgress(int progressId, float progress) {
        IMediaListener listener = mMediaListener;
        if (listener != null && progressId == mProgressId) {
            listener.onProgress(progress);
        }
    }

    /**
     * Runs ffmpeg with the arguments (args[0] is "ffmpeg"); returns its exit code.
     */
    private native int executeCmdNative(int cmdId, int progressId, String[] args);

    private native void cancelCmdNative(int cmdId);
}
