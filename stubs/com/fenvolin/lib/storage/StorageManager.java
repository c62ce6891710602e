// Stand-in for the maker's storage library (com.fenvolin.lib.storage): named SharedPreferences.
package com.fenvolin.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /** The last flag asks the library for its process-safe store; one process runs here, so plain preferences serve. */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean multiProcess) {
        return context.getSharedPreferences(name, mode);
    }
}
