/*
 * Shared constants for the connection library. They cover IPC command codes and bundle keys, and
 * the preference keys ConnectBroadcastReceiver uses to remember debug mode and server. They also
 * hold fixed debug and sandbox endpoints and wire values for packet headers and header commands.
 * Private constructors keep both the outer class and HeaderCmd from being instantiated.
 */
package com.qualator.lib.connect;

public class ConnectConstants {
    public static final String TAG = "kd-connect";

    /**
     * Capacity of the IPC queue; ConnectException.IPCQueuePutException reports a failed put.
     */
    public static final int IPC_QUEUE_SIZE = 2000;

    /**
     * Commands 0 to 4 cover binding, sending data and IM login. Connection state codes 200 to 203
     * and control codes 100 and 800 to 803 sit in separate ranges, so no two commands share a
     * value.
     */
    public static final int IPC_CMD_CONNECT_UNDEFINE = 0;
    public static final int IPC_CMD_BIND_SUCCESS = 1;
    public static final int IPC_CMD_SEND_DATA = 2;
    public static final int IPC_CMD_IM_LOGIN_DATA = 3;
    public static final int IPC_CMD_IM_LOGIN_SUCCESS = 4;

    public static final int IPC_CMD_CONNECT_SUCCESS = 200;
    public static final int IPC_CMD_CONNECT_CLOSED = 201;
    public static final int IPC_CMD_CONNECT_ERROR_WITH_RECONNECT = 202;
    public static final int IPC_CMD_CONNECT_FAIL = 203;
    public static final int IPC_CMD_START_CONNECT = 100;
    public static final int IPC_CMD_START_HEARTBEAT = 800;
    public static final int IPC_CMD_STOP_HEARTBEAT = 801;
    public static final int IPC_CMD_CONNECT = 802;
    public static final int IPC_CMD_DISCONNECT = 803;

    /**
     * Bundle or message keys under which an IPC command code and its payload travel, plus names
     * for the heartbeat, handshake and connect-request steps.
     */
    public static final String KEY_IPC_COMMAND = "ipc_command";
    public static final String KEY_IPC_DATA = "ipc_data";
    public static final String KEY_BLOCKER_HEARTBEAT = "heartbeat";
    public static final String KEY_BLOCKER_SHAKEHAND = "shake_hand";
    public static final String KEY_REQUEST_CONNECT = "request_connect";

    /**
     * Preference keys read and written by ConnectBroadcastReceiver to remember the last debug
     * flag, server address and port.
     */
    public static final String SP_KEY_DEBUG = "key_debug";
    public static final String SP_KEY_ADDRESS = "key_address";
    public static final String SP_KEY_PROT = "key_port";

    /**
     * Fixed endpoints for the debug and sandbox environments, each a host paired with its port.
     */
    public static final String DEBUG_ADDRESS = "10.37.14.138";
    public static final int DEBUG_PROT = 8080;
    public static final String SANDBOX_ADDRESS = "10.32.200.169";
    public static final int SANDBOX_PROT = 9090;

    /**
     * Header field values: start marker, protocol version, symmetric encryption choice and the
     * status byte sent while a connection is being set up.
     */
    public static class PacketConstants {
        // 起始头
        public static final int HEADER_MAGIC = 538247472;
        // 协议版本
        public static final int HEADER_VERSION = 1;

        // 对称的密钥方案
        public static final byte SYM_METHOD_NONE = 1;
        public static final byte SYM_METHOD_ENC = 2;
        // 建立连接的过程中的状态

        // 发送cs步骤1
        public static final byte CONNECT_STATUS_STEP_1 = 1;
        // 一切ok
        public static final byte CONNECT_STATUS_OK = 2;
    }


    /**
     * Short command codes carried in the packet header, each distinct, running from 1 to 10.
     */
    public static class HeaderCmd {
        public static final short HEADER_CMD_HANDSHAKE = 1;    // 握手
        public static final short HEADER_CMD_COMMON = 2;    // 2:数据包
        public static final short HEADER_CMD_KEEPALIVE = 3;    // 3:心跳
        public static final short HEADER_CMD_LOGIN = 4;    // 4:登录
        public static final short HEADER_CMD_LOGOUT = 5;    // 5：登出
        public static final short HEADER_CMD_KICKOUT = 6;    // 6:被踢下线
        public static final short HEADER_CMD_QUICK_CONNECT = 7; // 7: 快速重连
        public static final short HEADER_CMD_SET_BACKGROUND = 8;
        public static final short HEADER_CMD_RKEEPALIVE = 9;
        public static final short HEADER_CMD_CONFIG = 10;   // 10:集中配置更新

        private HeaderCmd() {
        }
    }


    /**
     * Fixed header length shared by packet reading and writing, and the default timeout value.
     */
    public static final int HEADER_LENGTH = 28;
    public static final int DEFAULT_TIME_OUT = 10000;

    private ConnectConstants() {
    }
}
