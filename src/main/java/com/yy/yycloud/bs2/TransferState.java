package com.yy.yycloud.bs2;

/**
 * Result codes of the download side (Transfer, DownloadTask, DownloadWorker, DiskCache). 0 means
 * success; the errors are negative.
 */
public class TransferState {

    public static class ResultCode {
        /**
         * OK and SUCCESS are the same value 0. All errors are negative, so code < 0 tests for any
         * failure.
         */
        public static final int OK = 0;
        public static final int SUCCESS = 0;
        public static final int UNKNOWN_ERROR = -1;
        public static final int INVALID_PARAM = -2;
        public static final int FAILED = -3;
        public static final int IO_ERROR = -4;
        public static final int DNS_ERROR = -5;
        public static final int NOT_FOUND = -6;
        public static final int FORBIDDEN = -7;
        public static final int NO_DISK_SPACE = -8;
        public static final int PAUSED = -9;
        public static final int CANCELLED = -10;
        public static final int FILE_NOT_FOUND = -11;
        public static final int CHECKSUM_MISMATCH = -12;
        public static final int NO_SUCH_ALGORITHM = -13;
        public static final int SUBMIT_FAILED = -14;
    }
}
