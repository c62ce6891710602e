// Stand-in for the maker's user-group library (com.jalnelix.android.wdb.business.common.usergroup): a plain
// stand-in; whether this device counts as new comes from system property im.newDevice.
package com.jalnelix.android.wdb.business.common.usergroup;

public class UserGroupManager {
    public static final class Manager {
        public static boolean isNewDevice() {
            return Boolean.parseBoolean(System.getProperty("im.newDevice", "false"));
        }
    }
}
