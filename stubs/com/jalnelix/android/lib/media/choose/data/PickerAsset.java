// Stand-in for the maker's media picker library (com.jalnelix.android.lib.media): a picked file, as the picker
// returns it in an intent and as a test hands it to CreativeFacade.
package com.jalnelix.android.lib.media.choose.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;

public class PickerAsset implements Parcelable, AssetInterface {
    private final String path;
    private final boolean video;
    private final long duration;

    /** duration in milliseconds, for a video */
    public PickerAsset(String path, boolean video, long duration) {
        this.path = path;
        this.video = video;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String getThumbnailImage() {
        return path;
    }

    @Override
    public WDMediaAssetType getAssetType() {
        return video ? WDMediaAssetType.VIDEO : WDMediaAssetType.IMAGE;
    }

    @Override
    public Info getAssetInfo() {
        return new Info(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(video ? 1 : 0);
        dest.writeLong(duration);
    }

    public static final Creator<PickerAsset> CREATOR = new Creator<PickerAsset>() {
        @Override
        public PickerAsset createFromParcel(Parcel in) {
            return new PickerAsset(in.readString(), in.readInt() == 1, in.readLong());
        }

        @Override
        public PickerAsset[] newArray(int size) {
            return new PickerAsset[size];
        }
    };
}
