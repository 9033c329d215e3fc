/*
 * Holds one image Uri, set once at construction.
 */
package rah.video.newalbum;

import android.net.Uri;

public class GridViewFile {

	public GridViewFile(Uri imgUri) {
		this.imgUri = imgUri;
	}

	public Uri imgUri;

	public Uri getFile_imgUri() {
		return imgUri;
	}
}
