package com.zalsaza.mediaedit.config;

import java.util.ArrayList;

/**
 * One user video of an effect: the frames of the effect it covers, and its sound spans.
 */
public class VideoParam {
    public int startFrame;
    /**
     * No order against startFrame is checked here.
     */
    public int endFrame;
    /** Seconds. */
    public float duration;
    public ArrayList<AudioParam> audioParamsList = new ArrayList<AudioParam>();
    /** The user's video file; set by ConfigParse.setVideoPath. */
    public String path;
}
