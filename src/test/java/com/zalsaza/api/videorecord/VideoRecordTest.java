/*
 * Starts recording on a fresh VideoGLSurfaceView with MediaCodec and waits for the listener's
 * onStart to report the outcome. Time on the main looper is advanced so the start, which is queued
 * with a delay, runs, and the outcome then crosses threads through a one-slot queue.
 */
package com.zalsaza.api.videorecord;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.zalsaza.api.common.CodecMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A start on a view that is not laid out yet fails, and the listener hears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class VideoRecordTest {

    @Test
    public void failedStartIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Capacity one holds the single start result; offer never blocks, so a second callback
        // would be dropped.
        final BlockingQueue<Boolean> starts = new ArrayBlockingQueue<>(1);
        VideoRecord record = new VideoRecord();
        record.setCodecMode(CodecMode.MEDIACODEC);
        record.init(app, new VideoGLSurfaceView(app), new Bundle());
        record.startRecord(new IVideoRecordListener() {
            @Override
            public void onStart(boolean success) {
                starts.offer(success);
            }

            @Override
            public void onStop(boolean success) {
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        // The start is posted 100 ms ahead on the recorder's thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The callback arrives on another thread, so the poll waits up to 5 seconds; null here
        // would mean onStart never ran.
        assertEquals(Boolean.FALSE, starts.poll(5, TimeUnit.SECONDS));
        record.release();
    }
}
