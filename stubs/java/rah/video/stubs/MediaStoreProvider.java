// Stand-in for the device's media database (the host's MediaStore provider, authority "media"):
// in-memory images, video and audio tables under content://media/external/<table>/media[/<id>].
// Not in the app's manifest: the start and the tests register it with Robolectric.
package rah.video.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

	// The path segment after "external" names the table.
	private static final String[] TABLES = { "images", "video", "audio" };
	private static final String[] MIME_TYPES = { "image/jpeg", "video/mp4", "audio/mpeg" };
	private static final String[] COLUMNS = {
			"_data TEXT, _display_name TEXT, title TEXT, bucket_id INTEGER,"
					+ " bucket_display_name TEXT, width INTEGER, height INTEGER,"
					+ " orientation INTEGER, mime_type TEXT, date_added INTEGER",
			"_data TEXT, _display_name TEXT, title TEXT, _size INTEGER, duration INTEGER,"
					+ " date_added INTEGER, mime_type TEXT",
			"_data TEXT, _display_name TEXT, title TEXT, artist TEXT, duration INTEGER,"
					+ " mime_type TEXT, date_added INTEGER" };

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// No name: the database lives in memory for as long as this provider.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (int i = 0; i < TABLES.length; i++) {
					db.execSQL("CREATE TABLE " + TABLES[i]
							+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS[i] + ")");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static int tableIndex(Uri uri) {
		// Only the segment after the volume is read, so internal and external URIs share one
		// table, unlike the device's provider, which keeps each volume apart.
		int index = Arrays.asList(TABLES).indexOf(uri.getPathSegments().get(1));
		if (index < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return index;
	}

	/** A trailing numeric segment selects one row by _id. */
	private static boolean isItem(Uri uri) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment());
	}

	private static String where(Uri uri, String selection) {
		if (!isItem(uri)) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isItem(uri)) {
			return selectionArgs;
		}
		String[] args = selectionArgs == null ? new String[1]
				: Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
		args[args.length - 1] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(TABLES[tableIndex(uri)], projection,
				where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int table = tableIndex(uri);
		ContentValues row = new ContentValues(values);
		String path = row.getAsString("_data");
		if (path != null) {
			// Names and albums are derived from the file path, as a device's scanner does.
			File file = new File(path);
			String name = file.getName();
			if (row.getAsString("_display_name") == null) {
				row.put("_display_name", name);
			}
			if (row.getAsString("title") == null) {
				int dot = name.lastIndexOf('.');
				row.put("title", dot > 0 ? name.substring(0, dot) : name);
			}
			String folder = file.getParent();
			if (table == 0 && folder != null) {
				if (row.getAsString("bucket_display_name") == null) {
					row.put("bucket_display_name", new File(folder).getName());
				}
				if (row.getAsString("bucket_id") == null) {
					row.put("bucket_id", String.valueOf(folder.toLowerCase().hashCode()));
				}
			}
		}
		long id = helper.getWritableDatabase().insert(TABLES[table], null, row);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLES[tableIndex(uri)],
				where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLES[tableIndex(uri)], values,
				where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		if (isItem(uri)) {
			Cursor cursor = query(uri, new String[] { "mime_type" }, null, null, null);
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		// A table URI, or a row with no mime_type, gives one fixed media type here, whereas the
		// device's provider gives a cursor type such as vnd.android.cursor.dir/image for a table
		// URI.
		return MIME_TYPES[tableIndex(uri)];
	}

	/** Opens the row's file read-only, so that content:// images can be read as streams. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode argument is ignored and every file opens read-only, whereas the device's
		// provider also opens files for writing when asked.
		Cursor cursor = query(uri, new String[] { "_data" }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				throw new FileNotFoundException("No row for " + uri);
			}
			return ParcelFileDescriptor.open(new File(cursor.getString(0)),
					ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			cursor.close();
		}
	}
}
