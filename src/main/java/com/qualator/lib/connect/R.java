package com.qualator.lib.connect;

/**
 * 对libConnect资源的映射
 *
 */
public final class R {
    private R() {
    };

    public static final class string {
        private string() {
        };

        public static final int app_name = 0x52090001;
    }
}
