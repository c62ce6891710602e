/*
 * Defines the schema of this module's SQLite database and carries it through creation, upgrade and
 * downgrade. The nested classes only hold table and column name constants. The private create
 * methods join those names into CREATE TABLE IF NOT EXISTS statements, so the DDL and any code
 * reading the constants share one spelling. createTable builds all eight tables and seeds one
 * contact row; onUpgrade either applies the step migrations 17 to 18 to 19 in order or drops
 * everything and rebuilds; onDowngrade always rebuilds. One shared instance is handed out through
 * getInstance as an ITable, and the database object always comes from the caller.
 */
package com.fenvolin.lib.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * @brief 数据表的创建、升级、降级管理。
 */
public final class IMTable implements ITable {

    /**
     * Schema version returned by getVersion. If this is raised, a stored version of 19 matches no
     * branch in onUpgrade and receives no migration steps.
     */
    public final static int DATABASE_VERSION = 19;//数据库版本
    /**
     * Stored version that needs only olderToRelease to reach DATABASE_VERSION.
     */
    private final static int DATABASE_OLDERVERSION = 18;//数据库版本
    /**
     * Lowest stored version that can still be migrated in place; it needs oldestToOlder and then
     * olderToRelease. Anything lower is rebuilt from scratch.
     */
    private final static int DATABASE_OLDESTVERSION = 17;//数据库版本
    /**
     * Only onUpgrade writes to this logger, when a migration step throws.
     */
    private Logger logger = IMUtils.getDefaultLogger();//log.

    /**
     * 客服联系资料
     */
    public static final class ContactTable {
        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "contact";

        /**
         * 数据库字段：UID
         */
        public static final String UID = "uid";
        /**
         * 数据库字段：user_id
         */
        public static final String USER_ID = "user_id";
        /**
         * 数据库字段：Avatar URL
         */
        public static final String HEAD_URL = "head_url";
        /**
         * 数据库字段：config
         */
        public static final String CONFIG = "config";
        /**
         * 数据库字段：Memo
         */
        public static final String MEMO = "memo";
        /**
         * 数据库字段：Secure ID
         */
        public static final String SID = "sid";
        /**
         * 数据库字段：联系人昵称
         */
        public static final String USER_NAME = "user_name";
        /**
         * 数据库字段：user_ex_info
         */
        public static final String EX_INFO = "ex_info";
        /**
         * 数据库字段：user_shop_name
         */
        public static final String USER_SHOP_NAME = "user_shop_name";
        /**
         * 数据库字段：user_shop_deal_count
         */
        public static final String USER_DEAL_COUNT = "user_deal_count";
        /**
         * 数据库字段：user_udc_name
         */
        public static final String USER_UDC_NAME = "user_udc_name";
        /**
         * 数据库字段：联系人状态标志
         */
        public static final String CONTACT_TYPE = "rc_contact_type";
    }

    /**
     * Message rows; the inherited _ID becomes an integer primary key, which in SQLite aliases the
     * rowid, so msg_id itself carries no uniqueness constraint from the table.
     */
    public static final class ChatTable implements BaseColumns {
        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "chat";

        /**
         * 数据库字段:Message Id
         */
        public static final String MSG_ID = "msg_id";
        /**
         * 数据库字段:Message Status
         */
        public static final String MSG_STATUS = "msg_status";
        /**
         * 数据库字段:Message Time
         */
        public static final String MSG_TIME = "msg_time";
        /**
         * 数据库字段:Message Direction
         */
        public static final String MSG_DIR = "msg_dir";
        /**
         * 数据库字段:消息已读, 未读
         */
        public static final String IS_ACKED = "is_acked";
        /**
         * 数据库字段:Message Media Type
         */
        public static final String MSG_SHOW_TYPE = "msg_media_type";
        /**
         * 数据库字段:消息投达, 未送达
         */
        public static final String IS_DELIVERYED = "is_deliveryed";
        /**
         * 被发送方
         */
        public static final String PARTICIPANT = "participant";
        /**
         * 数据库字段:是否为历史消息
         */
        public static final String IS_HISTORY_MSG = "is_history_msg";
        /**
         * 消息次键
         */
        public static final String SECOND_KEY = "second_key";
        /**
         * 数据库字段:Message Body
         */
        public static final String MSG_BODY = "msg_body";
        /**
         * @deprecated 数据库字段: official id
         */
        @Deprecated
        public static final String OFFICIAL_ID = "official_id";
        /**
         * 消息属性
         */
        public static final String MSG_ATTRIBUTE = "msg_attribute";
        /**
         * 消息的详情信息
         */
        public static final String MSG_DETAIL = "msg_detail";

