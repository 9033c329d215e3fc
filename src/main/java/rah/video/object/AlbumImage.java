/*
 * Holds one image's integer id, content Uri, index and position.
 */
package rah.video.object;

import android.net.Uri;

public class AlbumImage {

    public int imgId;
    public Uri imgUri;
    public int index;
    public int imgPos;

}
