/*
 * Checks MainActivity's first-start file work and where its toolbar items and buttons lead.
 * start() builds the activity and then waits for Themes/.nomedia, so folders are read only after
 * that file appears. Tests plant files with touch() before a start to see what the start removes
 * and what it leaves, and they delete the marker or reset the stored version to drive a later
 * start.
 */
package rah.video;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import rah.video.activity.AlbumNew;
import rah.video.activity.SettingsActivity;
import rah.video.activity.VideoList;
import rah.video.imagealbumselection.MainActivity;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    File app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = TestSupport.appFolder();
    }

    /**
     * Waiting on Themes/.nomedia treats that file as the sign that the start's file work is done;
     * a test that deletes it makes the next start() wait for it again.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final File nomedia = new File(app, "Themes/.nomedia");
        TestSupport.waitFor("assets copied", () -> nomedia.exists());
        return activity;
    }

    /**
     * Creates an empty file, making parent folders first; an existing file is truncated to zero
     * bytes.
     */
    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    @Test
    public void firstStartMakesFoldersAndClearsLeftovers() throws Exception {
        // Leftovers planted before the first start: the images, tmp and the external temp folder
        // must go, while notes.txt must stay.
        touch(new File(app, "old.jpg"));
        touch(new File(app, "old.png"));
        touch(new File(app, "notes.txt"));
        touch(new File(app, "tmp/frame_00001.jpg"));
        touch(TestSupport.external("temp/x.dat"));

        start();

        assertEquals(2, new File(app, "music").list().length);
        for (String folder : new String[]{"FrontCover", "BackCover", "Themes"}) {
            assertTrue(folder, new File(app, folder).isDirectory());
        }
        assertFalse(new File(app, "old.jpg").exists());
        assertFalse(new File(app, "old.png").exists());
        assertTrue(new File(app, "notes.txt").exists());
        assertFalse(new File(app, "tmp").exists());
        assertFalse(TestSupport.external("temp").exists());
    }

    @Test
    public void secondStartCopiesNothingAgain() throws Exception {
        start();
        File clip = new File(app, "music").listFiles()[0];
        FileOutputStream out = new FileOutputStream(clip);
        out.write("mine".getBytes());
        out.close();
        // Deleting the marker only lets start() wait again; the clip overwritten with "mine" must
        // keep those 4 bytes, which shows it is not copied over.
        new File(app, "Themes/.nomedia").delete();

        start();

        assertEquals(4, clip.length());
        assertEquals(2, new File(app, "music").list().length);
    }

    @Test
    public void newVersionClearsThemesOnce() throws Exception {
        start();
        touch(new File(app, "Themes/old_theme.png"));
        // A stored version of 0 makes the next start clear Themes; the start after that must leave
        // a new theme file alone.
        PreferenceManager.setVerion(0);
        start();
        assertFalse(new File(app, "Themes/old_theme.png").exists());

        touch(new File(app, "Themes/new_theme.png"));
        start();
        assertTrue(new File(app, "Themes/new_theme.png").exists());
    }

    @Test
    public void toolbarMenuOpensSettingsShareAndStore() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.maintoolbar);

        // performIdentifierAction runs each item's handler as if it had been chosen, and each
        // started intent is read off in turn.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.action_tellasfriend, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must contain the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=rah.video.story"));

        toolbar.getMenu().performIdentifierAction(R.id.action_morebydev, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void buttonsOpenAlbumChooserAndMyVideos() throws Exception {
        MainActivity activity = start();
        // The two buttons start the album chooser and the video list, each read as the next
        // started activity.
        activity.findViewById(R.id.imgbtn_manually).performClick();
        assertEquals(AlbumNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imgbtn_automatically).performClick();
        assertEquals(VideoList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
