/*
 * Pairs a bucket id and count with a list of AlbumImageSelect entries, a list held in the field
 * named imgUri.
 */
package rah.video.object;

import java.util.ArrayList;

public class SelectBucketImage {

    public int count;
    public String bucketid;
    public ArrayList<AlbumImageSelect> imgUri;
}
