package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
