/*
 * Combines filters with AND: a packet matches only if each stored filter accepts it, and checking
 * stops at the first filter that rejects it.
 */
package im.filter;

import com.fenvolin.lib.im.packet.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合过滤器，由一个或以上过滤器组成
 */

public class CompositeFilter implements PacketFilter {
    private List<PacketFilter> filters = new ArrayList<>();

    public CompositeFilter(PacketFilter... filterlist) {
        if (filterlist != null) {
            for (int i = 0; i < filterlist.length; i++) {
                PacketFilter filter = filterlist[i];
                // Null entries are skipped, so they neither match nor block.
                if (filter == null) {
                    continue;
                }
                filters.add(filter);
            }
        }
    }

    @Override
    public boolean matches(Packet packet) {
        boolean ret;
        for (int i = 0; i < filters.size(); i++) {
            ret = filters.get(i).matches(packet);
            if (!ret) {
                return false;
            }
        }
        // With no stored filters the loop never runs, so every packet matches.
        return true;
    }
}
