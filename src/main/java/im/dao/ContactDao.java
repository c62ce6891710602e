package im.dao;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.creator.IMDBCreator;

/**
 * Writes per-contact state into the recent-contact row of the contact.
 */
public class ContactDao {
    public static void updateContact(long contactId, ContentValues values) {
        IMDBCreator.updateRecentContactData(contactId, values);
    }
}
