/*
 * After the base page-enter report, tags a chat page with shop and conversation properties. For a
 * ChatFragment it reads the peer id and chat type from the fragment arguments. It then looks the
 * peer up as a single contact (type 0) or a group (type 1) and passes shopId, groupId and an
 * isGroup flag to WDUT.updatePageProperties.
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

public class IMAppReport extends CommonDefaultReport {
    @Override
    public void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> endPageProprities) {
        super.doReportWithPageTimeEnter(fragment, endPageProprities);
        // Runs after super, so these properties are set once the base report has been made.
        updatePagePros(fragment);
    }

    private void updatePagePros(Fragment imFragment) {
        if (imFragment instanceof ChatFragment) {
            Bundle bundle = imFragment.getArguments();
            if (bundle != null) {
                // Missing arguments default to id 0 and chat type 0, which takes the
                // single-contact branch.
                long mToUid = bundle.getLong("key_to_userid", 0L);
                int mChatType = bundle.getInt("key_chat_type", 0);
                Map<String, String> pageAdditionalProp = new HashMap<String, String>(3);
                if (mChatType == 0) {
                    IMChatContact imChatContact = (IMChatContact) IMContactManager.getContact(mToUid, 0);
                    // When the lookup returns null, or the type is neither 0 nor 1, an empty map
                    // is still passed on.
                    if (imChatContact != null) {
                        String shopId = imChatContact.mSid;
                        pageAdditionalProp.put("shopId", shopId);
                        // groupId carries the peer id in both branches; isGroup tells them apart.
                        pageAdditionalProp.put("groupId", String.valueOf(mToUid));
                        pageAdditionalProp.put("isGroup", "0");
                    }
                }else if(mChatType == 1) {
                    IMChatGroupInfo imChatDiscussGroupInfo = (IMChatGroupInfo) IMContactManager.
                            getContact(mToUid, 1);
                    if(imChatDiscussGroupInfo != null) {
                        String shopId = imChatDiscussGroupInfo.ownerShopId;
                        pageAdditionalProp.put("shopId", shopId);
                        pageAdditionalProp.put("groupId", String.valueOf(mToUid));
                        pageAdditionalProp.put("isGroup","1");
                    }
                }
                WDUT.updatePageProperties(pageAdditionalProp);
            }
        }
    }
}
