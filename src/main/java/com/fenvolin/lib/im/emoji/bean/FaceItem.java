package com.fenvolin.lib.im.emoji.bean;

import java.io.Serializable;

/**
 * One face of the panel: a small emoji drawn from a drawable and written into text as its
 * description ("[\u2006name\u2006]"), or a big face (sticker) sent as a message with its key and
 * image URLs.
 */
public class FaceItem implements Serializable {

    public int emojiResourceId;
    public String emojiDes;
    /** True for a small emoji inserted into the text. */
    public boolean isEmoji;
    public boolean isDelEmojiTag;

    public String key;
    public String loadUrl;
    public String loadAnimUrl;
    public String groupName;
    /** The server id of a face that can be added to the custom faces; 0 if none. */
    public long faceId;

    public FaceItem() {
    }

    public FaceItem(int emojiResourceId, String emojiDes, boolean isEmoji) {
        this.emojiResourceId = emojiResourceId;
        this.emojiDes = emojiDes;
        this.isEmoji = isEmoji;
    }
}
