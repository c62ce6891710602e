/*
 * Decodes a customer-service hang-full notice from the packet content and reads its data string
 * into a local.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.wire.customservice.CCSHangFullNotify;

import java.io.IOException;

public class CustomSerHangFullListener implements PacketListener{

    @Override
    public void processPacket(Packet packet) throws IOException {
        // A body that cannot be decoded ends the call with the declared IOException.
        CCSHangFullNotify body = CCSHangFullNotify.ADAPTER.decode(packet.mContent);
        String hangInfo = body.data;
    }
}
