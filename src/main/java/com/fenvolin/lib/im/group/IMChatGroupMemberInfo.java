/*
 * Describes one member of one group as a contact. It adds the group id, role, group nickname,
 * status and shop fields. getName prefers the group nickname, then mName, and copyFrom copies the
 * member fields only when the source is also a member.
 */
package com.fenvolin.lib.im.group;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;

public class IMChatGroupMemberInfo extends IMContact {
    /**
     * Values for mIdentity.
     */
    public static class IMGroupIdentity {
        public static final int GROUP_MEMBER_NORMAL = 0;
        public static final int GROUP_MEMBER_CREATOR = 1;
        public static final int GROUP_MEMBER_ADMIN = 2;
    }

    public String shopId;
    public long gid;
    public String sid;
    public int mIdentity;
    public boolean isInnerGroup;
    public String mGroupNickName;

    public boolean isOffical;
    /** 0 = left the group */
    public int mMemberStatus;

    /**
     * The uin becomes the contact's id. New members start as normal members of an inner,
     * non-official group.
     */
    public IMChatGroupMemberInfo(long gid,long uin) {
        super(uin);

        this.gid = gid;
        this.mIdentity = 0;
        this.isInnerGroup = true;
        isOffical = false;
    }

    /**
     * Never returns null; both empty strings and nulls fall through to the next choice.
     */
    @Override
    public String getName() {
        if (!TextUtils.isEmpty(mGroupNickName)) {
            return mGroupNickName;
        } else if (!TextUtils.isEmpty(mName)) {
            return mName;
        } else {
            return "";
        }
    }

   @Override
   public void copyFrom(IMContact other) {
       super.copyFrom(other);

       // From a plain IMContact only the base fields are copied.
       if (other instanceof IMChatGroupMemberInfo) {
           IMChatGroupMemberInfo info = (IMChatGroupMemberInfo) other;
           this.gid = info.gid;
           this.sid = info.sid;
           this.shopId = info.shopId;
           this.mIdentity = info.mIdentity;
           this.isInnerGroup = info.isInnerGroup;
           this.mGroupNickName= info.mGroupNickName;
           this.isOffical = info.isOffical;
           this.mMemberStatus = info.mMemberStatus;
       }
   }
}
