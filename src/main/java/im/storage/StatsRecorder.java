package im.storage;

import com.fenvolin.lib.im.db.creator.IMDBCreator;

/**
 * Keeps a named value in the signed-in user's IM config table, where IMDBCreator.getConfig reads it.
 */
public class StatsRecorder {
    public static void put(String key, String value) {
        IMDBCreator.updateConfig(key, value);
    }
}
