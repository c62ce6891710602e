/*
 * Protocol buffer request message holding one optional nested CQuickReplyMsgData under field tag
 * 1, plus any unrecognised fields read from the wire. Instances are immutable: to change one, call
 * newBuilder, edit the Builder, then call build. The static ADAPTER measures, writes, reads and
 * redacts the message. Its decode keeps any tag other than 1 as an unknown field, so encoding the
 * result writes those bytes back unchanged.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CUserUpdataQuickReplyMsgReq extends Message<CUserUpdataQuickReplyMsgReq, CUserUpdataQuickReplyMsgReq.Builder> {
  public static final ProtoAdapter<CUserUpdataQuickReplyMsgReq> ADAPTER = new ProtoAdapter_CUserUpdataQuickReplyMsgReq();

  private static final long serialVersionUID = 0L;

  @WireField(
      adapter = "com.fenvolin.lib.im.wire.user.CQuickReplyMsgData#ADAPTER",
      tag = 1
  )
  public final CQuickReplyMsgData quick_msg;

  public CUserUpdataQuickReplyMsgReq(CQuickReplyMsgData quick_msg) {
    this(quick_msg, ByteString.EMPTY);
  }

  public CUserUpdataQuickReplyMsgReq(CQuickReplyMsgData quick_msg, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.quick_msg = quick_msg;
  }

  @Override
  public Builder newBuilder() {
    // Copies both the field and the unknown fields, so building an untouched builder gives a
    // message equal to this one.
    Builder builder = new Builder();
    builder.quick_msg = quick_msg;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserUpdataQuickReplyMsgReq)) return false;
    CUserUpdataQuickReplyMsgReq o = (CUserUpdataQuickReplyMsgReq) other;
    // Unknown fields count toward equality, so two messages with the same quick_msg but different
    // extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(quick_msg, o.quick_msg);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. For
    // example, an unknown-field hash of 5 and a quick_msg hash of 2 give 5 * 37 + 2 = 187.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (quick_msg != null ? quick_msg.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (quick_msg != null) builder.append(", quick_msg=").append(quick_msg);
    // Each part starts with ", ", and replace swaps the first two characters for the class name.
    // With quick_msg null the buffer is empty, and the result is CUserUpdataQuickReplyMsgReq{}.
    return builder.replace(0, 2, "CUserUpdataQuickReplyMsgReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CUserUpdataQuickReplyMsgReq extends ProtoAdapter<CUserUpdataQuickReplyMsgReq> {
    ProtoAdapter_CUserUpdataQuickReplyMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserUpdataQuickReplyMsgReq.class);
    }
    @Override
    public int encodedSize(CUserUpdataQuickReplyMsgReq value) {
      // The size is the tagged nested value, if present, plus the raw length of the unknown
      // fields, which encode writes verbatim after it.
      return (value.quick_msg != null ? CQuickReplyMsgData.ADAPTER.encodedSizeWithTag(1, value.quick_msg) : 0) + value.unknownFields().size();
    }
    @Override
    public void encode(ProtoWriter writer, CUserUpdataQuickReplyMsgReq value) throws IOException {
      if (value.quick_msg != null) CQuickReplyMsgData.ADAPTER.encodeWithTag(writer, 1, value.quick_msg);
      writer.writeBytes(value.unknownFields());
    }
    @Override
    public CUserUpdataQuickReplyMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears more than once, the last decoded value replaces the earlier ones.
          case 1: builder.quick_msg(CQuickReplyMsgData.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read according to its wire encoding and kept in the builder as an
            // unknown field.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
    @Override
    public CUserUpdataQuickReplyMsgReq redact(CUserUpdataQuickReplyMsgReq value) {
      Builder builder = value.newBuilder();
      // The nested value is redacted by its own adapter, and all unknown fields are dropped from
      // the copy.
      if (builder.quick_msg != null) builder.quick_msg = CQuickReplyMsgData.ADAPTER.redact(builder.quick_msg);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CUserUpdataQuickReplyMsgReq, Builder> {
    public CQuickReplyMsgData quick_msg;

    public Builder quick_msg(CQuickReplyMsgData quick_msg) {
      this.quick_msg = quick_msg;
      return this;
    }

    @Override
    public CUserUpdataQuickReplyMsgReq build() {
      return new CUserUpdataQuickReplyMsgReq(quick_msg, buildUnknownFields());
    }
  }
}
