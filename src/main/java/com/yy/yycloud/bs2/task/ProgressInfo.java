/*
 * Pairs a progress count with a total for code in the task package.
 */
package com.yy.yycloud.bs2.task;

public class ProgressInfo {
    private long progress;
    private long total;

    protected ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    protected long getProgress() {
        return progress;
    }

    protected long getTotal() {
        return total;
    }

    protected void setProgress(long progress) {
        this.progress = progress;
    }

    protected void setTotal(long total) {
        this.total = total;
    }

    /**
     * Returns a fraction, not a percentage: progress 50 of total 200 gives 0.25. A zero total
     * returns 0 instead of the Infinity or NaN the float division would give.
     */
    protected float getPercent() {
        return (total == 0) ? 0 : (float)progress / total;
    }

    @Override
    public String toString() {
        return "ProgressInfo{" +
                "progress=" + progress +
                ", total=" + total +
                '}';
    }
}
