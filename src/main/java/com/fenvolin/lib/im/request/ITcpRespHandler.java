/*
 * Adds to the shared callback a step that decodes a TCP packet into the result type.
 */
package com.fenvolin.lib.im.request;

import com.fenvolin.lib.im.packet.Packet;

public interface ITcpRespHandler<T> extends IRespCallback<T> {
    T parsePacket(Packet packet);
}
