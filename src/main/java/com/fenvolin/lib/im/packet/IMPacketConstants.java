/*
 * Gathers the shared protocol constants: the header size, the header field values, the short
 * header command codes, and the string names that pick a service group and the operation within
 * it. MsgPacket, for example, puts HeaderCmd.HEADER_CMD_COMMON in the header, ProtoGroup.MSG or
 * GROUP as the group, and Proto.SEND or GROUP_SEND as the operation.
 */
package com.fenvolin.lib.im.packet;

/**
 * 通用常量
 *
 */
public class IMPacketConstants {

    /**
     * Equal to the 28 bytes IMHeader.encode() writes.
     */
    public static final int HEADER_LENGTH = 28;
    public static final String PROTO_VERSION = "1.0.0";
    public static final int PACKET_COLLECTOR_SIZE = 5000;

    /**
     * Same names and values as the constants declared in IMHeader, so either set can be used when
     * filling a header.
     */
    public static class PacketConstants {
        /** 首次数据发送状态 */
        public static final byte CONNECT_STATUS_STEP_1 = 1;
        /** 链路已建立 */
        public static final byte CONNECT_STATUS_OK = 2;
        /** 加密类型 */
        public static final byte SYM_METHOD_NONE = 1;
        public static final byte SYM_METHOD_ENC = 2;
        public static final int HEADER_VERSION = 1;
        public static final int HEADER_MAGIC = 0x20150130;
    }

        /**
         * Group names that MsgPacket chooses by chat type: MSG for type 0 and GROUP for type 1.
         */
        public static class ProtoGroup {
            public static final String USER = "user";
            public static final String MSG = "msg";
            public static final String CUSTOM_SERVICE = "custom-service";
            public static final String FOLLOW = "follow";
            public static final String OFFICIAL = "official";
            /** 群组用 */
            public static final String GROUP = "group";
        }

        /**
         * Values for IMHeader's command field; none is -1, the value IMHeader.encode() rejects as
         * unset.
         */
        public static class HeaderCmd {
            public static final short HEADER_CMD_HANDSHAKE = 1;
            public static final short HEADER_CMD_COMMON = 2;
            public static final short HEADER_CMD_KEEPALIVE = 3;
            public static final short HEADER_CMD_LOGIN = 4;
            public static final short HEADER_CMD_LOGOUT = 5;
            public static final short HEADER_CMD_KICKOUT = 6;
            public static final short HEADER_CMD_QUICK_CONNECT = 7;
            public static final short HEADER_CMD_SET_BACKGROUND = 8;
        }

        /**
         * Operation names sent beside a ProtoGroup name; a request and its replies share a stem
         * with an _ack, _notify or _sync suffix, such as send, send_ack and send_notify.
         */
        public static class Proto {
            public static final String FOLLOW_GET_CONTACT_LIST = "get_contact_list";
            public static final String FOLLOW_CHANGE_COMMON_NOTIFY = "common_notify";
            public static final String LOGIN = "login";
            public static final String SET_STATUS = "set_status";
            public static final String USER_KICKOUT = "kickout";

            public static final String CONTACT_RELATION = "set_contact_relation";
            public static final String CONTACT_RELATION_NOTIFY = "set_contact_relation_notify";
            public static final String DELETE_CONTACT_NOTIFY = "delete_contact_sync";
            public static final String GET_SYS_OFFLINE_MSG = "get_sys_offline_msg";
            public static final String GET_SYS_OFFLINE_MSG_ACK = "get_sys_offline_msg_ack";
            public static final String CLEAR_BY_UID = "clear_by_uid";
            public static final String CLEAR_UNREAD = "clear_unread";
            public static final String SEND = "send";
            public static final String SEND_ACK = "send_ack";
            public static final String SEND_NOTIFY = "send_notify";

            // 客服
            public static final String CUSTOM_SERVICE_CHANGE_SERVICE = "change_service";
            public static final String CUSTOM_SERVICE_CHANGE_SERVICE_SYNC = "change_service_sync";
            public static final String CUSTOM_SERVICE_HANGFULL_NOTIFY = "hang_full";
            public static final String CUSTOM_SERVICE_HANG_SYN = "hang_sync";

            /**
             * Group operations, used with ProtoGroup.GROUP; MsgPacket sends a group chat with
             * GROUP_SEND.
             */
            public static final String GROUP_SEND = "msg_send";
            public static final String GROUP_SEND_ACK = "msg_send_ack";
            public static final String GROUP_SEND_NOTIFY = "msg_notify";
            // 直播
            public static final String GROUP_SEND_LIVE_NOTIFY = "live_msg_notify";

            // 私信
            public static final String MSG_COMMON_NOTIFY = "cm";
            public static final String MSG_COMMON_NOTIFY_NOTIFY = "cm_notify";

            // 聊天记录
            public static final String CHAT_HISTORY_MSG = "get_history_msg";
        }

}