        /**
         * 消息所述群id
         */
        public static final String GROUP_ID = "group_id";
        /**
         * 数据库字段:all flag
         */
        public static final String ALL_FLAG = "all_flag";

        /**
         * 数据库字段:Server Message Id
         */
        public static final String SERVER_MSG_ID = "server_msg_id";
        /**
         * 数据库字段:Inner person id
         */
        public static final String INNER_UID = "inner_uid";

        /**
         * 消息的业务类型
         */
        public static final String MSG_TYPE = "msg_type";

        /**
         * 用户自定义信息字段
         */
        public static final String USER_DATA = "user_data";
    }

    /**
     * One row per conversation, keyed by rc_contact_uid, so a second insert for the same uid
     * conflicts with the primary key instead of adding a row. USER_AT_TYPE is the only column
     * given a default, 0.
     */
    public static final class RecentContactTable {

        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "recentcontact";

        /**
         * 数据库字段：UID
         */
        public static final String UID = "rc_contact_uid";
        /**
         * 数据库字段：最后一条聊天记录的消息 id
         */
        public static final String LASG_MSG_ID = "rc_last_msg_id";
        /**
         * 数据库字段：消息源
         */
        public static final String MESSAGE_SOURCE = "rc_message_source";
        /**
         * 数据库字段：是否置顶
         */
        public static final String TOP_STATUS = "rc_top_status";
        /**
         * 数据库字段：未读消息数
         */
        public static final String UNREAD_COUNT = "rc_unread_count";
        /**
         * 数据库字段：会话类型
         */
        public static final String CHAT_TYPE = "rc_chat_type";
        /**
         * 数据库字段：用户关系标志
         */
        public static final String USER_RELATION_FLAG = "rc_user_friend_relation";
        /**
         * 数据库字段：最后一条已读的消息 id
         */
        public static final String USER_READ_MSG_ID = "rc_user_read_msg_id";
        /**
         * 数据库字段：用户@的状态
         */
        public static String USER_AT_TYPE = "rc_user_group_at_type";
    }

    /**
     * Group records keyed by im_group_id. GROUP_PORTRAIT and GROUP_OWNER_SHOPID are the two
     * columns olderToRelease appends to an existing table, and createChatGroupTable also lists
     * them last in that order, so fresh and upgraded tables end with the same column sequence.
     */
    public static final class IMChatGroupTable {

        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "im_group_info";

        //基本属性
        /**
         * 数据库字段：GroupId
         */
        public static final String GROUP_ID = "im_group_id";
        /**
         * 数据库字段：GroupName
         */
        public static final String GROUP_NAME = "im_group_name";
        /**
         * 数据库字段：群Icon
         */
        public static final String GROUP_HEAD_URL = "im_group_head_url";
        /**
         * 数据库字段：群Memo
         */
        public static final String GROUP_MEMO = "im_group_memo";
        /**
         * 数据库字段：群昵称
         */
        public static final String GROUP_NICKNAME = "im_group_nickname";
        /**
         * 数据库字段：群通知
         */
        public static final String GROUP_NOTICE = "im_group_notice";
        /**
         * 数据库字段：群免打扰
         */
        public static final String GROUP_DISTURB = "im_group_disturb";
        /**
         * 数据库字段：群内最后发言人
         */
        public static final String GROUP_LAST_MSG_USER = "im_group_last_msg_user";
        /**
         * 数据库字段：本群聊天中已读到的消息id
         */
        public static final String GROUP_LAST_READ_MSG = "im_group_last_read_msg";

        //个人属性
        /**
         * 数据库字段：自己在该群里的身份
         */
        public static final String GROUP_IDENTITY = "im_group_identity";
        /**
         * 数据库字段：成员状态
         */
        public static final String GROUP_MEMBER_STATUS = "im_group_member_status";

