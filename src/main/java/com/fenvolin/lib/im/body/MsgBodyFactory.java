/*
 * Builds a message content object. Non-empty text first goes through IMUtils.fromHtml, and the raw
 * text is kept if that throws; ExtensionConfigManager then picks the content type by msgType and
 * subType.
 */
package com.fenvolin.lib.im.body;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.Map;

public class MsgBodyFactory {

    public static AbsMsgContent createMsgBody(int msgType, int subType, String content, Map<String, Object> attributes) {
        // The shorter overload passes null header attributes.
        return createMsgBody(msgType, subType, content, attributes, null);
    }

    public static AbsMsgContent createMsgBody(int msgType, int subType, String content, Map<String, Object> attributes, Map<String, Object> headerAttributes) {
        // Null or empty content skips conversion and is passed on unchanged.
        if(!TextUtils.isEmpty(content)){
            try{
                content = IMUtils.fromHtml(content);
            }catch (Exception e){
                IMUtils.getDefaultLogger().w("createMsgBody fail:"+e.getMessage());
            }
        }
        return ExtensionConfigManager.getInstance().getMsgContent(msgType, subType, content, attributes, headerAttributes);
    }
}
