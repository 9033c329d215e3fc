/*
 * Holds a selected image's Uri, id and pixel size, with a position that starts at -1.
 */
package rah.video.object;

import android.net.Uri;

public class AlbumImageSelect {
    public Uri imgUri;
    public Integer imgId;
    public int imgPos=-1;
    public int width, height;
}
