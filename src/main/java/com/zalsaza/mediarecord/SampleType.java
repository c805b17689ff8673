package com.zalsaza.mediarecord;

public enum SampleType {
    VIDEO,
    AUDIO
}
