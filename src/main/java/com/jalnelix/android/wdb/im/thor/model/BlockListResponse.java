/*
 * Reply of getShieldingList, holding the shielded contacts in shieldRelation.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;
import java.util.List;

public class BlockListResponse implements Serializable {
    public List<BlockContact> shieldRelation;
}
