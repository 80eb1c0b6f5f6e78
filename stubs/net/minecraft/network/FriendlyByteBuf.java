// Stand-in for the host (Minecraft 1.20.1): a growable byte buffer with the game's encodings
// (var-ints, enums as their ordinal, block positions packed into a long).
package net.minecraft.network;

import java.util.Arrays;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
        bytes = new byte[64];
    }

    /** A buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] content) {
        bytes = content.clone();
        writerIndex = content.length;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") >= writerIndex(" + writerIndex + ")");
        }
        return bytes[readerIndex++];
    }

    public FriendlyByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
        return this;
    }

    /**
     * Reads one byte at a time, so with fewer than eight bytes readable some bytes are used up
     * before the exception; Netty's readLong checks first and leaves the reader index unchanged.
     */
    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    /** Writes an int in 7-bit groups, low group first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte part;
        do {
            part = readByte();
            value |= (part & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((part & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** x in 26 bits, z in 26 bits, y in 12 bits. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return writeLong(((long) pos.m_123341_() & 0x3FFFFFF) << 38 | ((long) pos.m_123343_() & 0x3FFFFFF) << 12
                | (long) pos.m_123342_() & 0xFFF);
    }

    public BlockPos m_130135_() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    /** The written bytes. */
    public byte[] array() {
        // Gives a copy cut to the written bytes; Netty's array() gives the backing array itself,
        // unused capacity included.
        return Arrays.copyOf(bytes, writerIndex);
    }
}
