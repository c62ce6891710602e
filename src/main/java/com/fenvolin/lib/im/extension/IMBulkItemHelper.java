package com.fenvolin.lib.im.extension;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.common.chatbulk.IMCameraBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCustomerEvaluateBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMGroupBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMImageBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMSendOrderBulkItem;
import com.fenvolin.lib.im.request.http.bean.ExtenedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "+"面板项：配置注册的项(没有时用库自带的项)，以及按服务端下发的功能项类型生成的项。
 */
public class IMBulkItemHelper {

    public static List<IMBulkItem> getDefaultBulkList(int chatType) {
        List<IMBulkItem> registered = ExtensionConfigManager.getInstance().getBulkItemList();
        List<IMBulkItem> items = new ArrayList<>();
        for (IMBulkItem item : registered != null ? registered : libraryItems()) {
            if (item.isSupport(chatType, 0, 0)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 服务端下发的功能项转为面板项：同类型的注册项优先，其次库自带的项；不认识的类型跳过。
     *
     * @param useNewFlag 为true时按newFlag显示红点
     */
    public static List<IMBulkItem> filterBulkItemList(List<ExtenedItem> extendItems, boolean useNewFlag) {
        List<IMBulkItem> items = new ArrayList<>();
        if (extendItems == null) {
            return items;
        }
        List<IMBulkItem> registered = ExtensionConfigManager.getInstance().getBulkItemList();
        for (ExtenedItem extendItem : extendItems) {
            int type;
            try {
                type = Integer.parseInt(extendItem.type);
            } catch (Exception e) {
                continue;
            }
            IMBulkItem item = find(registered, type);
            if (item == null) {
                item = find(libraryItems(), type);
            }
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(extendItem.name)) {
                item.mTagName = extendItem.name;
            }
            item.showTips = extendItem.showPrompt;
            item.tipsContent = extendItem.prompt;
            if (useNewFlag) {
                item.mIsShowRedTag = "1".equals(extendItem.newFlag) || "true".equals(extendItem.newFlag);
            }
            items.add(item);
        }
        return items;
    }

    private static IMBulkItem find(List<IMBulkItem> items, int type) {
        if (items != null) {
            for (IMBulkItem item : items) {
                if (item.mBulkType == type) {
                    return item;
                }
            }
        }
        return null;
    }

    private static List<IMBulkItem> libraryItems() {
        List<IMBulkItem> items = new ArrayList<>();
        items.add(new IMImageBulkItem());
        items.add(new IMCameraBulkItem());
        items.add(new IMGroupBulkItem());
        items.add(new IMCustomerEvaluateBulkItem());
        items.add(new IMSendOrderBulkItem());
        return items;
    }
}
