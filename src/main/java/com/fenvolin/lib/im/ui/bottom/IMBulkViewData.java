package com.fenvolin.lib.im.ui.bottom;

import android.os.Bundle;

import com.fenvolin.lib.im.IMMessage;

import java.util.List;

/**
 * What a "+" panel item hands back to the chat: messages to send and/or extra data by bulk type.
 */
public class IMBulkViewData {
    public Bundle bundle;
    public List<IMMessage> messageList;
}
