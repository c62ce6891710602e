/*
 * Carries a request naming two unsigned 64-bit user ids, from_uid and to_uid, as an immutable
 * protobuf message on the Wire runtime. Instances come from the constructors, from
 * Builder.build(), or from ADAPTER.decode, which fills a Builder tag by tag before building.
 * ADAPTER.encode and encodedSize write and measure the same fields and skip any that are null.
 * Fields with tags this class does not know are kept as unknownFields, so a decode followed by an
 * encode writes them out again after the known fields.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CMsgMergeWXinMsgReq extends Message<CMsgMergeWXinMsgReq, CMsgMergeWXinMsgReq.Builder> {
  /**
   * One shared adapter for all instances; each constructor passes it to the Message superclass.
   */
  public static final ProtoAdapter<CMsgMergeWXinMsgReq> ADAPTER = new ProtoAdapter_CMsgMergeWXinMsgReq();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  /**
   * A null id means the field is absent: encode and encodedSize skip it and toString leaves it
   * out.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  public CMsgMergeWXinMsgReq(Long from_uid, Long to_uid) {
    this(from_uid, to_uid, ByteString.EMPTY);
  }

  /**
   * Stores both ids as given, null included; the two-argument form supplies ByteString.EMPTY for
   * unknownFields.
   */
  public CMsgMergeWXinMsgReq(Long from_uid, Long to_uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.to_uid = to_uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgMergeWXinMsgReq)) return false;
    CMsgMergeWXinMsgReq o = (CMsgMergeWXinMsgReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid);
  }

  @Override
  public int hashCode() {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that comes out
    // as 0 is recomputed on each call; the fields are final, so the cache never goes stale.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    // Each present field adds a leading ", ", and replace(0, 2, ...) swaps the first one for the
    // class name: from_uid=5 with no to_uid gives CMsgMergeWXinMsgReq{from_uid=5}, and with both
    // null the empty builder becomes CMsgMergeWXinMsgReq{}.
    return builder.replace(0, 2, "CMsgMergeWXinMsgReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CMsgMergeWXinMsgReq extends ProtoAdapter<CMsgMergeWXinMsgReq> {
    ProtoAdapter_CMsgMergeWXinMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgMergeWXinMsgReq.class);
    }

    @Override
    public int encodedSize(CMsgMergeWXinMsgReq value) {
      // Must count exactly the bytes encode writes; for example from_uid=300 costs one key byte
      // plus a two-byte varint, 3 bytes, and a null to_uid adds nothing.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgMergeWXinMsgReq value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      // Unknown fields go last, after the known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgMergeWXinMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag 1 or 2 overwrites the
      // earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Reads an unrecognised field by its wire type so the reader stays aligned, then keeps
            // it for re-encoding.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgMergeWXinMsgReq redact(CMsgMergeWXinMsgReq value) {
      // Only unknown fields are dropped; both ids survive.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart of the message: fields can be set directly or through the chaining
   * setters, and each build() call makes a new message.
   */
  public static final class Builder extends Message.Builder<CMsgMergeWXinMsgReq, Builder> {
    public Long from_uid;

    public Long to_uid;

    public Builder() {
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    @Override
    public CMsgMergeWXinMsgReq build() {
      return new CMsgMergeWXinMsgReq(from_uid, to_uid, buildUnknownFields());
    }
  }
}
