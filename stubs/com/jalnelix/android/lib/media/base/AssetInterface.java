// Stand-in for the maker's media picker library (com.jalnelix.android.lib.media): one picked image or video.
package com.jalnelix.android.lib.media.base;

public interface AssetInterface {
    /** Details of the asset. */
    class Info {
        private final long videoDuration;

        public Info(long videoDuration) {
            this.videoDuration = videoDuration;
        }

        /** In milliseconds. */
        public long getVideoDuration() {
            return videoDuration;
        }
    }

    /** The local path (or file: URI) of the image, or of the video's cover. */
    String getThumbnailImage();

    WDMediaAssetType getAssetType();

    Info getAssetInfo();
}
