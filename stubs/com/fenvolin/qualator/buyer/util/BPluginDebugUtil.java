// Stand-in for the host app's debug switch (com.fenvolin.qualator.buyer.util): debug build or not, from system property im.debug.
package com.fenvolin.qualator.buyer.util;

public class BPluginDebugUtil {
    public static boolean isDebug() {
        return Boolean.parseBoolean(System.getProperty("im.debug", "false"));
    }
}
