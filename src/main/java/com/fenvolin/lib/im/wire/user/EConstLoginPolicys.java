/*
 * Enum of two login policies with wire numbers 1 and 2; ADAPTER writes each constant as its
 * number.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstLoginPolicys implements WireEnum {
  MSG_POLICY_ENABLE_MULTILOGIN(1),

  MSG_POLICY_DISABLE_MULTILOGIN(2);

  public static final ProtoAdapter<EConstLoginPolicys> ADAPTER = ProtoAdapter.newEnumAdapter(EConstLoginPolicys.class);

  private final int value;

  EConstLoginPolicys(int value) {
    this.value = value;
  }

  /**
   * Returns null for any number other than 1 or 2, for example 0.
   */
  public static EConstLoginPolicys fromValue(int value) {
    switch (value) {
      case 1: return MSG_POLICY_ENABLE_MULTILOGIN;
      case 2: return MSG_POLICY_DISABLE_MULTILOGIN;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }
}
