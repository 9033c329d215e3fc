/*
 * Pairs a bucket's id and name with one image's Uri and id and a count.
 */
package rah.video.object;

import android.net.Uri;

public class GallaryAlbum {


    public Uri imgUri;
    public String bucketId;
    public String bucketName;
    public int imgId;
    public int count;
}
