package com.yy.yycloud.bs2.transfer2;

public interface Transfer {

    /** Possible states a transfer can be in */
    public enum TransferState {

        /** Waiting for its turn */
        Waiting,

        /** Running */
        InProgress,

        /** Done */
        Completed,

        /** Canceled */
        Canceled,

        /** Error occurred to cause termination */
        Failed,
    }

}
