/*
 * Decodes the set-contact-relation TCP response into an integer status and routes it. Status 1
 * calls onSetTopSuccess, and anything else calls onError with the status and the server's reason.
 * parseResponse stores status and reason in public fields, so onStatusResult must follow it on the
 * same instance for reason to be filled.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationResp;

import java.io.IOException;

/**
 * 设置置顶联系人处理器
 */
public class SetTopContactHandler implements ITcpRespHandler {

    /**
     * Starts empty and is written only by a successful decode, so after a failed decode onError
     * receives -1 with the earlier reason.
     */
    public String reason = "";
    public int status;

    @Override
    public Object parsePacket(Packet packet) {
        return parseResponse(packet);
    }

    @Override
    public void onSuccess(Object params) {
        onStatusResult((Integer) params);
    }

    @Override
    public void onError(int err, String msg) {
    }

    @Override
    public void onProgress(int progress) {

    }

    //========================= protected methods ==============================

    protected void onSetTopSuccess() {

    }

    //========================= public methods =================================

    public Integer parseResponse(Packet packet) {
        try {
            CFollowSetContactRelationResp resp =
                    CFollowSetContactRelationResp.ADAPTER.decode(packet.mContent);

            // Both fields are written before the return, so the instance keeps the last decoded
            // status.
            status = IMUtils.convertInteger(resp.status);
            reason = resp.reason;
        } catch (IOException e) {
            IMLog.logError("SetTopContactHandler parsePacket fail:" + e.getMessage());
            // Returns -1 without touching status; onStatusResult then calls onError(-1, reason).
            return -1;
        }

        return status;
    }

    public void onStatusResult(Integer params) {
        // Comparing the Integer with an int unboxes it, so a null params throws
        // NullPointerException.
        if (params == 1) {
            onSetTopSuccess();
        } else {
            // onError is empty here, so a subclass sees failures only by overriding it.
            onError(params, reason);
        }
    }

}
