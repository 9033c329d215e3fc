package rah.video.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapCompression {

    /**
     * Rotation for a MediaStore image, read from its orientation column. Null when the image needs
     * no rotation or the uri cannot be queried.
     */
    public static Matrix adjustImageOrientationMatrix(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int orientation = cursor.getInt(0);
            if (orientation == 0) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return matrix;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
