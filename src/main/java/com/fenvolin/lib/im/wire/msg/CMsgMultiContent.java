/*
 * Carries one message payload as an immutable protobuf message on the Wire runtime: a sender id,
 * an ordered list of recipient ids, three unsigned 32-bit codes, a group id, text data, a message
 * id and a detail string. ADAPTER converts between instances and tagged bytes. decode fills a
 * Builder field by field, appending one recipient per tag-2 entry, and build() turns it into a
 * message. encode and encodedSize skip null single-value fields and must agree on every byte they
 * cover. Tags other than 1 to 9 are kept as unknownFields and written after the known fields.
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
import java.util.List;

import okio.ByteString;

public final class CMsgMultiContent extends Message<CMsgMultiContent, CMsgMultiContent.Builder> {
  public static final ProtoAdapter<CMsgMultiContent> ADAPTER = new ProtoAdapter_CMsgMultiContent();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final Integer DEFAULT_MSG_MEDIA_TYPE = 0;

  public static final Long DEFAULT_GROUP_ID = 0L;

  public static final String DEFAULT_MSG_DATA = "";

  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Integer DEFAULT_FROM_SOURCE_TYPE = 0;

  public static final String DEFAULT_DETAIL = "";

  /**
   * Unsigned 64-bit varint held in a signed Long, so ids above Long.MAX_VALUE come back negative;
   * null means absent, as for every single-value field here.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  /**
   * The repeated adapter writes each element as its own tag-2 entry, and decode adds one element
   * per entry, so order and duplicates survive a round trip.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REPEATED
  )
  public final List<Long> to_uid_list;

  /**
   * Unsigned 32-bit on the wire but held in an Integer, so values above Integer.MAX_VALUE read as
   * negative.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_type;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_media_type;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long group_id;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String msg_data;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msg_id;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer from_source_type;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String detail;

  /**
   * Delegates with ByteString.EMPTY as unknownFields.
   */
  public CMsgMultiContent(Long from_uid, List<Long> to_uid_list, Integer msg_type, Integer msg_media_type, Long group_id, String msg_data, Long msg_id, Integer from_source_type, String detail) {
    this(from_uid, to_uid_list, msg_type, msg_media_type, group_id, msg_data, msg_id, from_source_type, detail, ByteString.EMPTY);
  }

  public CMsgMultiContent(Long from_uid, List<Long> to_uid_list, Integer msg_type, Integer msg_media_type, Long group_id, String msg_data, Long msg_id, Integer from_source_type, String detail, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    // Internal.immutableCopyOf rejects a null list and stores a read-only copy, so later changes
    // to the caller's or a builder's list do not reach this message.
    this.to_uid_list = Internal.immutableCopyOf("to_uid_list", to_uid_list);
    this.msg_type = msg_type;
    this.msg_media_type = msg_media_type;
    this.group_id = group_id;
    this.msg_data = msg_data;
    this.msg_id = msg_id;
    this.from_source_type = from_source_type;
    this.detail = detail;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    // Internal.copyOf gives the builder its own mutable list, so adding to builder.to_uid_list
    // leaves this message unchanged.
    builder.to_uid_list = Internal.copyOf("to_uid_list", to_uid_list);
    builder.msg_type = msg_type;
    builder.msg_media_type = msg_media_type;
    builder.group_id = group_id;
    builder.msg_data = msg_data;
    builder.msg_id = msg_id;
    builder.from_source_type = from_source_type;
    builder.detail = detail;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgMultiContent)) return false;
    CMsgMultiContent o = (CMsgMultiContent) other;
    // Unknown fields are compared first, so two messages with equal known fields but different
    // unknown bytes are unequal; the list compares element by element, in order.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid_list, o.to_uid_list)
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(msg_media_type, o.msg_media_type)
        && Internal.equals(group_id, o.group_id)
        && Internal.equals(msg_data, o.msg_data)
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(from_source_type, o.from_source_type)
        && Internal.equals(detail, o.detail);
  }

  @Override
  public int hashCode() {
    // Caches in super.hashCode with 0 meaning not yet computed; a hash that is exactly 0 is
    // recomputed each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      // An absent list contributes 1, and an empty list also contributes 1 because List.hashCode()
      // of an empty list is 1, so both cases hash alike.
      result = result * 37 + (to_uid_list != null ? to_uid_list.hashCode() : 1);
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (msg_media_type != null ? msg_media_type.hashCode() : 0);
      result = result * 37 + (group_id != null ? group_id.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
      result = result * 37 + (detail != null ? detail.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid_list != null) builder.append(", to_uid_list=").append(to_uid_list);
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (msg_media_type != null) builder.append(", msg_media_type=").append(msg_media_type);
    if (group_id != null) builder.append(", group_id=").append(group_id);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
    if (detail != null) builder.append(", detail=").append(detail);
    // from_uid=7 and to_uid_list [1, 2] give CMsgMultiContent{from_uid=7, to_uid_list=[1, 2]}; an
    // empty list still prints as to_uid_list=[] because only null is skipped.
    return builder.replace(0, 2, "CMsgMultiContent{").append('}').toString();
  }

  private static final class ProtoAdapter_CMsgMultiContent extends ProtoAdapter<CMsgMultiContent> {
    ProtoAdapter_CMsgMultiContent() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgMultiContent.class);
    }

    @Override
    public int encodedSize(CMsgMultiContent value) {
      // The list term adds 0 for an empty list; for example to_uid_list [1, 2] costs two entries
      // of one key byte plus a one-byte varint, 4 bytes, and msg_data "hi" costs a key byte, a
      // length byte and two UTF-8 bytes, 4 bytes.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(2, value.to_uid_list)
          + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.msg_type) : 0)
          + (value.msg_media_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.msg_media_type) : 0)
          + (value.group_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.group_id) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.msg_data) : 0)
          + (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.msg_id) : 0)
          + (value.from_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.from_source_type) : 0)
          + (value.detail != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.detail) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgMultiContent value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      // A null list is skipped and an empty list writes nothing.
      if (value.to_uid_list != null) ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 2, value.to_uid_list);
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.msg_type);
      if (value.msg_media_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.msg_media_type);
      if (value.group_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.group_id);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.msg_data);
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.msg_id);
      if (value.from_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.from_source_type);
      if (value.detail != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.detail);
      // Unknown fields go last, after tags 1 to 9.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgMultiContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; scalar tags overwrite, so the last
      // occurrence wins, while tag 2 accumulates.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          // Relies on the Builder constructor having set to_uid_list to an empty mutable list; add
          // on a null list would throw.
          case 2: builder.to_uid_list.add(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.msg_media_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.group_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.from_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.detail(ProtoAdapter.STRING.decode(reader)); break;
          // Reads the unrecognised field by its wire type so the reader stays aligned, and keeps
          // it for re-encoding.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must receive the token from beginMessage once the tag loop has reached the end of this
      // message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgMultiContent redact(CMsgMultiContent value) {
      // Only unknown fields are dropped; every known field, the recipient list included, is kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart of the message; fields may be set directly or through the chaining
   * setters.
   */
  public static final class Builder extends Message.Builder<CMsgMultiContent, Builder> {
    public Long from_uid;

    public List<Long> to_uid_list;

    public Integer msg_type;

    public Integer msg_media_type;

    public Long group_id;

    public String msg_data;

    public Long msg_id;

    public Integer from_source_type;

    public String detail;

    public Builder() {
      // Starts with an empty mutable list so decode can append recipients without first creating
      // one.
      to_uid_list = Internal.newMutableList();
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    /**
     * Rejects null elements and then keeps the caller's list itself rather than a copy, so changes
     * the caller makes before build() still show up; build() is where the copy is taken.
     */
    public Builder to_uid_list(List<Long> to_uid_list) {
      Internal.checkElementsNotNull(to_uid_list);
      this.to_uid_list = to_uid_list;
      return this;
    }

    public Builder msg_type(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    public Builder msg_media_type(Integer msg_media_type) {
      this.msg_media_type = msg_media_type;
      return this;
    }

    public Builder group_id(Long group_id) {
      this.group_id = group_id;
      return this;
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder from_source_type(Integer from_source_type) {
      this.from_source_type = from_source_type;
      return this;
    }

    public Builder detail(String detail) {
      this.detail = detail;
      return this;
    }

    @Override
    public CMsgMultiContent build() {
      // Each call makes a new message with its own copy of to_uid_list, so the builder can be
      // changed or reused afterwards.
      return new CMsgMultiContent(from_uid, to_uid_list, msg_type, msg_media_type, group_id, msg_data, msg_id, from_source_type, detail, buildUnknownFields());
    }
  }
}
