package com.fenvolin.lib.im.emoji.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the face panel: the small emoji, the custom faces, or a sticker pack (downloaded as a
 * zip from zipUrl and unpacked into a folder named after the group).
 */
public class FaceGroup {

    public String groupName;
    public String title;
    public String zipUrl;
    public boolean isEmoji;
    public List<FaceItem> faceItems = new ArrayList<>();

    public FaceGroup() {
    }

    public FaceGroup(String groupName, String title, boolean isEmoji) {
        this.groupName = groupName;
        this.title = title;
        this.isEmoji = isEmoji;
    }
}
