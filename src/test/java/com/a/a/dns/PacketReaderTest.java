package com.a.a.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class PacketReaderTest {

    @Test
    public void readsLittleEndianLengthPrefixedFields() {
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // Strings and byte arrays carry a 2-byte length before their bytes: 3 for "a.b", 2 for {1,
        // 2}.
        b.putInt(7).putShort((short) 3).put("a.b".getBytes()).putShort((short) 2).put(new byte[]{1, 2})
                .putLong(123456789012L).putShort((short) -1);
        PacketReader reader = new PacketReader(false);
        reader.setData(b.array());

        assertEquals(7, reader.readInt());
        assertEquals("a.b", reader.readString());
        assertArrayEquals(new byte[]{1, 2}, reader.readByteArray());
        assertEquals(123456789012L, reader.readLong());
        assertNull(reader.readString());
    }
}
