/*
 * Enum of two user types, numbered 1 and 2 and encoded on the wire as those numbers.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstPBUserTypes implements WireEnum {
  PB_USER_TYPE_BUYERS(1),

  PB_USER_TYPE_SELLER(2);

  public static final ProtoAdapter<EConstPBUserTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBUserTypes.class);

  private final int value;

  EConstPBUserTypes(int value) {
    this.value = value;
  }

  /**
   * Any number other than 1 or 2, including 0, maps to null.
   */
  public static EConstPBUserTypes fromValue(int value) {
    switch (value) {
      case 1: return PB_USER_TYPE_BUYERS;
      case 2: return PB_USER_TYPE_SELLER;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }
}