        //类型标识
        /**
         * 数据库字段：群类型
         */
        public static final String GROUP_TYPE = "im_group_type";

        //消息
        /**
         * 数据库字段：有人提及自己的消息
         */
        public static final String GROUP_AT_MSG = "im_group_at_msg";

        /**
         * 数据库字段：成员数
         */
        public static final String GROUP_MEMBER_COUNT = "im_group_member_count";

        /**
         * 数据库字段：群头像图片数据
         */
        public static final String GROUP_PORTRAIT = "im_group_portrait";

        /** 群管理人shopId. */
        public static final String GROUP_OWNER_SHOPID = "im_group_owner_shopid";
    }

    /**
     * Membership rows with no surrogate id; createChatGroupMemberTable makes (group id, member
     * uid) a composite primary key, so one uid may appear in many groups but only once per group.
     */
    public static final class IMChatGroupMemberTable {
        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "im_group_memb_info";
        //基本属性
        /**
         * 数据库字段：成员所在的群id
         */
        public static final String GROUP_MEMB_GROUPID = "im_group_memb_gid";
        /**
         * 数据库字段：成员ID
         */
        public static final String GROUP_MEMB_UID = "im_group_memb_uid";
        /**
         * 数据库字段：SID
         */
        public static final String GROUP_MEMB_SID = "im_group_memb_sid";
        /**
         * 数据库字段：成员身份
         */
        public static final String GROUP_MEMB_IDENTITY = "im_group_memb_identity";
        /**
         * 数据库字段：成员群内昵称
         */
        public static final String GROUP_MEMB_NICKNAME = "im_group_memb_nickname";
        /**
         * 数据库字段：成员Name
         */
        public static final String GROUP_MEMB_NAME = "im_group_memb_name";
        /**
         * 数据库字段：成员头像
         */
        public static final String GROUP_MEMB_HEAD_URL = "im_group_memb_url";
        /**
         * 数据库字段：是否存在
         */
        public static final String GROUP_MEMB_ISEXIST = "im_group_memb_isexist";
        /**
         * 数据库字段：是否是微店官方
         */
        public static final String GROUP_MEMB_WDOFFICAL = "im_group_memb_wdoffical";
        /**
         * 群成员的shopId.
         */
        public static final String GROUP_MEMB_SHOPID = "im_group_memb_shopid";
    }

    /**
     * 客户端配置
     */
    public static final class IMConfigTable implements BaseColumns {
        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "im_config";

        /**
         * 数据库字段：Key
         */
        public static final String ITEM_KEY = "config_key";
        /**
         * 数据库字段：Value
         */
        public static final String ITEM_VALUE = "config_value";
    }

    /**
     * 快速回复的消息
     */
    public static final class IMShortCutMessageTable implements BaseColumns {
        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "shortcut_message";

        /**
         * 数据库字段：message_id
         */
        public static final String MESSAGE_ID = "message_id";
        /**
         * 数据库字段：message
         */
        public static final String MESSAGE = "message";
        /**
         * 数据库字段：message_is_default
         */
        public static final String MESSAGE_DEFAULT = "message_is_default";
    }

    /**
     * 会话滚点
     */
    public static final class IMMsgRoamingTable implements BaseColumns {
        /**
         * 数据库名称
         */
        public static final String TABLE_NAME = "msg_roaming_point";

        /**
         * 数据库字段：conversation_id
         */
        public static final String CONVERSATION_ID = "conversation_id";
        /**
         * 数据库字段：msg_point
         */
        public static final String MSG_POINT = "msg_point";
    }

    /**
     * 私有构造，单例
     */
    private IMTable() {
    }

    /**
     * getInstance
     *
     * @return mInstance 实例
     */
    public static ITable getInstance() {
        // mInstance is a static final set when the class initialises, so this never returns null
        // even though its declaration sits below.
        return mInstance;
    }

    /**
     * 单实例。
     */
    private static final IMTable mInstance = new IMTable();

    /**
     * @return current database version
     */
    @Override
    public int getVersion() {
        // Returns the constant rather than anything read from the database, so it states the
        // schema this class builds, not the schema currently on disk.
        return DATABASE_VERSION;
    }

