/*
 * Contact subclass that must fill itself from a data string and report its own contact type.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.IMContact;

public abstract class AbsSpecialContact extends IMContact {

    public AbsSpecialContact(long contactId) {
        super(contactId);
    }

    public abstract void parseData(String data);

    public abstract int getContactType();
}
