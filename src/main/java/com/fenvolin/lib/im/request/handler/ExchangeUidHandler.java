/*
 * Decodes a UID-exchange TCP response into a Long uid and passes it to onUidLoaded. parsePacket
 * calls decodeUid, and onSuccess casts the parsed value back to Long.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDResp;

import java.io.IOException;

/**
 * 转换Uid处理器
 */
public class ExchangeUidHandler implements ITcpRespHandler {

    @Override
    public Object parsePacket(Packet packet) {
        return parseUid(packet);
    }

    @Override
    public void onSuccess(Object uid) {
        // onUidLoaded takes a Long, so no unboxing happens here.
        onUidLoaded((Long) uid);
    }

    @Override
    public void onError(int err, String msg) {

    }

    @Override
    public void onProgress(int progress) {

    }

    //======================== public methods ==================================

    public void onUidLoaded(Long uid) {

    }

    /**
     * Declared final so subclasses override only onUidLoaded.
     */
    public final Long parseUid(Packet packet) {
        return decodeUid(packet);
    }

    //======================== private methods =================================

    private Long decodeUid(Packet packet) {
        try {
            // The uid field goes through IMUtils.convertLong before it is returned.
            return IMUtils.convertLong(CUserExchangeUIDResp.ADAPTER.decode(packet.mContent).uid);
        } catch (IOException e) {
            IMLog.logException("parse get contact info error", e);
        }
        // A decode failure is logged and yields 0L, the same value a response carrying uid 0
        // produces.
        return 0l;
    }

}
