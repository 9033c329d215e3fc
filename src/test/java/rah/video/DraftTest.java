/*
 * Covers the save dialog that back opens on SelectImageActivity and the draft list on
 * MainActivity, checking the results as files under the app folder. Saving writes numbered JPEG
 * frames into a folder named after the draft. Reopening a draft sends its frames through tmp,
 * removes the draft folder and starts SelectImageActivity with the folder name, which restores the
 * order and crops. Frames are checked by decoding them and sampling the colour of the centre
 * pixel.
 */
package rah.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rah.video.activity.SelectImageActivity;
import rah.video.imagealbumselection.MainActivity;
import rah.video.story.R;
import rah.video.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving the story as a draft from SelectImageActivity and reopening it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    Uri red, green;
    File app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = TestSupport.appFolder();
        red = TestSupport.photo("Album", "red", 90, 60, Color.RED);
        green = TestSupport.photo("Album", "green", 60, 60, Color.GREEN);
    }

    /**
     * Polls getNextStartedActivity and keeps the first non-null intent; the list holds it because
     * a lambda can only capture effectively final locals, and each poll consumes one queued start,
     * so the earliest pending start is returned.
     */
    static Intent nextStarted(final ShadowActivity shadow) throws Exception {
        final List<Intent> started = new ArrayList<>();
        TestSupport.waitFor("an activity started", () -> {
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }

    /** Back on the story opens the save dialog; this names the draft and taps the given button. */
    static Dialog answer(SelectImageActivity story, String name, int button) {
        story.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with a default name starting with "Draft ", which is replaced before
        // the button is clicked.
        EditText edName = (EditText) dialog.findViewById(R.id.edDraftName);
        assertTrue(edName.getText().toString().startsWith("Draft "));
        edName.setText(name);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private void saveTrip() throws Exception {
        SelectImageActivity story = TestSupport.story(red, green);
        answer(story, "Trip", R.id.tvSave);
        Intent main = nextStarted(shadowOf(story));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * decodeFile returns null for a file it cannot decode, which would end in a
     * NullPointerException here.
     */
    private static int centre(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void saveWritesEachPhotoAsAFrame() throws Exception {
        saveTrip();
        File draft = new File(app, "Trip");
        // A two-photo story gives frames 0 to 2 plus .nomedia, and no frame 3.
        for (String name : new String[]{".nomedia", "frame_00000.jpg", "frame_00001.jpg", "frame_00002.jpg"}) {
            assertTrue(name, new File(draft, name).exists());
        }
        assertFalse(new File(draft, "frame_00003.jpg").exists());
        // Frames 0 and 1 sample red and frame 2 samples green, with thresholds of 200 for red and
        // 100 for green.
        assertTrue(Color.red(centre(new File(draft, "frame_00001.jpg"))) > 200);
        assertTrue(Color.green(centre(new File(draft, "frame_00002.jpg"))) > 100);
        assertTrue(Color.red(centre(new File(draft, "frame_00000.jpg"))) > 200);
    }

    @Test
    public void nameErrorsDiscardAndCancel() throws Exception {
        SelectImageActivity story = TestSupport.story(red, green);
        // An empty name shows a toast and leaves the dialog open.
        Dialog dialog = answer(story, "", R.id.tvSave);
        assertEquals("Please Enter Story Name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // An existing folder named Taken blocks the save, and no frame is written into it.
        new File(app, "Taken").mkdirs();
        answer(story, "Taken", R.id.tvSave);
        assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app, "Taken/frame_00001.jpg").exists());

        // Cancel closes the dialog and starts nothing; Discard starts MainActivity and leaves no
        // Gone folder behind.
        dialog = answer(story, "Kept", R.id.tvCancel);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(story).getNextStartedActivity());

        answer(story, "Gone", R.id.tvDiscard);
        assertEquals(MainActivity.class.getName(),
                shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(app, "Gone").exists());
    }

    @Test
    public void mainScreenReopensTheDraftInItsOrder() throws Exception {
        saveTrip();
        // Clearing the in-memory list makes the reopen below prove that the photos come from the
        // draft on disk.
        Utils.selectImageList.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView drafts = (RecyclerView) main.findViewById(R.id.rvAlubmPhotos);
        TestSupport.waitFor("draft listed", () -> drafts.getChildCount() == 1);

        // a frame that cannot be copied to tmp keeps the draft as it was
        File blocked = new File(app, "tmp/frame_00002.jpg");
        // A directory at tmp/frame_00002.jpg, made non-empty, stops a file of that name from being
        // written, so the attempt fails: the draft keeps its frame and nothing starts.
        blocked.mkdirs();
        new File(blocked, "taken").createNewFile();
        drafts.getChildAt(0).findViewById(R.id.llDraftCell).performClick();
        // The preparation dialog is the latest one; its closing marks the end of the failed
        // attempt.
        TestSupport.waitFor("preparation ended", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(app, "Trip/frame_00002.jpg").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The file goes first because File.delete does not remove a non-empty directory.
        new File(blocked, "taken").delete();
        blocked.delete();

        drafts.getChildAt(0).findViewById(R.id.llDraftCell).performClick();
        Intent edit = nextStarted(shadowOf(main));
        assertEquals("Trip", edit.getStringExtra("foldername"));
        // A successful reopen removes the Trip folder and passes its name in the foldername extra.
        assertFalse(new File(app, "Trip").exists());

        SelectImageActivity story = Robolectric.buildActivity(SelectImageActivity.class, edit).setup().get();
        // The three frames come back as two photos, red then green.
        assertEquals(2, SelectImageActivity.dragGridView.getChildCount());
        assertEquals(2, Utils.selectImageList.size());
        assertTrue(Color.red(centre(new File(Utils.selectImageList.get(0).imgUri))) > 200);
        assertTrue(Color.green(centre(new File(Utils.selectImageList.get(1).imgUri))) > 100);

        // an edited frame of the draft shows its crop when the story is opened again
        story.editImageClick(0);
        // editImageClick(0) starts the editor for a result, and the editor's saved result is
        // passed straight back to the story.
        Intent request = shadowOf(story).getNextStartedActivityForResult().intent;
        shadowOf(story).receiveResult(request, Activity.RESULT_OK,
                shadowOf(ArrangeTest.save(request)).getResultIntent());
        Utils.selectImageList.clear();
        // Built with no intent, the activity loads its list from storage instead of from a draft
        // folder.
        Robolectric.buildActivity(SelectImageActivity.class).setup();
        final ImageView tile = (ImageView) SelectImageActivity.dragGridView.getChildAt(0);
        TestSupport.waitFor("tile drawn", () -> tile.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The tile's centre must be strongly red with little green for it to count as the red
        // photo's edited image.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 80);
    }

    @Test
    public void draftListDropsBrokenDraftsAndDeletes() throws Exception {
        saveTrip();
        new File(app, "Broken").mkdirs();
        // An empty frame file makes Broken unreadable; listing drafts deletes that folder and
        // shows only Trip.
        new FileOutputStream(new File(app, "Broken/frame_00002.jpg")).close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView drafts = (RecyclerView) main.findViewById(R.id.rvAlubmPhotos);
        TestSupport.waitFor("draft listed", () -> drafts.getChildCount() == 1);
        assertFalse(new File(app, "Broken").exists());

        // Delete removes the folder and the adapter's row at once, with no confirmation step.
        drafts.getChildAt(0).findViewById(R.id.tvDraftDelete).performClick();
        assertFalse(new File(app, "Trip").exists());
        assertEquals(0, drafts.getAdapter().getItemCount());
    }
}
