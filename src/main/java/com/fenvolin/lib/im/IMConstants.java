package com.fenvolin.lib.im;

/**
 * IM 常量
 */
public class IMConstants {

    /** 登录用户类型 */
    public enum LoginUserType {
        USER_TYPE_BUYERS(1), USER_TYPE_SELLER(2);

        private final int value;

        LoginUserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
