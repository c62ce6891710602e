// Stand-in for Tencent WCDB's SQLiteCipherSpec (cipher settings; this stand-in keeps files unencrypted).
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
}
