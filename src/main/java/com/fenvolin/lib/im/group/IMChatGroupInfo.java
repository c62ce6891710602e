/*
 * Models a group as a contact, adding the notice, nickname, read position, membership and group
 * status flags, members keyed by uin, and a list of portrait URLs. The portrait list goes to and
 * from a JSON array string and falls back to mHeadUrl when empty. copyFrom makes new member
 * objects, but the portrait list is shared with the source.
 */
package com.fenvolin.lib.im.group;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class IMChatGroupInfo extends IMContact {

    public String mGroupNotice;
    public int mGroupNoticeTop;
    public String mGroupExtension;
    public String mGroupNickName;

    public String lastMessageSenderUserName;
    public long lastReadMessageId;
    public int identity;
    public int memberStatus;
    public int groupStatus;
    public int groupType;
    public String ownerShopId;
    public String atMessage;
    public int memberCount;

    /**
     * Members may be read and written from several threads. ConcurrentHashMap rejects null keys
     * and values.
     */
    public Map<Long, IMChatGroupMemberInfo> mGroupMemberMap = new ConcurrentHashMap<>();
    private ArrayList<String> mPortraitList;
    public boolean mNeedCheckLoadHistory;
    /**
     * initInnerRadMsgId snapshots lastReadMessageId here. setLastReadMessageId later leaves this
     * snapshot unchanged.
     */
    public long innerlastReadMsgId;

    public boolean isNeedCheckLoadHistory() {
        return mNeedCheckLoadHistory;
    }

    public void setNeedCheckLoadHistory(boolean needCheckLoadHistory) {
        mNeedCheckLoadHistory = needCheckLoadHistory;
    }

    public void initInnerRadMsgId() {
        innerlastReadMsgId = lastReadMessageId;
    }

    public void setLastReadMessageId(long lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    /**
     * Status and identity start at 0. isExitGroup and isDisband only report true once they become
     * 1.
     */
    public IMChatGroupInfo(long gid) {
        super(gid);
        this.identity = 0;
        this.memberStatus = 0;
        this.groupStatus = 0;
    }

    public boolean isExitGroup() {
        return this.memberStatus == 1;
    }

    public boolean isDisband() {
        return this.groupStatus == 1;
    }

    /**
     * Null or empty input keeps the previous list. A non-empty list is kept by reference, not
     * copied.
     */
    public void setGroupPortrait(ArrayList<String> portraitList) {
        if (portraitList == null || portraitList.isEmpty()) {
            return;
        }
        mPortraitList = portraitList;
    }

    /**
     * With no portraits, a new one-element list holding mHeadUrl (possibly null) is returned.
     * Otherwise the caller gets the held list itself, so changes to it change this object.
     */
    public ArrayList<String> getGroupPortrait() {
        if (mPortraitList == null || mPortraitList.isEmpty()) {
            ArrayList<String> tempList = new ArrayList<String>();
            tempList.add(mHeadUrl);
            return tempList;
        } else {
            return mPortraitList;
        }
    }

    /**
     * JSON that fails to parse, or whose array is empty, leaves the list as [mHeadUrl]. If a later
     * element fails to read, the URLs read before it are kept.
     */
    public void parseGroupPortrait(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        ArrayList<String> portraitList = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                portraitList.add(array.getString(i));
            }
        } catch (JSONException e) {
        }

        if (portraitList.isEmpty()) {
            portraitList.add(mHeadUrl);
        }
        if (!portraitList.isEmpty()) {
            mPortraitList = portraitList;
        }
    }

    /**
     * Returns "" when there are no portraits. parseGroupPortrait ignores "", so that round trip
     * leaves the list unchanged.
     */
    public String groupPoraitToJson() {
        if (mPortraitList == null || mPortraitList.isEmpty()) {
            return "";
        }

        JSONArray array = new JSONArray();
        for (String portrait: mPortraitList) {
            array.put(portrait);
        }
        return array.toString();
    }

    /**
     * Members from the source are added or overwritten, but members only in this map stay. Each
     * copy is made with this.mId as gid, then the member's copyFrom overwrites gid with the source
     * member's value.
     */
    @Override
    public void copyFrom(IMContact other) {
        super.copyFrom(other);
        if (other instanceof IMChatGroupInfo) {
            IMChatGroupInfo info = (IMChatGroupInfo) other;

            this.mGroupNotice = info.mGroupNotice;
            this.mGroupNoticeTop = info.mGroupNoticeTop;
            this.mGroupExtension = info.mGroupExtension;
            this.mGroupNickName = info.mGroupNickName;

            this.lastMessageSenderUserName = info.lastMessageSenderUserName;
            this.lastReadMessageId = info.lastReadMessageId;
            this.identity = info.identity;
            this.memberStatus = info.memberStatus;
            this.groupStatus = info.groupStatus;
            this.groupType = info.groupType;
            this.atMessage = info.atMessage;
            this.memberCount = info.memberCount;
            mPortraitList = info.mPortraitList;
            if (!info.mGroupMemberMap.isEmpty()) {
                for (long memberUin : info.mGroupMemberMap.keySet()) {
                    IMChatGroupMemberInfo memberInfo = new IMChatGroupMemberInfo(this.mId, memberUin);
                    memberInfo.copyFrom(info.mGroupMemberMap.get(memberUin));
                    mGroupMemberMap.put(memberUin, memberInfo);
                }
            }
            ownerShopId = info.ownerShopId;
        }
    }

    @Override
    public int getContactType() {
        return 3;
    }


}
