/*
 * Enum of six user-information field identifiers, numbered 1 to 6 in declaration order; ADAPTER
 * encodes each constant as its number.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 用户信息的域
 */
public enum EConstPBUserInfoFields implements WireEnum {
  /**
   * 用户状态
   */
  PB_USER_INFO_FIELD_STATU_TYPE(1),

  /**
   * 昵称
   */
  PB_USER_INFO_FIELD_NICK_NAME(2),

  /**
   * 登录策略
   */
  PB_USER_INFO_FIELD_LOGIN_POLICY(3),

  /**
   * SID
   */
  PB_USER_INFO_FIELD_SID(4),

  /**
   * 创建时间
   */
  PB_USER_INFO_FIELD_CREATE_TIME(5),

  /**
   * 快捷回复消息
   */
  PB_USER_INFO_FIELD_QUICK_REPLY_MSG(6);

  public static final ProtoAdapter<EConstPBUserInfoFields> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBUserInfoFields.class);

  /**
   * The number written on the wire, exposed through getValue.
   */
  private final int value;

  EConstPBUserInfoFields(int value) {
    this.value = value;
  }

  /**
   * Maps a wire number to its constant. Any number outside 1 to 6, such as 0 or 7, yields null, so
   * callers must handle an unrecognised field.
   */
  public static EConstPBUserInfoFields fromValue(int value) {
    switch (value) {
      case 1: return PB_USER_INFO_FIELD_STATU_TYPE;
      case 2: return PB_USER_INFO_FIELD_NICK_NAME;
      case 3: return PB_USER_INFO_FIELD_LOGIN_POLICY;
      case 4: return PB_USER_INFO_FIELD_SID;
      case 5: return PB_USER_INFO_FIELD_CREATE_TIME;
      case 6: return PB_USER_INFO_FIELD_QUICK_REPLY_MSG;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }
}
