/*
 * Nests two list levels: dataList holds EmergencyTip1 groups, and each group holds its own
 * dataList of EmergencyTip2 items. Each item pairs a render image with a redirect URL.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;
import java.util.List;

public class RootEmergencyTip implements Serializable {
    public List<EmergencyTip1> dataList;

    public static class EmergencyTip1 implements Serializable {
        public List<EmergencyTip2> dataList;
    }

    public static class EmergencyTip2 implements Serializable {
        public String renderImage;
        public String redirectUrl;
    }
}
