// Stand-in for the device's media scanner: a Robolectric shadow of MediaScannerConnection, named
// in src/test/resources/robolectric.properties. scanFile writes each file's row into the MediaStore
// stand-in (MediaStoreProvider), in the table its extension names, or drops the row of a file
// that is gone.
package rah.video.stubs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

	/** The mime types the app passes are not real types, so the extension picks the table. */
	private static Uri table(String path) {
		String name = path.toLowerCase(Locale.US);
		if (name.endsWith(".mp4")) {
			return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		if (name.endsWith(".mp3")) {
			return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		return null;
	}

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		ContentResolver resolver = context.getContentResolver();
		for (String path : paths) {
			Uri table = table(path);
			Uri uri = null;
			if (table != null && new File(path).exists()) {
				Cursor cursor = resolver.query(table, new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.DATA + " = ?", new String[] { path }, null);
				try {
					if (cursor.moveToFirst()) {
						uri = ContentUris.withAppendedId(table, cursor.getLong(0));
					}
				} finally {
					cursor.close();
				}
				if (uri == null) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, path);
					values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
					uri = resolver.insert(table, values);
				}
			} else if (table != null) {
				resolver.delete(table, MediaStore.MediaColumns.DATA + " = ?", new String[] { path });
			}
			if (callback != null) {
				callback.onScanCompleted(path, uri);
			}
		}
	}
}
