package rah.video.newalbum;

import android.net.Uri;

/**
 * One album row: its cover image Uri, its name and how many images it holds.
 */
public class AllListFile {

	public AllListFile(Uri imgUri, String bucketName, int folderSize) {
		this.imgUri = imgUri;
		this.bucketName = bucketName;
		this.folderSize = folderSize;
	}

	public Uri imgUri;
	public String bucketName;
	public int folderSize;

	public Uri getFile_imgUri() {
		return imgUri;
	}

	public String getFile_bucketName() {
		return bucketName;
	}

	public int get_Folder_Size() {
		return folderSize;
	}
}
