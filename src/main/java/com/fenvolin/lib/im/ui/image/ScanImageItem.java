package com.fenvolin.lib.im.ui.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the image viewer: its thumbnail, the full picture, and whether the picture may be
 * saved.
 */
public class ScanImageItem implements Parcelable {

    public String thumbnailUrl;
    public String url;
    public boolean canSave;

    public ScanImageItem(String thumbnailUrl, String url, boolean canSave) {
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        this.canSave = canSave;
    }

    protected ScanImageItem(Parcel in) {
        thumbnailUrl = in.readString();
        url = in.readString();
        canSave = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailUrl);
        dest.writeString(url);
        dest.writeByte((byte) (canSave ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanImageItem> CREATOR = new Creator<ScanImageItem>() {
        @Override
        public ScanImageItem createFromParcel(Parcel in) {
            return new ScanImageItem(in);
        }

        @Override
        public ScanImageItem[] newArray(int size) {
            return new ScanImageItem[size];
        }
    };
}
