package com.zalsaza.playersdk.model;

/**
 * One CDN of the video CDN config: the part of a video url to replace (region), the CDN host that
 * replaces it, the share of plays it gets, and whether it is in use ("on").
 */
public class VideoUrl {
    public String region;
    public String host;
    /** Percent of plays, 0 to 100. */
    public int percentage;
    /**
     * Defaults to "off", as parse does when the field is missing.
     */
    public String _switch = "off";

    public String toString() {
        return "VideoUrl{" + region + " -> " + host + " " + percentage + "% " + _switch + "}";
    }
}
