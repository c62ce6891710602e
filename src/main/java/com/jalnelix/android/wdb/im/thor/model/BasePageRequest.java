package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

/**
 * Paged request body, sent as {page, limit}. Pages start at 1.
 */
public class BasePageRequest implements Serializable {
    private int page = 1;
    private int limit = 20;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
