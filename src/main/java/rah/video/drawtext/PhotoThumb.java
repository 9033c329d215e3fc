package rah.video.drawtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import rah.video.utils.Utils;

/**
 * Renders one slide with the chosen theme (Utils.themeName) laid over it.
 */
public class PhotoThumb {

    private Bitmap bitmap;

    public PhotoThumb(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns a new mutable copy of the slide with the theme image, when one is set and can be
     * decoded, stretched over it. Only effect 0 (no colour effect) exists, so every index renders
     * the same. Null when there is no slide.
     */
    public Bitmap ApplyEfffectToImg(int index) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (Utils.themeName != null) {
            Bitmap theme = BitmapFactory.decodeFile(Utils.themeName.replace("file://", ""));
            if (theme != null) {
                new Canvas(result).drawBitmap(theme, null,
                        new Rect(0, 0, result.getWidth(), result.getHeight()), null);
            }
        }
        return result;
    }
}