    /**
     * Entry point for an empty database: builds every table and seeds the initial contact row
     * through onCreateInit.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        this.onCreateInit(db);

    }

    /**
     * @param sqlDB      IMDatabase对象
     * @param oldVersion old db version value.
     * @param newVersion new db version value.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
        // Any exception from a step is logged and swallowed, so the caller returns normally even
        // if a step stopped partway and later steps did not run.
        try {
            // A lower target version is handled like a downgrade: all tables are dropped and
            // rebuilt, losing their rows.
            if (newVersion < oldVersion) {
                reCreateDatabase(sqlDB);
            } else {
                // Worked cases with newVersion 19: stored 16 rebuilds from scratch; stored 17 runs
                // oldestToOlder then olderToRelease; stored 18 runs olderToRelease only; stored 19
                // or above matches no branch and nothing changes.
                if (oldVersion < DATABASE_OLDESTVERSION) {
                    reCreateDatabase(sqlDB);
                } else if (oldVersion == DATABASE_OLDESTVERSION) {
                    // Order matters: olderToRelease checks the member table for the shop id
                    // column, and once oldestToOlder has rebuilt that table it already has the
                    // column, so the member alter is skipped.
                    oldestToOlder(sqlDB);
                    olderToRelease(sqlDB);
                } else if (oldVersion == DATABASE_OLDERVERSION) {
                    // Stored 18 keeps its member table, so olderToRelease adds the shop id column
                    // there if it is missing.
                    olderToRelease(sqlDB);
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged; the stack trace is not passed to the logger.
            logger.w("update sqlite fail:" + e.getMessage());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
        // Uses the same rebuild as onUpgrade, for any pair of versions. Unlike onUpgrade it has no
        // catch, so a failing statement propagates to the caller.
        reCreateDatabase(sqlDB);
    }

    /**
     * 创建表
     *
     * @param db IMDatabase对象
     */
    private void onCreateInit(SQLiteDatabase db) {
        // Tables must exist before the insert below, so creation runs first.
        onCreateTableLogic(db);
        // Seeds a contact with uid 100 and the given display name; because uid is the contact
        // primary key, running this against a table that already holds uid 100 makes the insert
        // conflict rather than add a second row.
        ContentValues values = new ContentValues();
        values.put(ContactTable.UID, 100);
        values.put(ContactTable.USER_NAME, "系统通知");
        db.insert(ContactTable.TABLE_NAME, null, values);
    }

    /**
     * 创建表
     *
     * @param db SQLiteDatabase对象
     */
    private void onCreateTableLogic(SQLiteDatabase db) {
        // Every statement uses create table if not exists, so on a database that already has some
        // tables their rows are kept and only missing tables are added; an existing table is left
        // with whatever columns it already has. No foreign keys are declared, so the order has no
        // dependency.
        createContactTable(db);
        createRecentContactTable(db);
        createChatTable(db);
        createConfigTable(db);
        cretateShortCutMessageTable(db);
        createMsgRoamingTable(db);
        createChatGroupMemberTable(db);
        createChatGroupTable(db);
    }

