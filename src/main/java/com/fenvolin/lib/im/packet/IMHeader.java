/*
 * Models the fixed 28-byte packet header and moves it into and out of a DataBuffer. The short
 * constructor starts a header for one command, setters fill the status and length fields, and
 * encode() writes every field in a fixed order. The DataBuffer constructor reads that same order
 * back through decode(). A header made from a command carries the default version and magic, and 0
 * in both reserved ints.
 */
package com.fenvolin.lib.im.packet;

public class IMHeader {

    /** 首次数据发送状态 */
    public static final byte CONNECT_STATUS_STEP_1 = 1;

    /** 链路已建立 */
    public static final byte CONNECT_STATUS_OK = 2;

    /** 加密类型 */
    public static final byte SYM_METHOD_NONE = 1;
    public static final byte SYM_METHOD_ENC = 2;

    public static final int HEADER_VERSION = 1;

    public static final int HEADER_MAGIC = 0x20150130;

    // 长度为28
    private int mVersion = HEADER_VERSION;
    private int mMagicNum = HEADER_MAGIC;
    /**
     * Matches the bytes encode() writes: 4 version + 4 magic + 2 command + 1 connect status + 1
     * encrypt status + 4 + 4 lengths + 4 + 4 reserved = 28.
     */
    private int mHeaderLength = 28;
    /**
     * -1 marks a command that was never set, and encode() refuses it.
     */
    private short mCmd = -1;
    private byte mConnectStatus;
    private byte mEncryptStatus;
    private int mOrgLength;
    private int mEncLength;
    private int mReserved1 = 0;
    private int mReserved2 = 0;

    public IMHeader(DataBuffer buf) {
        decode(buf);
    }

    public IMHeader(short cmd) {
        mCmd = cmd;
    }

    public DataBuffer encode() {
        if (mCmd == -1) {
            throw new RuntimeException("Command can not be empty");
        }
        // Sized exactly to the header, so one more field would overflow; the returned buffer is
        // not flipped, so callers use array() or flip it before reading.
        DataBuffer buf = new DataBuffer(mHeaderLength);
        buf.writeInt(mVersion);
        buf.writeInt(mMagicNum);
        buf.writeShort(mCmd);
        buf.writeByte(mConnectStatus);
        buf.writeByte(mEncryptStatus);
        buf.writeInt(mOrgLength);
        buf.writeInt(mEncLength);
        buf.writeInt(mReserved1);
        buf.writeInt(mReserved2);
        return buf;
    }

    private void decode(DataBuffer data) {
        if (data == null) {
            throw new RuntimeException("data buffer is null");
        }
        // Expects a buffer still in write mode that holds at least 28 bytes; flipping moves the
        // position to 0 so the reads below start at the version field.
        data.flip();
        mVersion = data.readInt();
        mMagicNum = data.readInt();
        mCmd = data.readShort();
        mConnectStatus = data.readByte();
        mEncryptStatus = data.readByte();
        mOrgLength = data.readInt();
        mEncLength = data.readInt();
        mReserved1 = data.readInt();
        mReserved2 = data.readInt();
    }

    @Override
    public String toString() {
        return "mVersion:" + mVersion + " mMagicNum:" + mMagicNum + " mCmd:" + mCmd + " mConnectStatus:"
                + mConnectStatus + " mEncryptStatus:" + mEncryptStatus + " mOrgLength:" + mOrgLength + " mEncLength:"
                + mEncLength;
    }

    public short getCmd() {
        return mCmd;
    }
    
    public void setCmd(short cmd) {
        mCmd = cmd;
    }

    public byte getConnectStatus() {
        return mConnectStatus;
    }

    public void setConnectStatus(byte connectStatus) {
        mConnectStatus = connectStatus;
    }

    public byte getEncryptStatus() {
        return mEncryptStatus;
    }

    public void setEncryptStatus(byte encryptStatus) {
        mEncryptStatus = encryptStatus;
    }

    public int getOrgLength() {
        return mOrgLength;
    }

    public void setOrgLength(int orgLength) {
        mOrgLength = orgLength;
    }

    public int getEncLength() {
        return mEncLength;
    }

    public void setEncLength(int encLength) {
        mEncLength = encLength;
    }

    public int getHeaderLength() {
        return mHeaderLength;
    }
}
