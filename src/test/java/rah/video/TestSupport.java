/*
 * Shared setup and polling for the Robolectric tests. setUp must run first in each test: it
 * registers MediaStoreProvider under the "media" authority, which photo, media and story all write
 * through. It also clears static lists in Utils and the ImageLoader singleton, which would
 * otherwise carry over from an earlier test in the same JVM. story writes the rows the album
 * chooser would write, then blocks in waitFor until SelectImageActivity has laid out its tiles.
 * run and NoExit let tests call ffmpeg tools and outlive the app's System.exit.
 */
package rah.video;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.Callable;

import com.nostra13.universalimageloader.core.ImageLoader;

import rah.video.activity.SelectImageActivity;
import rah.video.dbhelper.AssetsDataBaseHelper;
import rah.video.object.ImageSelect;
import rah.video.stubs.MediaStoreProvider;
import rah.video.utils.Utils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the MediaStore stand-in, photos made for a test, and waiting for async work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Registers the MediaStore stand-in and drops what the app's statics kept from another test. */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The singleton lives as long as the JVM; destroying it lets the next activity initialise
        // it afresh.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        Utils.imageUri.clear();
        Utils.selectImageList.clear();
        Utils.cropSelection.clear();
    }

    /**
     * Paths are relative to the external storage root, so "Music/a.mp3" resolves to that root's
     * Music folder.
     */
    public static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    public static File appFolder() {
        return external("VideoStory");
    }

    /** Writes a real JPEG of one colour into an album folder and registers it in MediaStore. */
    public static Uri photo(String album, String name, int width, int height, int color) throws Exception {
        File dir = external(album);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // JPEG at quality 90 is lossy, so tests compare colour channels with margins such as above
        // 200 or below 60 rather than exact values.
        new Canvas(bitmap).drawColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        // WIDTH and HEIGHT are stored next to DATA, so code reading sizes from MediaStore sees the
        // bitmap's real size.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Stores photos as the album chooser does, in this order, and opens the story screen on them. */
    public static SelectImageActivity story(Uri... photos) throws Exception {
        AssetsDataBaseHelper db = new AssetsDataBaseHelper(RuntimeEnvironment.getApplication());
        // Clearing first keeps rows from an earlier call out of this story.
        db.deleteAll();
        Utils.selectImageList.clear();
        for (int i = 0; i < photos.length; i++) {
            ImageSelect image = new ImageSelect();
            // indexId and imgPos both take the argument's position, so the story keeps the order
            // in which the photos were passed.
            image.indexId = i;
            image.imgUri = photos[i].toString();
            image.imgPos = i;
            image.cropIndex = -1;
            db.addImageDetail(image);
        }
        db.close();
        final SelectImageActivity story = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        // dragGridView is static on SelectImageActivity; one child per photo plus a non-zero width
        // on the first tile means the grid has been laid out.
        waitFor("tiles laid out", () -> SelectImageActivity.dragGridView.getChildCount() == photos.length
                && SelectImageActivity.dragGridView.getChildAt(0).getWidth() > 0);
        return story;
    }

    /** Registers an existing media file (video or audio) in MediaStore. */
    public static Uri media(Uri table, File file, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 60 s; each round idles the main looper, checks, sleeps 20 ms so worker
        // threads progress, then advances the looper clock 10 ms so briefly delayed posts also
        // run.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs an ffmpeg/ffprobe-style command and returns its standard output. */
    public static String run(String... command) throws Exception {
        // stderr stays separate and is never read, so only stdout is returned; closing stdin at
        // once gives a tool that reads input an immediate end of file.
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        process.getOutputStream().close();
        // stdout is drained before waitFor, because waiting first could hang once the pipe buffer
        // fills.
        String out = new String(readAll(process.getInputStream()), "UTF-8");
        process.waitFor();
        // Trimming drops the trailing newline, so ffprobe output like "8.000000\n" parses as a
        // double and empty output becomes "".
        return out.trim();
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // read blocks until it gets at least one byte or returns -1 at end of stream, so the loop
        // ends only at end of stream.
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** Turns System.exit into a SecurityException while installed, so a test JVM keeps running. */
    public static final class NoExit extends SecurityManager implements AutoCloseable {
        public NoExit() {
            System.setSecurityManager(this);
        }

        /**
         * Any System.exit(n) now throws a SecurityException with the message "System.exit(n)",
         * which callers catch and compare.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }

        /**
         * The empty body permits every other check, so installing the manager blocks only exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void close() {
            // Sets the manager to null rather than restoring any earlier one.
            System.setSecurityManager(null);
        }
    }
}