    /**
     * 创建聊天记录表
     *
     * @param db 数据库操作对象
     */
    private void createChatTable(SQLiteDatabase db) {
        // 1024 is only the builder's initial capacity; it grows if the statement is longer.
        final StringBuilder sb = new StringBuilder(1024);
        // Column order here is the physical column order of a fresh table. OFFICIAL_ID is
        // deprecated but is still created, so the column exists in new databases.
        sb.append("create table if not exists ")
                .append(ChatTable.TABLE_NAME)
                .append("(")
                .append(ChatTable._ID)
                .append(" integer primary key,")
                .append(ChatTable.MSG_ID)
                .append(" integer,")
                .append(ChatTable.MSG_STATUS)
                .append(" integer,")
                .append(ChatTable.MSG_TIME)
                .append(" integer,")
                .append(ChatTable.MSG_DIR)
                .append(" integer,")
                .append(ChatTable.IS_ACKED)
                .append(" integer,")
                .append(ChatTable.MSG_SHOW_TYPE)
                .append(" integer,")
                .append(ChatTable.IS_DELIVERYED)
                .append(" integer,")
                .append(ChatTable.PARTICIPANT)
                .append(" integer,")
                .append(ChatTable.IS_HISTORY_MSG)
                .append(" integer,")
                .append(ChatTable.SECOND_KEY)
                .append(" text,")
                .append(ChatTable.MSG_BODY)
                .append(" text,")
                .append(ChatTable.MSG_ATTRIBUTE)
                .append(" text,")
                .append(ChatTable.MSG_DETAIL)
                .append(" text,")
                .append(ChatTable.GROUP_ID)
                .append(" integer,")
                .append(ChatTable.ALL_FLAG)
                .append(" integer,")
                .append(ChatTable.SERVER_MSG_ID)
                .append(" integer,")
                .append(ChatTable.OFFICIAL_ID)
                .append(" integer,")
                .append(ChatTable.INNER_UID)
                .append(" integer,")
                .append(ChatTable.MSG_TYPE)
                .append(" integer,")
                .append(ChatTable.USER_DATA)
                .append(" text")
                .append(")");

        // execSQL runs the single statement with no bound arguments; every piece joined above is a
        // compile-time constant.
        db.execSQL(sb.toString());
    }

    /**
     * 创建人物表
     *
     * @param db 数据库操作对象
     */
    private void createContactTable(SQLiteDatabase db) {

        final StringBuilder sb = new StringBuilder(1024);
        // uid is the primary key, so each contact id maps to at most one row; besides uid, only
        // user_deal_count and rc_contact_type are integers, the rest are text.
        sb.append("create table if not exists ")
                .append(ContactTable.TABLE_NAME)
                .append("(")
                .append(ContactTable.UID)
                .append(" integer primary key,")
                .append(ContactTable.USER_ID)
                .append(" text,")
                .append(ContactTable.HEAD_URL)
                .append(" text,")
                .append(ContactTable.CONFIG)
                .append(" text,")
                .append(ContactTable.MEMO)
                .append(" text,")
                .append(ContactTable.SID)
                .append(" text,")
                .append(ContactTable.USER_NAME)
                .append(" text,")
                .append(ContactTable.EX_INFO)
                .append(" text,")
                .append(ContactTable.USER_SHOP_NAME)
                .append(" text,")
                .append(ContactTable.USER_DEAL_COUNT)
                .append(" integer,")
                .append(ContactTable.USER_UDC_NAME)
                .append(" text,")
                .append(ContactTable.CONTACT_TYPE)
                .append(" integer")
                .append(")");

        db.execSQL(sb.toString());
    }

    /**
     * 创建最近联系人表
     *
     * @param db 数据库操作对象
     */
    private void createRecentContactTable(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder(1024);
        // Only rc_message_source is text; the id, status, count and flag columns are integers. The
        // at-type column gets default 0, so inserts that omit it read back 0 rather than null.
        sb.append("create table if not exists ")
                .append(RecentContactTable.TABLE_NAME)
                .append("(")
                .append(RecentContactTable.UID)
                .append(" integer primary key,")
                .append(RecentContactTable.LASG_MSG_ID)
                .append(" integer,")
                .append(RecentContactTable.MESSAGE_SOURCE)
                .append(" text,")
                .append(RecentContactTable.TOP_STATUS)
                .append(" integer,")
                .append(RecentContactTable.UNREAD_COUNT)
                .append(" integer,")
                .append(RecentContactTable.CHAT_TYPE)
                .append(" integer,")
                .append(RecentContactTable.USER_RELATION_FLAG)
                .append(" integer,")
                .append(RecentContactTable.USER_READ_MSG_ID)
                .append(" integer,")
                .append(RecentContactTable.USER_AT_TYPE)
                .append(" integer default 0")
                .append(")");
        db.execSQL(sb.toString());
    }

