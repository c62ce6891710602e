/*
 * Accepts a packet when its mSubCmd equals the configured sub-command, ignoring case; a null or
 * empty sub-command matches no packet.
 */
package im.filter;

import android.text.TextUtils;

import com.fenvolin.lib.im.packet.Packet;

public class SubCmdFilter implements PacketFilter {
    private String subCmd = null;

    public SubCmdFilter(String subCmd) {
        this.subCmd = subCmd;
    }

    @Override
    public boolean matches(Packet packet) {
        return !TextUtils.isEmpty(subCmd) && subCmd.equalsIgnoreCase(packet.mSubCmd);
    }
}
