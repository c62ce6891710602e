/*
 * Models one shielded contact listed in BlockListResponse.
 */
package com.jalnelix.android.wdb.im.thor.model;

import com.facebook.common.util.HashCodeUtil;

import java.io.Serializable;

public class BlockContact implements Serializable {
    public long imId;
    public String name;
    public String headImg;

    /**
     * Equality and hash depend on imId alone, so contacts sharing an imId but differing in name or
     * headImg count as one entry in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof BlockContact && ((BlockContact) o).imId == imId;
    }

    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(imId);
    }
}
