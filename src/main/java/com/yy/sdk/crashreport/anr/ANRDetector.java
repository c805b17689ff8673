/*
 * Polls the activity manager every 500 ms on its own background thread to spot the moment this
 * process enters the not-responding state, and tells a listener once per episode. check runs one
 * poll on the calling thread. A poll that finds nothing reposts itself, while the first poll that
 * finds a new ANR notifies the listener and stops the loop, so polling resumes only when check is
 * called again. The reported flag, kept across polls, stops an ongoing ANR from being reported
 * twice and is cleared once the process is no longer in that state.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.List;

public class ANRDetector {

    static class DetectorTask implements Runnable {
        private Context context;
        private Handler handler;
        private boolean reported = false;
        private AnrListener listener;

        public DetectorTask(Context context, Handler handler, AnrListener listener) {
            this.context = context;
            this.handler = handler;
            this.listener = listener;
        }

        /**
         * A true result stops polling. A false one, including an ANR that was already reported,
         * reposts the check 500 ms later.
         */
        @Override
        public void run() {
            if (!hasAnrError()) {
                scheduleNext();
            } else {
                cancelNext();
            }
        }

        private void scheduleNext() {
            handler.postDelayed(this, 500);
        }

        public void cancelNext() {
            handler.removeCallbacks(this);
        }

        /**
         * Only entries whose pid matches this process count, and only with the NOT_RESPONDING
         * condition; crash entries for the same pid are passed over. Returns true just on the
         * first sighting. An already reported ANR returns false, so the loop keeps watching for it
         * to clear.
         */
        private boolean hasAnrError() {
            try {
                ActivityManager am = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
                    if (procs != null) {
                        for (ActivityManager.ProcessErrorStateInfo proc : procs) {
                            if (proc.pid != android.os.Process.myPid()) continue;
                            if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                                if (!reported) {
                                    reported = true;
                                    Log.e("ANRDetector", "process error: "
                                            + proc.condition
                                            + ", pid: " + proc.pid
                                            + ", name: " + proc.processName
                                            + "msg: " + proc.shortMsg);
                                    if (listener != null) {
                                        listener.onAnrDetected(proc);
                                    }
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {

            }
            // Reached when no matching entry exists or the query threw, with the error swallowed.
            // Clearing the flag means the next ANR is reported again.
            reported = false;
            return false;
        }
    }

    private DetectorTask detectorTask;

    public interface AnrListener {
        void onAnrDetected (ActivityManager.ProcessErrorStateInfo proc);
    }

    /**
     * Every poll after the first runs on the ANRDetector handler thread started here, so listener
     * calls from those polls arrive on that thread.
     */
    public ANRDetector(Context context, AnrListener listener) {
        HandlerThread handlerThread = new HandlerThread("ANRDetector");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        detectorTask = new DetectorTask(context, handler, listener);
    }

    /**
     * Runs the first poll synchronously, so the listener may be called on the caller's thread.
     */
    public void check() {
        detectorTask.run();
    }
}
