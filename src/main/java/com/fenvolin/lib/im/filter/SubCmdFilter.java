/*
 * Accepts a packet when its sub-command string equals the configured one, ignoring case; a null or
 * empty configured sub-command rejects every packet.
 */
package com.fenvolin.lib.im.filter;

import android.text.TextUtils;

import com.fenvolin.lib.im.packet.Packet;

public class SubCmdFilter implements PacketFilter {
    private String mSubCmd;

    public SubCmdFilter(String subCmd) {
        mSubCmd = subCmd;
    }

    @Override
    public boolean accept(Packet packet) {
        if (!TextUtils.isEmpty(mSubCmd)) {
            return mSubCmd.equalsIgnoreCase(packet.mSubCmd);
        }
        return false;
    }
}
