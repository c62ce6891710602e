// Stand-in for the host app's log helper (com.fenvolin.qualator.buyer.util): the app's Logger.
package com.fenvolin.qualator.buyer.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public class LogUtil {
    public static Logger getLogger() {
        return LoggerFactory.getLogger("buyer");
    }
}
