/*
 * Wraps a fixed-size heap ByteBuffer with typed write and read calls that share one position, in
 * the buffer's default big-endian order; a caller writes, calls flip(), then reads back.
 */
package com.fenvolin.lib.im.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DataBuffer {

    private ByteBuffer mBuffer;

    /**
     * Capacity is fixed: a write past it throws BufferOverflowException, and a read past the limit
     * throws BufferUnderflowException.
     */
    public DataBuffer(int capacity) {
        mBuffer = ByteBuffer.allocate(capacity);
    }

    public void writeByte(byte data) {
        mBuffer.put(data);
    }

    public byte readByte() {
        return mBuffer.get();
    }

    public void writeBytes(byte[] data) {
        mBuffer.put(data);
    }

    public byte[] readBytes(int size) {
        byte[] dst = new byte[size];
        mBuffer.get(dst);
        return dst;
    }

    public void writeInt(int data) {
        mBuffer.putInt(data);
    }

    public int readInt() {
        return mBuffer.getInt();
    }

    public void writeShort(short data) {
        mBuffer.putShort(data);
    }

    public short readShort() {
        return mBuffer.getShort();
    }

    public void writeChar(char data) {
        mBuffer.putChar(data);
    }

    public char readChar() {
        return mBuffer.getChar();
    }

    public void writeLong(long data) {
        mBuffer.putLong(data);
    }

    public long readLong() {
        return mBuffer.getLong();
    }

    public void writeDouble(double data) {
        mBuffer.putDouble(data);
    }

    public double readDouble() {
        return mBuffer.getDouble();
    }

    /**
     * Sets the limit to the bytes written so far and moves the position back to 0, so reads start
     * at the first written byte.
     */
    public void flip() {
        ((Buffer) mBuffer).flip();
    }

    /**
     * Returns the whole backing array whatever the position, so bytes past the last write read as
     * zero.
     */
    public byte[] array() {
        return mBuffer.array();
    }

}
