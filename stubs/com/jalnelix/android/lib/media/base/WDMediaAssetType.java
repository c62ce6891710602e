// Stand-in for the maker's media picker library (com.jalnelix.android.lib.media): kinds of picked media.
package com.jalnelix.android.lib.media.base;

public enum WDMediaAssetType {
    IMAGE, VIDEO, ALL, ALBUM
}
