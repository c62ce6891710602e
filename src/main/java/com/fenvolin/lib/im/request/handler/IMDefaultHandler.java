/*
 * No-op handler for both HTTP and TCP requests: parsing returns the input unchanged, either the
 * JSONObject or the Packet, and every callback method ignores its argument.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.ITcpRespHandler;

import org.json.JSONObject;

public class IMDefaultHandler implements IHttpRespHandler<Object>, ITcpRespHandler<Object> {

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public Object parseJson(JSONObject jsonObj) {
        return jsonObj;
    }

    @Override
    public Object parsePacket(Packet packet) {
        return packet;
    }
}
