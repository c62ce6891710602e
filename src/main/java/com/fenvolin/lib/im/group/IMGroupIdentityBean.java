/*
 * Pairs a group member's user ID with an integer identity code in public mutable fields.
 */
package com.fenvolin.lib.im.group;

public class IMGroupIdentityBean {
    public long uid;
    public int identity;

    public IMGroupIdentityBean(long uid, int iden) {
        this.uid = uid;
        this.identity = iden;
    }
}
