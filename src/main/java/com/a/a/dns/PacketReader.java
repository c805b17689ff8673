/*
 * Reads little-endian ints, longs and length-prefixed byte arrays and strings from a ByteBuffer,
 * which is either a fresh 1024-byte buffer or one wrapping the array passed to setData.
 */
package com.a.a.dns;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketReader {
    protected ByteBuffer buffer = null;

    public PacketReader() {
        this.buffer = ByteBuffer.allocate(1024);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Passing false leaves the buffer null, so setData must be called before any read.
     */
    public PacketReader(boolean callerNeedToSetData) {
        if (callerNeedToSetData) {
            this.buffer = ByteBuffer.allocate(1024);
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    public void setData(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The length is a signed 16-bit prefix; a negative length yields null after consuming only the
     * prefix, and too few remaining bytes throw BufferUnderflowException.
     */
    public byte[] readByteArray() {
        short len = this.buffer.getShort();
        byte[] data = null;
        if (len >= 0) {
            data = new byte[len];
            this.buffer.get(data);
        }
        return data;
    }

    public int readInt() {
        return this.buffer.getInt();
    }

    public long readLong() {
        return this.buffer.getLong();
    }

    public String readString() {
        String str = null;
        short len = this.buffer.getShort();
        if (len >= 0) {
            byte[] data = new byte[len];
            this.buffer.get(data);
            try {
                // ISO-8859-1 maps each byte to one char, so the string length equals the prefix.
                str = new String(data, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
