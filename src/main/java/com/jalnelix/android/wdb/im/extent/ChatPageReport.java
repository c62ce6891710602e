/*
 * Extends the default page report so that, after the base page-enter report, the chat's shop and
 * conversation identifiers are pushed as page properties. The values come from the ChatFragment's
 * arguments and the contact lookup in IMContactManager.
 */
package com.jalnelix.android.wdb.im.extent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.extension.common.CommonDefaultReport;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;
import java.util.Map;

public class ChatPageReport extends CommonDefaultReport {

    @Override
    public void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> pageArgs) {
        super.doReportWithPageTimeEnter(fragment, pageArgs);
        addChatProperties(fragment);
    }

    // 将聊天对象的店铺与会话信息写入页面埋点属性
    private void addChatProperties(Fragment fragment) {
        if (fragment instanceof ChatFragment) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                // Missing arguments fall back to id 0 and chat type 0, which takes the single-chat
                // branch.
                long toChatId = bundle.getLong("key_to_userid", 0L);
                int chatType = bundle.getInt("key_chat_type", 0);
                Map<String, String> map = new HashMap<>(3);
                // Type 0 looks up a single contact and uses its shop id; type 1 looks up a group
                // and uses its owner's shop. Any other type, or a failed lookup, leaves the map
                // empty, and the empty map is still passed to updatePageProperties.
                if (chatType == 0) {
                    IMChatContact imChatContact = (IMChatContact) IMContactManager.getContact(toChatId, 0);
                    if (imChatContact != null) {
                        map.put("shopId", imChatContact.mSid);
                        map.put("groupId", String.valueOf(toChatId));
                        map.put("isGroup", "0");
                    }
                } else if (chatType == 1) {
                    IMChatGroupInfo imChatGroupInfo = (IMChatGroupInfo) IMContactManager.getContact(toChatId, 1);
                    if (imChatGroupInfo != null) {
                        map.put("shopId", imChatGroupInfo.ownerShopId);
                        map.put("groupId", String.valueOf(toChatId));
                        map.put("isGroup", "1"); //是群聊
                    }
                }
                WDUT.updatePageProperties(map);
            }
        }
    }
}
