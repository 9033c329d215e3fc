/*
 * Holds one image as public fields: two integer ids, a string Uri, the isFb and isDropBox flags, a
 * position and a crop index. Each getter returns its field unchanged.
 */
package rah.video.object;

public class ImageSelect {

    public int imgId,indexId;
    public String imgUri;
    public boolean isFb;
    public boolean isDropBox;
    public int imgPos;
    public int cropIndex;

    public int getindexId() {
        return indexId;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgUri() {
        return imgUri;
    }

    public int getCropIndex() {
        return cropIndex;
    }

    public boolean getIsFb() {
        return isFb;
    }

    public boolean getIsDropBox() {
        return isDropBox;
    }

    public int getImgPos() {
        return imgPos;
    }

}
