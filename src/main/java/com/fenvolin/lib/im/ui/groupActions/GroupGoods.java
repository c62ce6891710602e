/*
 * Serializable group-goods entry with an id, name, poster, price range, jump link and image list.
 * Strings default to "" and the list starts empty.
 */
package com.fenvolin.lib.im.ui.groupActions;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupGoods implements Serializable{
    public String groupId = "";
    public String groupName = "";
    public ArrayList<ImgDetail> imgData = new ArrayList();
    public String poster = "";
    public String minPrice = "";
    public String maxPrice = "";
    public String jumpUrl = "";

    public static class ImgDetail implements Serializable{
        public String img = "";
        /**
         * A new ImgDetail is flagged as video until set to false.
         */
        public boolean isVidio = true;
    }
}
