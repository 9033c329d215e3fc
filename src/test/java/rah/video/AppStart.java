/*
 * Starts the launcher activity after the shared test setup, waits until the app folder's music
 * directory holds two entries with the first one non-empty, then draws the window's decor view
 * into a bitmap and writes it out as a PNG. The assertions come after a wait because the folder
 * may not be filled yet when setup() returns.
 */
package rah.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import rah.video.imagealbumselection.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: opens the launcher screen with the MediaStore stand-in registered, checks the
 * first-start folders and writes a screenshot to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final File music = new File(TestSupport.appFolder(), "music");
        // list() returns null until the folder exists, so the condition checks for null before it
        // counts entries.
        TestSupport.waitFor("music copied", () -> music.list() != null && music.list().length == 2);
        assertEquals(2, music.list().length);
        assertTrue(music.listFiles()[0].length() > 0);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either size
        // is zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality argument of 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }
}
