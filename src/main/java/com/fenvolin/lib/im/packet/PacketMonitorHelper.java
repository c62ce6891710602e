/*
 * Measures round-trip time per packet: markPacketSend stores the start time under the packet
 * number, and markPacketReceived removes that entry and logs the elapsed milliseconds with the
 * group and operation names.
 */
package com.fenvolin.lib.im.packet;

import android.os.SystemClock;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 计算发包耗时
 */
public class PacketMonitorHelper {

    private static Logger logger = IMUtils.getDefaultLogger();
    private static final Map<Integer, PacketInfo> packetInfoMap = new HashMap<Integer, PacketInfo>();

    private PacketMonitorHelper(){}

    public static void markPacketSend(Packet packet) {
        PacketInfo packetInfo = new PacketInfo();
        packetInfo.packetNum = packet.mPacketNum;
        packetInfo.cmd = packet.mCmdOfPBHeader + ":" + packet.mSubCmd;
        // elapsedRealtime is monotonic, so changing the wall clock does not skew the measured
        // time.
        packetInfo.startTime = SystemClock.elapsedRealtime();
        // A second send with the same packet number replaces the earlier start time.
        packetInfoMap.put(packet.mPacketNum, packetInfo);
    }

    public static void markPacketReceived(Packet packet) {
        PacketInfo packetInfo = packetInfoMap.get(packet.mPacketNum);
        // A reply with no recorded send is ignored.
        if (packetInfo != null) {
            packetInfoMap.remove(packet.mPacketNum);
            logger.v("[time monitor]-send packet(" + packetInfo.cmd + "|" + packetInfo.packetNum + ") spent time:" + (SystemClock.elapsedRealtime() - packetInfo.startTime));
        }
    }

    private final static class PacketInfo {
        public int packetNum;
        public String cmd;
        public long startTime;
    }
}
