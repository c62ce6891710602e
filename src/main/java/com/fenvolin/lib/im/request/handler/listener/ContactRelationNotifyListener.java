/*
 * Applies a server notice that pins or unpins a contact's conversation in the locally cached
 * recent-contact list. The payload's friend_type picks the lookup kind: 0 for the two chat types
 * and 1 for groups. Its op_type picks the new top status. The contact is then written back and
 * conversation listeners are told. When no cached contact matches, the method returns before any
 * write or notification.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.IMRecentContactManager;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationNotify;

import java.io.IOException;

public class ContactRelationNotifyListener implements PacketListener{


    private static final int OP_TOP_CHAT_UNFRIEND = 0;	//新聊天非朋友置顶操作type
    private static final int OP_TOP_CHAT_FRIEND =1 ;		//新聊天朋友设置置顶操作type
    private static final int OP_TOP_GROUP_FRIEND = 2;	//群聊小组设置置顶操作type
    private static final int OP_TYPE_TOP = 1;			//置顶操作
    private static final int OP_TYPE_UNTOP = 2;			//取消置顶操作

    @Override
    public void processPacket(Packet packet) throws IOException {
        // Wire decoding of the raw content; a malformed body surfaces as the IOException this
        // method declares.
        CFollowSetContactRelationNotify contactRelation = CFollowSetContactRelationNotify.ADAPTER.decode(packet.mContent);

        long uid = IMUtils.convertLong(contactRelation.uid);
        int type = IMUtils.convertInteger(contactRelation.op_type);
        int friend_type = IMUtils.convertInteger(contactRelation.friend_type);
        // Only friend_type 0 and 1 (chat) and 2 (group) are handled; any other value leaves local
        // state untouched.
        if(OP_TOP_CHAT_FRIEND == friend_type || OP_TOP_CHAT_UNFRIEND == friend_type){//设置或者取消聊天好友置顶
            // Chat entries are looked up with kind 0, so friend_type 0 or 1 with uid 42 both read
            // the kind-0 entry for 42.
            IMRecentContact item = IMRecentContactManager.getRecentContact(uid, 0);
            if(item == null){
                return;
            }

            // An op_type other than 1 or 2 leaves the status unchanged, but the entry is still
            // saved and listeners still notified below.
            if(OP_TYPE_TOP == type){
                item.changeTopStatus(1);
            }else if(OP_TYPE_UNTOP == type){
                item.changeTopStatus(0);
            }

            IMRecentContactManager.addOrUpdateRecentContact(item);
            IMConversationManager.notifyConversationChange();

        }else if(OP_TOP_GROUP_FRIEND == friend_type){//设置或者取消小组置顶
            // Groups use kind 1, so the same uid is matched against group entries rather than chat
            // entries.
            IMRecentContact item = IMRecentContactManager.getRecentContact(uid, 1);
            if(item == null){
                return;
            }

            if(OP_TYPE_TOP == type){
                item.changeTopStatus(1);
            }else if(OP_TYPE_UNTOP == type){
                item.changeTopStatus(0);
            }

            IMRecentContactManager.addOrUpdateRecentContact(item);
            IMConversationManager.notifyConversationChange();

        }
    }
}