    /**
     * 创建群表
     *
     * @param db 数据库操作对象
     */
    private void createChatGroupTable(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder(1024);
        // Some fragments end with a space after the comma; SQLite ignores the extra whitespace, so
        // the statement is unaffected.
        sb.append("create table if not exists ")
                .append(IMChatGroupTable.TABLE_NAME)
                .append("(")
                .append(IMChatGroupTable.GROUP_ID)
                .append(" integer primary key,")
                .append(IMChatGroupTable.GROUP_NAME)
                .append(" text,")
                .append(IMChatGroupTable.GROUP_HEAD_URL)
                .append(" text, ")
                .append(IMChatGroupTable.GROUP_MEMO)
                .append(" text,")
                .append(IMChatGroupTable.GROUP_NICKNAME)
                .append(" text,")
                .append(IMChatGroupTable.GROUP_NOTICE)
                .append(" text,")
                .append(IMChatGroupTable.GROUP_DISTURB)
                .append(" integer, ")
                .append(IMChatGroupTable.GROUP_LAST_MSG_USER)
                .append(" text, ")
                .append(IMChatGroupTable.GROUP_LAST_READ_MSG)
                .append(" integer, ")
                .append(IMChatGroupTable.GROUP_IDENTITY)
                .append(" integer, ")
                .append(IMChatGroupTable.GROUP_MEMBER_STATUS)
                .append(" integer, ")
                .append(IMChatGroupTable.GROUP_TYPE)
                .append(" integer, ")
                .append(IMChatGroupTable.GROUP_AT_MSG)
                .append(" text, ")
                .append(IMChatGroupTable.GROUP_MEMBER_COUNT)
                .append(" integer, ")
                .append(IMChatGroupTable.GROUP_PORTRAIT)
                .append(" text, ")
                .append(IMChatGroupTable.GROUP_OWNER_SHOPID)
                .append(" text")
                .append(")");
        db.execSQL(sb.toString());
    }

