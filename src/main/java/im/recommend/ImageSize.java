/*
 * Mutable holder for an image's pixel width, height and width-to-height ratio, filled by
 * ImUtil.getImageSize.
 */
package im.recommend;

public class ImageSize {
    public int width;
    public int height;
    public float ratio;

    @Override
    public String toString() {
        return "ImageSize{" +
                "width=" + width +
                ", height=" + height +
                ", ratio=" + ratio +
                '}';
    }
}
