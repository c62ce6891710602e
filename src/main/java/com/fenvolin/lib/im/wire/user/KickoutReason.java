/*
 * Enum of two kickout reasons, numbered 1 and 2 and encoded as those numbers through ADAPTER.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum KickoutReason implements WireEnum {
  REASON_RELOGIN(1),

  REASON_OTHER(2);

  public static final ProtoAdapter<KickoutReason> ADAPTER = ProtoAdapter.newEnumAdapter(KickoutReason.class);

  private final int value;

  KickoutReason(int value) {
    this.value = value;
  }

  /**
   * Returns null for any number other than 1 or 2, for example 3.
   */
  public static KickoutReason fromValue(int value) {
    switch (value) {
      case 1: return REASON_RELOGIN;
      case 2: return REASON_OTHER;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }
}
