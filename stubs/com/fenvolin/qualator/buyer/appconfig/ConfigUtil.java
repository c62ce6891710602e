// Stand-in for the host app's remote config (com.fenvolin.qualator.buyer.appconfig): a config is the JSON in system property "config.<key>".
package com.fenvolin.qualator.buyer.appconfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {
    public static JSONObject getConfig(String key) {
        String json = System.getProperty("config." + key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
