/*
 * One page of item-group auto-reply rules, with the server's total rule count.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.goods;

import java.util.List;

public class GoodsListBean {


    /**
     * 规则总数
     */
    public int total;

    public List<GoodsRule> itemGroups;

}
