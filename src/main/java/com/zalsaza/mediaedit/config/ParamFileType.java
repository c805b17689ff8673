/*
 * Kinds of parameter file, each tied to a fixed code from 1 to 3 that value() returns.
 */
package com.zalsaza.mediaedit.config;

public enum ParamFileType {
    IMAGE(1),
    TXT(2),
    VIDEO(3);

    private ParamFileType(int value) {
        this._value = value;
    }

    private int _value;

    public int value() {
        return this._value;
    }
}
