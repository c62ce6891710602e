// Stand-in for the maker's business tools (com.jalnelix.android.wdb.business.tool): app context, screen size, dp.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;

import com.fenvolin.Globals;

public class AppUtil {
    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static Context getAppContext() {
        return Globals.getApplication();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
