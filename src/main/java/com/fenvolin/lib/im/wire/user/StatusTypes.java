/*
 * Enum of six user status values, numbered 0 to 5 and encoded on the wire as those numbers.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum StatusTypes implements WireEnum {
  StatusEnable(0),

  StatusOnline(1),

  StatusOffline(2),

  StatusBackgroundOnline(3),

  StatusHangUp(4),

  StatusDisabled(5);

  public static final ProtoAdapter<StatusTypes> ADAPTER = ProtoAdapter.newEnumAdapter(StatusTypes.class);

  private final int value;

  StatusTypes(int value) {
    this.value = value;
  }

  /**
   * 0 is a listed value and returns StatusEnable rather than null; only numbers outside 0 to 5,
   * such as -1 or 6, return null.
   */
  public static StatusTypes fromValue(int value) {
    switch (value) {
      case 0: return StatusEnable;
      case 1: return StatusOnline;
      case 2: return StatusOffline;
      case 3: return StatusBackgroundOnline;
      case 4: return StatusHangUp;
      case 5: return StatusDisabled;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }
}
