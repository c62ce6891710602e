/*
 * Public-field holder pairing an integer VIP value with the boolean flag below.
 */
package com.jalnelix.android.wdb.im.qiyu;

public class JudgeUserResponseDto {

    public int vipUser;
    /**
     * 是否黑名单
     */
    public boolean badUser;


}
