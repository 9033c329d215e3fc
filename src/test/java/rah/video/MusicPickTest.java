/*
 * Checks the audio picker screen against three audio files that setUp copies from
 * VideoMakerTest.CLIP and registers in MediaStore, each under a spaced title. A fresh
 * AudioSelectActivity is built only after the files exist, and rows are read through
 * ChoosePhotosTest.row and their tvDisplayName text. The tests expect the list sorted by title, a
 * search that matches part of a title without regard to case, and either a result intent on tap or
 * a cancel on back.
 */
package rah.video;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import rah.video.activity.AudioSelectActivity;
import rah.video.story.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music list that the video maker's add-music button opens. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickTest {

    AudioSelectActivity music;
    RecyclerView list;
    /**
     * Ends up holding the file of the last title in the loop, "Night Drum", which the tap test
     * expects back from row 2.
     */
    File night;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        String[] titles = {"Morning Tone", "Evening Tone", "Night Drum"};
        for (String title : titles) {
            // Spaces become underscores only in the file name, so "Night Drum" is stored as
            // Music/Night_Drum.mp3 while MediaStore gets the spaced title that the list shows.
            File clip = TestSupport.external("Music/" + title.replace(' ', '_') + ".mp3");
            clip.getParentFile().mkdirs();
            Files.copy(new File(VideoMakerTest.CLIP).toPath(), clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            TestSupport.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, clip, title);
            night = clip;
        }
        music = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        list = (RecyclerView) music.findViewById(R.id.rvAlubmPhotos);
    }

    private String title(int row) throws Exception {
        return ((TextView) ChoosePhotosTest.row(list, row).findViewById(R.id.tvDisplayName)).getText().toString();
    }

    @Test
    public void listsTheDevicesAudioByTitle() throws Exception {
        // Rows load off the main thread, so the test polls; sorted by title the order is Evening,
        // Morning, Night, which puts "Night Drum" at row 2.
        TestSupport.waitFor("three clips", () -> list.getChildCount() == 3);
        assertEquals("Evening Tone", title(0));
        assertEquals("Night Drum", title(2));
    }

    @Test
    public void searchNarrowsByPartOfATitle() throws Exception {
        Toolbar toolbar = (Toolbar) music.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // The query "tone" is lower case while the titles say "Tone", so the two expected matches
        // show that matching ignores case; false sets the text without submitting it.
        search.setQuery("tone", false);
        TestSupport.waitFor("two clips", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Evening Tone", title(0));
        assertEquals("Morning Tone", title(1));
    }

    @Test
    public void tapReturnsTheClipAndBackCancels() throws Exception {
        ChoosePhotosTest.row(list, 2).findViewById(R.id.rlGridCell).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals(night.getAbsolutePath(), shadowOf(music).getResultIntent().getStringExtra("audiopath"));
        assertEquals("Night Drum", shadowOf(music).getResultIntent().getStringExtra("audioname"));
        assertTrue(music.isFinishing());

        // A second activity is built because the first one is already finishing after the tap.
        AudioSelectActivity again = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        again.findViewById(R.id.ivBtnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }
}
