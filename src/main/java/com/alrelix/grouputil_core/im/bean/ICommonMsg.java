/*
 * Interface holding only the nested Action enum of three record operations, with no methods.
 */
package com.alrelix.grouputil_core.im.bean;

public interface ICommonMsg {
    public enum Action {
        MARK_READ_STATE,
        SET_TOP_RECORD,
        DEL_RECORD
    }
}
