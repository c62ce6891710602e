/*
 * Enum of login response error codes: six consecutive numbers from 401011 to 401016, each
 * exchanged on the wire as its number through ADAPTER.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 用户登录响应错误码
 */
public enum EConstPBUserLoginRespCodes implements WireEnum {
  /**
   * 用户密码错误
   */
  PB_USER_LOGIN_RESP_PASSWD_ERROR(401011),

  /**
   * 用户不存在
   */
  PB_USER_LOGIN_RESP_USER_NOT_EXIST(401012),

  /**
   * 会话错
   */
  PB_USER_LOGIN_RESP_SESSION_ERROR(401013),

  /**
   * cookies非法
   */
  PB_USER_LOGIN_RESP_COOKIE_ERROR(401014),

  /**
   * 需要重登
   */
  PB_USER_LOGIN_RESP_NEED_RELOGIN(401015),

  PB_USER_LOGIN_RESP_NO_SUB_AUTHORITY(401016);

  public static final ProtoAdapter<EConstPBUserLoginRespCodes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBUserLoginRespCodes.class);

  /**
   * The error code itself, which getValue returns unchanged.
   */
  private final int value;

  EConstPBUserLoginRespCodes(int value) {
    this.value = value;
  }

  /**
   * Returns null for any code outside 401011 to 401016, for example 0 or 401017, so a caller
   * should treat null as a code this enum does not list.
   */
  public static EConstPBUserLoginRespCodes fromValue(int value) {
    switch (value) {
      case 401011: return PB_USER_LOGIN_RESP_PASSWD_ERROR;
      case 401012: return PB_USER_LOGIN_RESP_USER_NOT_EXIST;
      case 401013: return PB_USER_LOGIN_RESP_SESSION_ERROR;
      case 401014: return PB_USER_LOGIN_RESP_COOKIE_ERROR;
      case 401015: return PB_USER_LOGIN_RESP_NEED_RELOGIN;
      case 401016: return PB_USER_LOGIN_RESP_NO_SUB_AUTHORITY;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }
}
