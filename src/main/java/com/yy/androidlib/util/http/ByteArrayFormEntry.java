/*
 * Form entry that carries raw bytes; its type, name and value start null.
 */
package com.yy.androidlib.util.http;

public class ByteArrayFormEntry extends FormEntry {

    public byte[] bytes;

    protected ByteArrayFormEntry() {
        super(null, null, null);
    }
}
