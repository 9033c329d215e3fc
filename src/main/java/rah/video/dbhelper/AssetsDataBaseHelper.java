/*
 * Stores the photo selection in the SQLite file "selection.db", version 1, so the selection can be
 * rebuilt into the static Utils.selectImageList and Utils.cropSelection. Writers insert or update
 * rows one at a time, keyed by indexId or imgPos in "images" and by cropIndex in both tables.
 * getAllImageDetail reads both tables back and replaces both in-memory collections. Each method
 * gets its handle from getWritableDatabase or getReadableDatabase, and only the cursors are closed
 * here. A schema upgrade discards all stored rows.
 */
package rah.video.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import rah.video.object.ImageSelect;
import rah.video.utils.Utils;

/**
 * Keeps the current selection across restarts: one row per selected image in "images" and one
 * row per edited copy of an image in "crops", keyed by crop index.
 */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Only the name and version are recorded here; the file is opened or created on the first
     * getWritableDatabase or getReadableDatabase call, which runs onCreate for a new file.
     */
    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, "selection.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table has a UNIQUE constraint on indexId or cropIndex. The booleans are stored
        // as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, indexId INTEGER, imgId INTEGER,"
                + " imgUri TEXT, isFb INTEGER, isDropBox INTEGER, imgPos INTEGER, cropIndex INTEGER)");
        db.execSQL("CREATE TABLE crops (_id INTEGER PRIMARY KEY AUTOINCREMENT, cropIndex INTEGER, uri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables, with the saved selection, are dropped and then recreated empty.
        db.execSQL("DROP TABLE IF EXISTS images");
        db.execSQL("DROP TABLE IF EXISTS crops");
        onCreate(db);
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("images", null, null);
        db.delete("crops", null, null);
    }

    public void addImageDetail(ImageSelect image) {
        ContentValues values = new ContentValues();
        values.put("indexId", image.indexId);
        values.put("imgId", image.imgId);
        values.put("imgUri", image.imgUri);
        // Only a stored 1 reads back as true in getAllImageDetail.
        values.put("isFb", image.isFb ? 1 : 0);
        values.put("isDropBox", image.isDropBox ? 1 : 0);
        values.put("imgPos", image.imgPos);
        values.put("cropIndex", image.cropIndex);
        getWritableDatabase().insert("images", null, values);
    }

    public void updateImgPos(int indexId, int pos) {
        ContentValues values = new ContentValues();
        values.put("imgPos", pos);
        // Every row with this indexId gets the new position, since indexId is not unique in the
        // schema.
        getWritableDatabase().update("images", values, "indexId=?", new String[]{"" + indexId});
    }

    public void updateRecord(int indexId, int cropIndex) {
        ContentValues values = new ContentValues();
        values.put("cropIndex", cropIndex);
        // Links the image rows to a crop index, the key the crops table uses.
        getWritableDatabase().update("images", values, "indexId=?", new String[]{"" + indexId});
    }

    /**
     * Removes the image that carries this crop index together with its edited copies.
     */
    public void deleteSingleImage(int cropIndex) {
        SQLiteDatabase db = getWritableDatabase();
        // The number is passed as a string argument, e.g. cropIndex 7 becomes "7", and the same
        // argument serves both deletes.
        String[] args = new String[]{"" + cropIndex};
        db.delete("images", "cropIndex=?", args);
        db.delete("crops", "cropIndex=?", args);
    }

    public void deleteSingleImagePos(int imgPos) {
        // Only the images row goes; any crops rows under that image's cropIndex remain.
        getWritableDatabase().delete("images", "imgPos=?", new String[]{"" + imgPos});
    }

    public void addCropDetail(int cropIndex, String uri) {
        ContentValues values = new ContentValues();
        values.put("cropIndex", cropIndex);
        values.put("uri", uri);
        // Several crops rows can share a cropIndex; getAllImageDetail gathers them into one set.
        getWritableDatabase().insert("crops", null, values);
    }

    /**
     * Replaces the crop index's edited copy with the latest one, as the in-memory set does.
     */
    public void updateCropDetail(int cropIndex, String uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        // Every row with this cropIndex is updated. After two addCropDetail calls and this update,
        // both rows carry the same uri and read back as one set entry.
        getWritableDatabase().update("crops", values, "cropIndex=?", new String[]{"" + cropIndex});
    }

    /**
     * Replaces Utils.selectImageList (in imgPos order) and Utils.cropSelection with the stored
     * rows.
     */
    public void getAllImageDetail() {
        SQLiteDatabase db = getReadableDatabase();
        // Both collections are cleared first, so an empty database leaves them empty.
        Utils.selectImageList.clear();
        Utils.cropSelection.clear();
        // The getInt and getString indexes 0 to 6 below follow this projection order.
        Cursor cursor = db.query("images", new String[]{"indexId", "imgId", "imgUri", "isFb",
                "isDropBox", "imgPos", "cropIndex"}, null, null, null, null, "imgPos");
        while (cursor.moveToNext()) {
            ImageSelect image = new ImageSelect();
            image.indexId = cursor.getInt(0);
            image.imgId = cursor.getInt(1);
            image.imgUri = cursor.getString(2);
            image.isFb = cursor.getInt(3) == 1;
            image.isDropBox = cursor.getInt(4) == 1;
            image.imgPos = cursor.getInt(5);
            image.cropIndex = cursor.getInt(6);
            Utils.selectImageList.add(image);
        }
        cursor.close();
        // Rows come in insertion order by _id, but the HashSet does not keep that order.
        cursor = db.query("crops", new String[]{"cropIndex", "uri"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            Set<String> uris = Utils.cropSelection.get(cursor.getInt(0));
            // Each cropIndex gets its set on its first row, e.g. rows (3,a), (3,b), (5,c) give
            // {3:{a,b}, 5:{c}}.
            if (uris == null) {
                uris = new HashSet<String>();
                Utils.cropSelection.put(cursor.getInt(0), uris);
            }
            uris.add(cursor.getString(1));
        }
        cursor.close();
    }
}
