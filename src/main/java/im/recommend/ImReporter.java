/*
 * Sends analytics events through IMReportManager. The generic click and exposure reports take a
 * caller-supplied SPM path, app id and optional parameters, while reportGlikeExpose builds its
 * parameter map from a recommended item and reports under fixed identifiers. Click reports use
 * event code "2201" and exposure reports use "2101". The item exposure report also uses "2201".
 */
package im.recommend;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMReportManager;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

import java.util.HashMap;
import java.util.Map;

public class ImReporter {
    private static final String BUSINESS_ID = "284";

    /**
     * Reports the exposure of one recommended item with a fixed path and app id; the item must be
     * non-null because buildReportParams reads its fields directly.
     */
    public static void reportGlikeExpose(RecommendItemModel item) {
        Map<String, String> reportParam = buildReportParams(item);

        IMReportManager.getInstance().simpleReport("2201",
                "a68b3f.list.glike_expose.0",
                "au2a3g.c2evz9qt.0.0",
                reportParam);
    }

    public static void reportClick(String spmPath, String spmAppId, Map<String, String> spmBdata) {
        // A null or empty map selects the three-argument report, so no empty parameter set is
        // sent.
        if (spmBdata == null || spmBdata.isEmpty()) {
            IMReportManager.getInstance().simpleReport("2201",
                    spmPath,
                    spmAppId);
            return;
        }
        IMReportManager.getInstance().simpleReport("2201",
                spmPath,
                spmAppId,
                spmBdata);
    }

    public static void reportExpose(String spmPath, String spmAppId, Map<String, String> spmBdata) {
        if (spmBdata == null || spmBdata.isEmpty()) {
            IMReportManager.getInstance().simpleReport("2101",
                    spmPath,
                    spmAppId);
            return;
        }
        IMReportManager.getInstance().simpleReport("2101",
                spmPath,
                spmAppId,
                spmBdata);
    }

    /**
     * The item type decides the first key: viewType 1 adds "clustername" from itemName, and any
     * other type adds "adsk"; each optional value is added only when non-empty.
     */
    private static Map<String, String> buildReportParams(RecommendItemModel item) {
        String clusterName = item.itemName;
        String itemId = item.itemId;
        String sellerId = item.sellerId;
        String adsk = item.adsk;
        String spoor = item.spoor;
        int viewType = item.viewType;
        Map<String, String> reportParam = new HashMap<>();
        if (viewType == 1) {
            if (!TextUtils.isEmpty(clusterName)) {
                reportParam.put("clustername", clusterName);
            }
        } else {
            if (!TextUtils.isEmpty(adsk))
                reportParam.put("adsk", adsk);
        }

        if (!TextUtils.isEmpty(itemId)) {
            // The item id and seller id are each written under two key spellings, snake_case and
            // camelCase.
            reportParam.put("item_id", itemId);
            reportParam.put("itemId", itemId);
        }

        if (!TextUtils.isEmpty(sellerId)) {
            reportParam.put("shop_id", sellerId);
            reportParam.put("shopId", sellerId);
        }
        // spoor is put even when null or empty, unlike the fields above; source, business_id and
        // viewType are always added, so the map is never empty.
        reportParam.put("spoor", spoor);
        reportParam.put("source", "wd_message_glike");
        reportParam.put("business_id", BUSINESS_ID);
        reportParam.put("viewType", String.valueOf(viewType));
        return reportParam;
    }
}
