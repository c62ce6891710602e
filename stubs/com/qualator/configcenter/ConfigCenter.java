// Stand-in for the maker's remote config (com.qualator.configcenter): a config value is the system property
// "config.<key>", as JSON for types other than String.
package com.qualator.configcenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public Object getConfigSync(Context context, String key, Class<?> type) {
        String value = System.getProperty("config." + key);
        if (value == null || type == String.class) {
            return value;
        }
        return JSON.parseObject(value, type);
    }
}
