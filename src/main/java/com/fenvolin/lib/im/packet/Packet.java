package com.fenvolin.lib.im.packet;

import com.fenvolin.lib.im.wire.CProtocolClientReq;
import com.fenvolin.lib.im.wire.CProtocolServerResp;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

/**
 * 数据包: one TCP frame, the 28-byte {@link IMHeader} followed by a plain body. A packet sent by
 * the client carries a CProtocolClientReq body, a received one a CProtocolServerResp body; the
 * connect process encrypts and decrypts the body on the wire.
 */
public class Packet {

    private static final AtomicInteger sPacketNum = new AtomicInteger(0);

    /** header cmd (IMPacketConstants.HeaderCmd) */
    public int mCmdOfCsHeader = IMPacketConstants.HeaderCmd.HEADER_CMD_COMMON;
    public byte mConnectStatus = IMPacketConstants.PacketConstants.CONNECT_STATUS_OK;
    /** protocol group: user, msg, follow, custom-service, group */
    public String mCmdOfPBHeader;
    public String mSubCmd;
    /** sequence number, echoed by the reply; 0 in server pushes */
    public int mPacketNum;
    /** Wire-encoded request or response message */
    public ByteString mContent;
    public long mUid;
    public int mPacketType;
    public boolean mCustomOfflineSend;
    public boolean mShouldWaitConnection;
    public int mTimeout = 10000;
    public int mRetryTimes;
    /** reply code (0 ok) and message, from the server envelope */
    public int mRespCode;
    public String mRespMsg;

    public Packet() {
        int num = sPacketNum.incrementAndGet();
        if (num <= 0) {
            sPacketNum.set(1);
            num = 1;
        }
        mPacketNum = num;
    }

    public byte[] getBytes() {
        byte[] body = new CProtocolClientReq.Builder()
                .cmd(mCmdOfPBHeader)
                .sub_cmd(mSubCmd)
                .seq(mPacketNum)
                .uid(mUid)
                .version(IMPacketConstants.PROTO_VERSION)
                .protocol_content(mContent)
                .build().encode();
        IMHeader header = new IMHeader((short) mCmdOfCsHeader);
        header.setConnectStatus(mConnectStatus);
        header.setEncryptStatus(IMHeader.SYM_METHOD_NONE);
        header.setOrgLength(body.length);
        header.setEncLength(body.length);
        byte[] head = header.encode().array();
        byte[] frame = new byte[head.length + body.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        return frame;
    }

    public void setBytes(byte[] data) throws IOException {
        if (data == null || data.length < IMPacketConstants.HEADER_LENGTH) {
            throw new IOException("packet shorter than header");
        }
        DataBuffer buf = new DataBuffer(IMPacketConstants.HEADER_LENGTH);
        buf.writeBytes(Arrays.copyOf(data, IMPacketConstants.HEADER_LENGTH));
        IMHeader header = new IMHeader(buf);
        mCmdOfCsHeader = header.getCmd();
        mConnectStatus = header.getConnectStatus();
        int length = data.length - IMPacketConstants.HEADER_LENGTH;
        if (length <= 0) {
            return;
        }
        CProtocolServerResp resp = CProtocolServerResp.ADAPTER.decode(
                ByteString.of(data, IMPacketConstants.HEADER_LENGTH, length));
        mCmdOfPBHeader = resp.cmd;
        mSubCmd = resp.sub_cmd;
        mPacketNum = resp.seq == null ? 0 : resp.seq;
        mRespCode = resp.code == null ? 0 : resp.code;
        mRespMsg = resp.msg;
        mContent = resp.protocol_content;
    }

    @Override
    public String toString() {
        return "cs:" + mCmdOfCsHeader + " " + mCmdOfPBHeader + ":" + mSubCmd + " num:" + mPacketNum
                + (mRespCode != 0 ? " code:" + mRespCode + " " + mRespMsg : "");
    }
}