    /**
     * 创建群成员表
     *
     * @param db 数据库操作对象
     */
    private void createChatGroupMemberTable(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder(1024);
        // The table-level primary key clause comes after all column definitions, as SQLite
        // requires for table constraints such as this composite key.
        sb.append("create table if not exists ")
                .append(IMChatGroupMemberTable.TABLE_NAME)
                .append("(")
                .append(IMChatGroupMemberTable.GROUP_MEMB_GROUPID)
                .append(" integer,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_UID)
                .append(" integer,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_SID)
                .append(" text,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_IDENTITY)
                .append(" integer,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_NICKNAME)
                .append(" text,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_NAME)
                .append(" text,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_HEAD_URL)
                .append(" text,")
                .append(IMChatGroupMemberTable.GROUP_MEMB_ISEXIST)
                .append(" integer, ")
                .append(IMChatGroupMemberTable.GROUP_MEMB_WDOFFICAL)
                .append(" integer, ")
                .append(IMChatGroupMemberTable.GROUP_MEMB_SHOPID).append(" text, ")
                .append("primary key(")
                .append(IMChatGroupMemberTable.GROUP_MEMB_GROUPID)
                .append(",")
                .append(IMChatGroupMemberTable.GROUP_MEMB_UID)
                .append(")")
                .append(")");
        // oldestToOlder calls this too, right after dropping the table, so a migrated member table
        // matches a freshly created one.
        db.execSQL(sb.toString());
    }

    /**
     * 创建配置表
     *
     * @param db 数据库操作对象
     */
    private void createConfigTable(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder(1024);
        // config_key has no unique constraint, so the table itself allows several rows with the
        // same key; rows are told apart only by _ID.
        sb.append("create table if not exists ")
                .append(IMConfigTable.TABLE_NAME)
                .append("(")
                .append(IMConfigTable._ID)
                .append(" integer primary key,")
                .append(IMConfigTable.ITEM_KEY)
                .append(" text,")
                .append(IMConfigTable.ITEM_VALUE)
                .append(" text")
                .append(")");

        db.execSQL(sb.toString());
    }

    /**
     * 快速回复消息表
     *
     * @param db 数据库操作对象
     */
    private void cretateShortCutMessageTable(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder(1024);
        // message_is_default is stored as an integer, the usual SQLite representation for a flag.
        sb.append("create table if not exists ")
                .append(IMShortCutMessageTable.TABLE_NAME)
                .append("(")
                .append(IMShortCutMessageTable._ID)
                .append(" integer primary key,")
                .append(IMShortCutMessageTable.MESSAGE_ID)
                .append(" integer,")
                .append(IMShortCutMessageTable.MESSAGE)
                .append(" text,")
                .append(IMShortCutMessageTable.MESSAGE_DEFAULT)
                .append(" integer")
                .append(")");
        db.execSQL(sb.toString());
    }

    /**
     * 会话滚点表
     *
     * @param db 数据库操作对象
     */
    private void createMsgRoamingTable(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder(1024);
        // conversation_id and msg_point are both plain integers with no index or unique
        // constraint; rows are identified only by _ID.
        sb.append("create table if not exists ")
                .append(IMMsgRoamingTable.TABLE_NAME)
                .append("(")
                .append(IMMsgRoamingTable._ID)
                .append(" integer primary key,")
                .append(IMMsgRoamingTable.CONVERSATION_ID)
                .append(" integer,")
                .append(IMMsgRoamingTable.MSG_POINT)
                .append(" integer")
                .append(")");
        db.execSQL(sb.toString());
    }

    /**
     * 表数据统一重建:所有原始数据将会丢失。
     *
     * @param db 数据库操作对象
     */
    public void reCreateDatabase(SQLiteDatabase db) {
        // Drops every current table plus the two legacy names, then rebuilds through onCreateInit,
        // so the result matches a first-time creation including the seeded contact. IF EXISTS
        // keeps each drop from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + ChatTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ContactTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + IMChatGroupTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + IMChatGroupMemberTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + IMConfigTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + IMShortCutMessageTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + IMMsgRoamingTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RecentContactTable.TABLE_NAME);
        // This class never creates these two names; dropping them clears any tables by these names
        // that the database file may still hold.
        db.execSQL("DROP TABLE IF EXISTS " + OLD_GROUP_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + OLD_GROUP_MEMB_TABLE_NAME);
        onCreateInit(db);
    }

    //老表
    private static final String OLD_GROUP_TABLE_NAME = "chatgroup";
    /**
     * Both legacy names are used only by reCreateDatabase, so a full rebuild removes these tables
     * too; no migration step touches them.
     */
    private static final String OLD_GROUP_MEMB_TABLE_NAME = "group_member";

    /** 版本17升级到18：重建群成员表 */
    private void oldestToOlder(SQLiteDatabase sqlDB) {
        // Migrating 17 to 18 keeps no member rows: the table is dropped and recreated with the
        // current layout rather than altered.
        sqlDB.execSQL("drop table if exists " + IMChatGroupMemberTable.TABLE_NAME);
        // Rebuilds with the current column set, shop id column and composite key included.
        createChatGroupMemberTable(sqlDB);
    }

    /** 版本18升级到19：增加群头像、群主shopId及成员shopId字段 */
    private void olderToRelease(SQLiteDatabase sqlDB) {
        // Precondition: the group table still lacks both columns, as in version 18; neither of
        // these two alters checks whether the column already exists.
        sqlDB.execSQL("alter table "
                + IMChatGroupTable.TABLE_NAME
                + " add "
                + IMChatGroupTable.GROUP_PORTRAIT
                + " text");
        sqlDB.execSQL("alter table "
                + IMChatGroupTable.TABLE_NAME
                + " add "
                + IMChatGroupTable.GROUP_OWNER_SHOPID
                + " text");
        // limit 0 returns no rows but still exposes the column names, which is all the check
        // needs.
        Cursor cursor = sqlDB.rawQuery("select * from " + IMChatGroupMemberTable.TABLE_NAME + " limit 0", null);
        // getColumnIndex returns -1 for an unknown column name, so any index from 0 up means the
        // column is present.
        boolean hasShopId = cursor.getColumnIndex(IMChatGroupMemberTable.GROUP_MEMB_SHOPID) >= 0;
        // Closed right away, before the alter below changes the table it read.
        cursor.close();
        if (!hasShopId) {
            // Reached from stored version 18, where the member table was not rebuilt; SQLite
            // appends the new column at the end, the same position createChatGroupMemberTable
            // gives it before the key clause.
            sqlDB.execSQL("alter table "
                    + IMChatGroupMemberTable.TABLE_NAME
                    + " add "
                    + IMChatGroupMemberTable.GROUP_MEMB_SHOPID
                    + " text");
        }
    }
}
