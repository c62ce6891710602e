/*
 * Pairs a list of group goods with a timestamp; neither field has a default.
 */
package com.fenvolin.lib.im.ui.groupActions;

import java.util.List;

public class GroupGoodsListBean {
    public long timeStamp;
    public List<GroupGoods> groupList;
}
