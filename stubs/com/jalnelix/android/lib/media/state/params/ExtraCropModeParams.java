// Stand-in for the maker's media picker library (com.jalnelix.android.lib.media): crop options, passed to the
// picker as JSON (public fields, so that the JSON carries them).
package com.jalnelix.android.lib.media.state.params;

public class ExtraCropModeParams {
    public int singleTabIndex;
    public boolean circleCrop;
    public boolean hasCrop;

    public void setSingleTabIndex(int singleTabIndex) {
        this.singleTabIndex = singleTabIndex;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    public void setHasCrop(boolean hasCrop) {
        this.hasCrop = hasCrop;
    }
}
