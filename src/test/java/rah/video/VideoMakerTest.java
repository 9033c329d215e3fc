/*
 * Runs the export path end to end. TestSupport.story stores photos, and Next on the story writes
 * frame JPEGs into VideoStory/tmp and opens VideostoryMakerActivity from the intent it starts.
 * Next in the maker names the story and starts encoding. The export helper waits for the frames to
 * disappear, then idles the main looper under NoExit to catch the maker's System.exit(0) and read
 * the viewer intent. Output files are measured with ffprobe, and the stored image mode and colour
 * choose the output folder and frame size, so tests set them before calling maker.
 */
package rah.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import rah.video.activity.AudioSelectActivity;
import rah.video.activity.SelectImageActivity;
import rah.video.activity.VideoList;
import rah.video.activity.VideoViewActivity;
import rah.video.story.R;
import rah.video.story.VideostoryMakerActivity;
import rah.video.utils.PreferenceManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the story's Next to the exported mp4: frames, seconds per slide, music and the export. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {

    /**
     * Resolved against the working directory; setUp gives the media player shadow a 3000 ms
     * duration for this exact path, and MusicPickTest copies the same file.
     */
    static final String CLIP = new File("src/main/assets/music/tone_a.mp3").getAbsolutePath();
    Uri red, green, blue;
    File tmp;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        tmp = new File(TestSupport.appFolder(), "tmp");
        // The three shapes differ on purpose, wide 90x60, tall 40x90 and square 60x60, so frames
        // show how each shape is fitted to the canvas.
        red = TestSupport.photo("Album", "red", 90, 60, Color.RED);
        green = TestSupport.photo("Album", "green", 40, 90, Color.GREEN);
        blue = TestSupport.photo("Album", "blue", 60, 60, Color.BLUE);
        // Robolectric's media player needs registered info for a data source before it will play
        // it; here the clip gets a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Next on the story writes the frames to tmp and opens the video maker. */
    private VideostoryMakerActivity maker(Uri... photos) throws Exception {
        return maker(TestSupport.story(photos));
    }

    private VideostoryMakerActivity maker(SelectImageActivity story) throws Exception {
        story.findViewById(R.id.ivBtnNext).performClick();
        // Building the maker from the same intent Next started passes on whatever extras the story
        // put in it.
        Intent next = DraftTest.nextStarted(shadowOf(story));
        assertEquals(VideostoryMakerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VideostoryMakerActivity.class, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog name(VideostoryMakerActivity maker, String name) {
        maker.findViewById(R.id.ivBtnNext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edName = (EditText) dialog.findViewById(R.id.edStoryName);
        // The dialog is expected to prefill a default name starting with " Video Story ", leading
        // space included, which the helper then replaces.
        assertTrue(edName.getText().toString().startsWith(" Video Story "));
        edName.setText(name);
        dialog.findViewById(R.id.tvSave).performClick();
        return dialog;
    }

    /** Exports under a name and returns the viewer intent; the maker's System.exit is caught. */
    private Intent export(VideostoryMakerActivity maker, String name) throws Exception {
        name(maker, name);
        // Encoding runs off the main thread; frame_00001 vanishing from tmp is the sign that it
        // finished.
        TestSupport.waitFor("frames encoded and removed", () -> !new File(tmp, "frame_00001.jpg").exists());
        try (TestSupport.NoExit noExit = new TestSupport.NoExit()) {
            // Idling 3 s runs delayed main-thread work, which is expected to call System.exit(0);
            // NoExit turns that into the caught SecurityException. If idling returns normally, the
            // AssertionError is not caught by the SecurityException clause and fails the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            throw new AssertionError("the maker did not end its process");
        } catch (SecurityException expected) {
            assertEquals("System.exit(0)", expected.getMessage());
        }
        return shadowOf(maker).getNextStartedActivity();
    }

    /** Add music opens the music list; its answer is the bundled clip. */
    private static void pickMusic(VideostoryMakerActivity maker) {
        maker.findViewById(R.id.ivBtnAddMusic).performClick();
        Intent request = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(AudioSelectActivity.class.getName(), request.getComponent().getClassName());
        // The result is built here instead of running AudioSelectActivity; receiveResult hands it
        // to the maker as a real pick would arrive.
        Intent pick = new Intent().putExtra("audiopath", CLIP).putExtra("audioname", "Tone A");
        shadowOf(maker).receiveResult(request, Activity.RESULT_OK, pick);
    }

    private static double seconds(File video, String stream) throws Exception {
        // ffprobe prints only the chosen stream's duration as bare CSV, such as "8.000000"; if the
        // stream is missing the output is empty and parseDouble throws.
        String out = TestSupport.run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries",
                "stream=duration", "-of", "csv=p=0", video.getPath());
        return Double.parseDouble(out);
    }

    @Test
    public void exportsWithoutAndWithMusic() throws Exception {
        VideostoryMakerActivity maker = maker(red, green, blue);
        // Three slides at the default 2 seconds each give "6 Seconds".
        assertEquals("3 Slides", text(maker, R.id.tvNoofSlide));
        assertEquals("6 Seconds", text(maker, R.id.tvSlideDuration2));
        Intent viewer = export(maker, "Plain");
        // Square is the mode when none is stored, so the file lands in the Square folder under the
        // typed name plus ".mp4".
        File plain = new File(TestSupport.appFolder(), "Square/Plain.mp4");
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(plain.getAbsolutePath(), viewer.getStringExtra("videourl"));
        assertEquals("vmaker", viewer.getStringExtra("fromactivity"));
        // frame_00000 to frame_00003 at the default 2 seconds each
        assertEquals(8.0, seconds(plain, "v:0"), 0.6);
        // A file with no audio stream prints nothing for stream "a", so the trimmed output is "".
        assertEquals("", TestSupport.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=codec_type", "-of", "csv=p=0", plain.getPath()));

        PreferenceManager.setImageMode("landscape");
        maker = maker(red, green);
        maker.findViewById(R.id.btn_four).performClick();
        pickMusic(maker);
        File music = new File(TestSupport.appFolder(), "Landscape/Music.mp4");
        assertEquals(music.getAbsolutePath(), export(maker, "Music").getStringExtra("videourl"));
        // Two photos give three frames, frame_00000 to frame_00002, so 12 s means 4 s each after
        // btn_four.
        assertEquals(12.0, seconds(music, "v:0"), 0.6);
        // Only a lower bound is checked for the audio, close to the 3 s clip, so the track need
        // not span the 12 s video.
        assertTrue(seconds(music, "a:0") > 2.5);
        // tmp may remain, but with at most one entry left in it.
        assertFalse(tmp.exists() && tmp.list().length > 1);

        // the scanner's rows list both in My Videos, newest first
        ListView rows = (ListView) Robolectric.buildActivity(VideoList.class).setup().get().findViewById(R.id.gridView);
        // populateItems creates the row views so getChildAt can return them.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Music.mp4", ((TextView) rows.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText());
        assertEquals("Plain.mp4", ((TextView) rows.getChildAt(1).findViewById(R.id.tvVideoTitle)).getText());
    }

    @Test
    public void framesFillTheModeCanvasAndNumberFromOneOnEveryNext() throws Exception {
        PreferenceManager.setImageMode("portrait");
        PreferenceManager.setBackgroundColor(Color.MAGENTA);
        SelectImageActivity story = TestSupport.story(green, red, blue);
        VideostoryMakerActivity maker = maker(story);
        Bitmap frame = BitmapFactory.decodeFile(new File(tmp, "frame_00001.jpg").getPath());
        // Portrait frames are 320x470. The first photo, green 40x90, scaled to full height is
        // about 209 px wide, which leaves magenta bars of about 55 px at each side. So x 10 is
        // magenta and x 160 is green.
        assertEquals(320, frame.getWidth());
        assertEquals(470, frame.getHeight());
        int edge = frame.getPixel(10, 235);
        assertTrue(Color.red(edge) > 200 && Color.blue(edge) > 200 && Color.green(edge) < 60);
        assertTrue(Color.green(frame.getPixel(160, 235)) > 200);
        // the preview plays the slides from the first photo on
        maker.findViewById(R.id.ivBtnPreview).performClick();
        // The preview is expected to start on the green first photo.
        Bitmap slide = ((BitmapDrawable) ((ImageView) maker.findViewById(R.id.ivPreview))
                .getDrawable()).getBitmap();
        assertTrue(Color.green(slide.getPixel(slide.getWidth() / 2, slide.getHeight() / 2)) > 200);

        // Back from the maker clears tmp; Next again numbers the frames from frame_00001 again.
        maker.onBackPressed();
        // Switching to landscape before Next again, on the same story, is expected to give 470x320
        // frames numbered from frame_00000 again, with no leftovers from the first run.
        PreferenceManager.setImageMode("landscape");
        maker = maker(story);
        assertEquals("3 Slides", text(maker, R.id.tvNoofSlide));
        String[] frames = tmp.list();
        // File.list has no set order, so the names are sorted before comparing.
        Arrays.sort(frames);
        assertArrayEquals(new String[] { "frame_00000.jpg", "frame_00001.jpg", "frame_00002.jpg",
                "frame_00003.jpg" }, frames);
        frame = BitmapFactory.decodeFile(new File(tmp, "frame_00002.jpg").getPath());
        assertEquals(470, frame.getWidth());
        assertEquals(320, frame.getHeight());

        // a photo that MediaStore marks as turned a quarter fills a square frame upright
        PreferenceManager.setImageMode("square");
        // An 80x60 photo marked ORIENTATION 90 is 60 wide by 80 tall once turned. In a 320 square
        // it scales by 4 to 240x320, touching the top edge with 40 px magenta bars left and right;
        // magenta is still the stored colour from earlier in this test.
        Uri turned = TestSupport.photo("Album", "turned", 80, 60, Color.YELLOW);
        ContentValues quarter = new ContentValues();
        quarter.put(MediaStore.Images.Media.ORIENTATION, 90);
        RuntimeEnvironment.getApplication().getContentResolver().update(turned, quarter, null, null);
        maker.onBackPressed();
        maker(turned, blue);
        frame = BitmapFactory.decodeFile(new File(tmp, "frame_00001.jpg").getPath());
        assertEquals(320, frame.getWidth());
        assertEquals(320, frame.getHeight());
        int top = frame.getPixel(160, 4);
        assertTrue(Color.red(top) > 200 && Color.green(top) > 200 && Color.blue(top) < 60);
        edge = frame.getPixel(4, 160);
        assertTrue(Color.red(edge) > 200 && Color.blue(edge) > 200 && Color.green(edge) < 60);
    }

    @Test
    public void storyNeedsTwoPhotos() throws Exception {
        // A single photo is refused, and no frames are written.
        SelectImageActivity story = TestSupport.story(red);
        story.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select At Least 2 Images For Good Video Story.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(tmp, "frame_00001.jpg").exists());
    }

    @Test
    public void nameErrors() throws Exception {
        VideostoryMakerActivity maker = maker(red, green);
        name(maker, "");
        assertEquals("Please Enter Story Name.", ShadowToast.getTextOfLatestToast());
        new File(TestSupport.appFolder(), "Square").mkdirs();
        // An existing Square/Taken.mp4 makes the name taken; the dialog stays open and the frames
        // stay in tmp.
        new File(TestSupport.appFolder(), "Square/Taken.mp4").createNewFile();
        Dialog dialog = name(maker, "Taken");
        assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(new File(tmp, "frame_00001.jpg").exists());

        // an encoder that fails says so and keeps the frames and this screen
        try (TestSupport.NoExit noExit = new TestSupport.NoExit()) {
            // A name with a slash is expected to make encoding fail; NoExit stays installed
            // meanwhile, so a System.exit on this path would throw instead of ending the JVM.
            name(maker, "Day/Night");
            TestSupport.waitFor("failure shown",
                    () -> "Video Story Not Created.".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(new File(tmp, "frame_00001.jpg").exists());
        assertNull(shadowOf(maker).getNextStartedActivity());
    }

    @Test
    public void secondsPerSlideStayWithinTheirLimits() throws Exception {
        VideostoryMakerActivity maker = maker(red, green, blue);
        // btn_ten with three slides gives 3 x 10 = "30 Seconds".
        maker.findViewById(R.id.btn_ten).performClick();
        assertEquals("30 Seconds", text(maker, R.id.tvSlideDuration2));
        ((SeekBar) maker.findViewById(R.id.seekslideincrese)).setProgress(14);
        // Progress 14 shows 15, one more than the progress, and 15 s x 3 slides gives 45.
        assertEquals("15", text(maker, R.id.tvSlideCount));
        assertEquals("45", text(maker, R.id.cus_txt_seconds));

        maker.findViewById(R.id.btn_alertdialog).performClick();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) custom.findViewById(R.id.alert_editslide)).setText("99");
        custom.findViewById(R.id.btn_dialog).performClick();
        assertEquals("99", text(maker, R.id.tvSlideCount));
        // 99 is accepted from the dialog, but one more is refused, so 99 is the upper limit.
        maker.findViewById(R.id.ivBtnIncrement).performClick();
        assertEquals("Maximum value Exceed.", ShadowToast.getTextOfLatestToast());
        assertEquals("99", text(maker, R.id.tvSlideCount));

        maker.findViewById(R.id.btn_alertdialog).performClick();
        custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) custom.findViewById(R.id.alert_editslide)).setText("");
        custom.findViewById(R.id.btn_dialog).performClick();
        // An empty entry is expected to fall back to 2; one decrement then gives 1, and 1 x 3
        // slides gives "3 Seconds".
        assertEquals("2", text(maker, R.id.tvSlideCount));
        maker.findViewById(R.id.ivBtnDecrement).performClick();
        assertEquals("1", text(maker, R.id.tvSlideCount));
        assertEquals("3 Seconds", text(maker, R.id.tvSlideDuration2));
        maker.findViewById(R.id.ivBtnDecrement).performClick();
        // At 1 a further decrement is refused, so 1 is the lower limit.
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(maker, R.id.tvSlideCount));
    }

    @Test
    public void musicShowsPlaysAndClears() throws Exception {
        VideostoryMakerActivity maker = maker(red, green);
        pickMusic(maker);
        assertEquals("Tone A", text(maker, R.id.tvMusicTitle));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.MusicView).getVisibility());
        assertTrue(PreferenceManager.getisMusic());

        maker.findViewById(R.id.ivBtnMusicPlay).performClick();
        ImageButton play = (ImageButton) maker.findViewById(R.id.ivBtnMusicPlay);
        // getCreatedFromResId names the resource behind the drawable, so after a tap the play
        // button should show the pause image.
        assertEquals(R.drawable.btn_music_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Clearing should undo each effect of the pick: it hides the music row, shows Add music
        // again and stores isMusic as false.
        maker.findViewById(R.id.ivBtnMusicClear).performClick();
        assertEquals(View.GONE, maker.findViewById(R.id.MusicView).getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.ivBtnAddMusic).getVisibility());
        assertFalse(PreferenceManager.getisMusic());
    }
}
