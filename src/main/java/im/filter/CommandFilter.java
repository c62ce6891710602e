/*
 * Accepts a packet when its header command equals the configured command, ignoring case; a null or
 * empty command matches no packet.
 */
package im.filter;

import android.text.TextUtils;

import com.fenvolin.lib.im.packet.Packet;

public class CommandFilter implements PacketFilter {
    private String cmd = null;

    public CommandFilter(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public boolean matches(Packet packet) {
        return !TextUtils.isEmpty(cmd) && cmd.equalsIgnoreCase(packet.mCmdOfPBHeader);
    }
}
