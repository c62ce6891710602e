package im.db;

import com.fenvolin.lib.im.db.IMTable;

/**
 * Column names of the per-contact state kept in the recent-contact table (IMTable).
 */
public class ContactTable {
    public static class Columns {
        /** mention state: 0 none, 1 at me, 2 at all, 3 both */
        public static final String AT_TYPE = IMTable.RecentContactTable.USER_AT_TYPE;
    }
}
