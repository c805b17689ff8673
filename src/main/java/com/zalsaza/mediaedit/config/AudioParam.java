package com.zalsaza.mediaedit.config;

/**
 * One span of a user video's sound: from startTime to endTime seconds, at volume.
 */
public class AudioParam {
    public float startTime;
    public float endTime;
    /**
     * No range is enforced here.
     */
    public float volume;
}
