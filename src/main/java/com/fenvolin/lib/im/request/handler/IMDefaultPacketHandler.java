/*
 * TCP handler that passes each packet through transformPacket, which returns its input by default,
 * and then delivers the result to onPacketSuccess.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;

/**
 * 默认Packet处理器
 */

public class IMDefaultPacketHandler implements ITcpRespHandler {

    @Override
    public Object parsePacket(Packet packet) {
         return transformPacket(packet);
    }

    @Override
    public void onSuccess(Object packet) {
        // The cast holds because transformPacket is declared to return a Packet.
        onPacketSuccess((Packet) packet);
    }

    @Override
    public void onError(int err, String msg) {
    }

    @Override
    public void onProgress(int progress) {

    }

    //======================= public methods ===================================

    public Packet transformPacket(Packet packet) {
        return packet;
    }

    public void onPacketSuccess(Packet packet) {

    }

}
