/*
 * Checks how SelectImageActivity's grid edits the story held in Utils.selectImageList. A
 * long-press drag reorders the tiles. The bottom-right corner asks before deleting. The
 * bottom-left corner opens the image editor, and its saved crop is recorded. The toolbar's last
 * child starts the album list. Each test starts from the three-photo story that setUp builds and
 * reads tiles through the static dragGridView. Three of the tests reload the list from the
 * database afterwards, which shows that the change was stored and not only held in memory.
 */
package rah.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import com.animoto.android.views.DraggableGridView;
import com.escrow.editorpack.ImageEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rah.video.activity.AlbumListActivity;
import rah.video.activity.SelectImageActivity;
import rah.video.dbhelper.AssetsDataBaseHelper;
import rah.video.object.ImageSelect;
import rah.video.utils.Utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Arranging the story on SelectImageActivity's grid: drag, delete, edit and add. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {

    /**
     * Content URIs of the three photos, in the order the story was built from them.
     */
    Uri red, green, blue;
    SelectImageActivity story;
    DraggableGridView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        red = TestSupport.photo("Album", "red", 90, 60, Color.RED);
        green = TestSupport.photo("Album", "green", 60, 60, Color.GREEN);
        blue = TestSupport.photo("Album", "blue", 60, 90, Color.BLUE);
        story = TestSupport.story(red, green, blue);
        // dragGridView is static, so it is read only after story() has built the activity.
        grid = SelectImageActivity.dragGridView;
    }

    /**
     * Collects imgUri of each entry in list order; an empty list gives an empty result.
     */
    private static List<String> uris() {
        List<String> uris = new ArrayList<>();
        for (ImageSelect image : Utils.selectImageList) {
            uris.add(image.imgUri);
        }
        return uris;
    }

    /**
     * Both in-memory collections are cleared first so that only what getAllImageDetail loads back
     * can appear; without the clear, stale entries would let the check pass even if nothing had
     * been saved.
     */
    private static List<String> reloaded() throws Exception {
        Utils.selectImageList.clear();
        Utils.cropSelection.clear();
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).getAllImageDetail();
        return uris();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0; a down and an up at the same spot act as a
        // tap, and each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Touches a tile's bottom corner: left edits, right deletes. */
    private void corner(int tile, boolean right) {
        // The tile is treated as square, so its width also serves as its height, and the 4-pixel
        // inset keeps the touch inside it: for a 100-pixel tile at left 0, a right touch lands at
        // x 96 and a left touch at x 4, both 96 below the top.
        int cell = grid.getChildAt(tile).getWidth();
        float x = grid.getChildAt(tile).getLeft() + (right ? cell - 4 : 4);
        float y = grid.getChildAt(tile).getTop() + cell - 4;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Opens the image editor on a request and taps its Save button. */
    static ImageEditorActivity save(Intent request) {
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, request).setup().get();
        // The editor's root layout is the first child of android.R.id.content; every direct Button
        // child of it is clicked, which is how Save gets pressed without looking up an id.
        ViewGroup layout = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                layout.getChildAt(i).performClick();
            }
        }
        return editor;
    }

    @Test
    public void draggingATileReordersTheStory() throws Exception {
        int cell = grid.getChildAt(0).getWidth();
        // The press is held past the long-press timeout plus 50 ms so the drag is armed before any
        // move; dropping on the centre of tile 2 moves red to the end, and green and blue shift
        // left.
        touch(MotionEvent.ACTION_DOWN, cell / 2, cell / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(MotionEvent.ACTION_MOVE, cell * 2 + cell / 2, cell / 2);
        touch(MotionEvent.ACTION_UP, cell * 2 + cell / 2, cell / 2);

        assertEquals(asList(green.toString(), blue.toString(), red.toString()), uris());
        // Each entry's imgPos and each tile's tag must equal its new index, so positions are
        // renumbered after the drop.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, Utils.selectImageList.get(i).imgPos);
            assertEquals(String.valueOf(i), grid.getChildAt(i).getTag().toString());
        }
        assertEquals(asList(green.toString(), blue.toString(), red.toString()), reloaded());
    }

    @Test
    public void bottomRightCornerAsksAndDeletes() throws Exception {
        corner(1, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is open, yet the grid still has three tiles: deletion waits for the positive
        // button.
        assertEquals(3, grid.getChildCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the list and grid are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList(red.toString(), blue.toString()), uris());
        assertEquals(2, grid.getChildCount());
        // The tile that was at index 2 now carries tag 1, so tags are renumbered after a removal.
        assertEquals("1", grid.getChildAt(1).getTag().toString());
        assertEquals(asList(red.toString(), blue.toString()), reloaded());
    }

    @Test
    public void bottomLeftCornerEditsAndKeepsTheLatestCrop() throws Exception {
        String muri = null;
        // Editing the same tile twice shows that a second save replaces the first: cropIndex stays
        // 1 and entry 1 of cropSelection holds only the last muri.
        for (int edit = 0; edit < 2; edit++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            corner(0, false);
            Intent request = shadowOf(story).getNextStartedActivityForResult().intent;
            assertEquals(ImageEditorActivity.class.getName(), request.getComponent().getClassName());
            assertEquals(red.toString(), request.getStringExtra("imguri"));

            ImageEditorActivity editor = save(request);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            Intent result = shadowOf(editor).getResultIntent();
            muri = result.getStringExtra("muri");
            // Hands the editor's result back to the story as if the editor had finished.
            shadowOf(story).receiveResult(request, Activity.RESULT_OK, result);
        }
        assertEquals(1, Utils.selectImageList.get(0).cropIndex);
        assertEquals(Collections.singleton(muri), Utils.cropSelection.get(1));

        reloaded();
        assertEquals(1, Utils.selectImageList.get(0).cropIndex);
        assertEquals(Collections.singleton(muri), Utils.cropSelection.get(1));
    }

    @Test
    public void addButtonOpensTheAlbumList() {
        View toolbar = story.findViewById(rah.video.story.R.id.toolbar);
        // The add button is found as the toolbar's last child, not by id, so a change in the
        // toolbar's child order breaks this lookup.
        View add = ((ViewGroup) toolbar).getChildAt(((ViewGroup) toolbar).getChildCount() - 1);
        add.performClick();
        Intent next = shadowOf(story).getNextStartedActivityForResult().intent;
        assertEquals(AlbumListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra(AlbumListActivity.ARG_REVEAL_START_LOCATION));
    }
}
