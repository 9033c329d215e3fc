/*
 * Drives the album chooser (AlbumNew) and an album's page (DisplayAlbumActivity) through the views
 * a user would touch, and checks the shared lists in Utils. The static helpers chain: openAlbums
 * waits for the list, openAlbum clicks a row and builds the album activity from the started
 * intent, and tab finds a page's photo list. tap clicks a photo's selection icon, and back hands
 * the album's result to the chooser by hand. Rows are read only after polling through
 * TestSupport.waitFor. setUp gives Beach two photos and City one.
 */
package rah.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rah.video.activity.AlbumNew;
import rah.video.activity.DisplayAlbumActivity;
import rah.video.activity.SelectImageActivity;
import rah.video.fragment.AllPhotoFragment;
import rah.video.fragment.DisplayPhotoFragment;
import rah.video.object.AlbumImageSelect;
import rah.video.object.ImageSelect;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The album chooser and the album's photo tabs, from the main screen's create button to Next. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosTest {

    /**
     * Beach holds wide and tall and City holds even; in these tests Beach is row 0 of the album
     * list.
     */
    Uri wide, tall, even;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        wide = TestSupport.photo("Beach", "wide", 80, 60, Color.BLUE);
        tall = TestSupport.photo("Beach", "tall", 60, 80, Color.YELLOW);
        even = TestSupport.photo("City", "even", 60, 60, Color.RED);
    }

    static AlbumNew openAlbums() throws Exception {
        // The wait ends either when rows appear or when a toast shows, so the no-photo case
        // returns instead of timing out, and callers then check which of the two happened.
        final AlbumNew albums = Robolectric.buildActivity(AlbumNew.class).setup().get();
        final RecyclerView list = (RecyclerView) albums.findViewById(R.id.rvAlbumList);
        TestSupport.waitFor("albums shown", () -> list.getVisibility() == View.VISIBLE
                && list.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
        return albums;
    }

    /**
     * Returns the photo list of the first fragment of the given class among those the support
     * manager holds; if none matches, the AssertionError fails the test and names the page class.
     */
    static RecyclerView tab(DisplayAlbumActivity album, Class<? extends Fragment> page) {
        for (Fragment fragment : album.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rvAlubmPhotos);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** Opens the album at a row of the list and waits for its first tab to show photos. */
    static DisplayAlbumActivity openAlbum(AlbumNew albums, int row) throws Exception {
        row((RecyclerView) albums.findViewById(R.id.rvAlbumList), row).findViewById(R.id.llGridCell).performClick();
        // The album is started for a result, so its intent is taken from that record and used to
        // build the activity by hand.
        Intent intent = shadowOf(albums).getNextStartedActivityForResult().intent;
        final DisplayAlbumActivity album = Robolectric.buildActivity(DisplayAlbumActivity.class, intent)
                .setup().get();
        // Both tabs must be ready: the first needs an adapter and the ALL tab at least one
        // laid-out child.
        TestSupport.waitFor("photos shown", () -> tab(album, DisplayPhotoFragment.class).getAdapter() != null
                && tab(album, AllPhotoFragment.class).getChildCount() > 0);
        return album;
    }

    /** The bound view of an adapter position, once the list has laid it out. */
    static View row(final RecyclerView list, final int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until that position is bound, hence the
        // wait before reading itemView.
        TestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView grid, int position) throws Exception {
        row(grid, position).findViewById(R.id.ivSelection).performClick();
    }

    static void back(AlbumNew albums, DisplayAlbumActivity album) {
        album.findViewById(R.id.ivBtnBack).performClick();
        ShadowActivity shadow = shadowOf(album);
        // The album's back button only sets its result; the test delivers it to the chooser by
        // hand, with the album's result code and no data.
        shadowOf(albums).receiveResult(new Intent(albums, DisplayAlbumActivity.class),
                shadow.getResultCode(), null);
    }

    static String badge(AlbumNew albums, int position) throws Exception {
        View view = row((RecyclerView) albums.findViewById(R.id.rvAlbumList), position);
        // The count text of an album row; an empty string means none of that album's photos is
        // picked.
        return ((TextView) view.findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void picksKeepTheirOrderAcrossAlbums() throws Exception {
        AlbumNew albums = openAlbums();
        assertEquals(2, ((RecyclerView) albums.findViewById(R.id.rvAlbumList)).getAdapter().getItemCount());

        // Beach (row 0) lists its newest photo first: tall, then wide.
        DisplayAlbumActivity beach = openAlbum(albums, 0);
        // Position 1 of Beach's first tab is wide, so wide becomes the first pick.
        tap(tab(beach, DisplayPhotoFragment.class), 1);
        back(albums, beach);
        assertEquals("1", badge(albums, 0));
        assertEquals("", badge(albums, 1));

        DisplayAlbumActivity city = openAlbum(albums, 1);
        tap(tab(city, DisplayPhotoFragment.class), 0);
        back(albums, city);

        beach = openAlbum(albums, 0);
        // Beach's ALL tab also lists tall first, so this third pick is tall and Beach's badge
        // rises to 2.
        tap(tab(beach, AllPhotoFragment.class), 0);
        back(albums, beach);
        assertEquals("2", badge(albums, 0));
        assertEquals("1", badge(albums, 1));

        shadowOf(albums).clearNextStartedActivities();
        albums.findViewById(R.id.ivBtnNext).performClick();
        // nextStarted waits for the start instead of reading it at once.
        Intent started = DraftTest.nextStarted(shadowOf(albums));
        assertEquals(SelectImageActivity.class.getName(), started.getComponent().getClassName());

        SelectImageActivity story = Robolectric.buildActivity(SelectImageActivity.class, started).setup().get();
        assertEquals(3, SelectImageActivity.dragGridView.getChildCount());
        List<String> order = new ArrayList<>();
        for (ImageSelect image : Utils.selectImageList) {
            order.add(image.imgUri);
        }
        // The story keeps pick order across albums: wide from Beach, then even from City, then
        // tall from Beach again.
        assertEquals(java.util.Arrays.asList(wide.toString(), even.toString(), tall.toString()), order);
        story.finish();
    }

    @Test
    public void firstTabShowsPhotosOfTheImageMode() throws Exception {
        TestSupport.photo("Beach", "square", 70, 70, Color.GREEN);
        // Each row gives the preference value, the expected first-tab label and the expected count
        // on that tab, once the square photo is added to Beach.
        String[][] modes = {{"portrait", "PORTRAIT", "1"}, {"landscape", "LANDSCAPE", "1"}, {"square", "SQUARE", "3"}};
        for (String[] mode : modes) {
            PreferenceManager.setImageMode(mode[0]);
            // Clears the album list held in Utils so that each mode starts from a fresh load.
            Utils.imageUri.clear();
            AlbumNew albums = openAlbums();
            DisplayAlbumActivity beach = openAlbum(albums, 0);
            assertEquals(mode[1], ((TextView) beach.findViewById(R.id.tvTabFirst)).getText().toString());
            assertEquals("ALL", ((TextView) beach.findViewById(R.id.tvTabSecond)).getText().toString());
            // The mode name is the assertion message, so a failure says which mode broke.
            assertEquals(mode[0], Integer.parseInt(mode[2]),
                    tab(beach, DisplayPhotoFragment.class).getAdapter().getItemCount());
            assertEquals(3, tab(beach, AllPhotoFragment.class).getAdapter().getItemCount());
            if (mode[0].equals("portrait")) {
                tap(tab(beach, DisplayPhotoFragment.class), 0);
                // In portrait mode the first-tab photo is tall, which is entry 1 of Beach's full
                // newest-first list (square, tall, wide), and as the first pick it gets imgPos 0.
                assertEquals(0, Utils.imageUri.get(0).imgUri.get(1).imgPos);
            }
            beach.finish();
            albums.finish();
        }
    }

    @Test
    public void nextWithNothingPickedSaysSo() throws Exception {
        AlbumNew albums = openAlbums();
        shadowOf(albums).clearNextStartedActivities();
        albums.findViewById(R.id.ivBtnNext).performClick();
        TestSupport.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(albums).getNextStartedActivity());

        ShadowToast.reset();
        DisplayAlbumActivity beach = openAlbum(albums, 0);
        beach.findViewById(R.id.ivBtnNext).performClick();
        TestSupport.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());

        // once a photo is picked, the album's Next moves on
        tap(tab(beach, DisplayPhotoFragment.class), 0);
        shadowOf(beach).clearNextStartedActivities();
        beach.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(SelectImageActivity.class.getName(),
                DraftTest.nextStarted(shadowOf(beach)).getComponent().getClassName());
    }

    /** The albums of one name in two folders, and a second visit. */
    @Test
    public void albumListHoldsEachFolderOnceWithItsOwnPhotos() throws Exception {
        // A second folder also ending in Beach must form its own album instead of merging into
        // Beach.
        Uri other = TestSupport.photo("Other/Beach", "other", 60, 60, Color.GRAY);
        Uri late = TestSupport.photo("Beach", "late", 60, 80, Color.CYAN);

        AlbumNew albums = openAlbums();
        assertEquals(3, ((RecyclerView) albums.findViewById(R.id.rvAlbumList)).getAdapter().getItemCount());
        assertEquals(3, Utils.imageUri.size());
        List<String> beach = new ArrayList<>();
        // Albums are told apart by content, not by position: Beach is the one holding late, and
        // the other Beach folder must hold only its own photo.
        for (int i = 0; i < 3; i++) {
            List<String> album = new ArrayList<>();
            for (AlbumImageSelect image : Utils.imageUri.get(i).imgUri) {
                album.add(image.imgUri.toString());
            }
            if (album.contains(late.toString())) {
                beach = album;
            } else if (album.contains(other.toString())) {
                assertEquals(1, album.size());
            }
        }
        // Newest first: late was added last, then tall, then wide.
        assertEquals(java.util.Arrays.asList(late.toString(), tall.toString(), wide.toString()), beach);

        // leaving without Next and coming back starts from the device's albums alone
        tap(tab(openAlbum(albums, 2), DisplayPhotoFragment.class), 0);
        albums.finish();
        openAlbums();
        assertEquals(3, Utils.imageUri.size());
        // After reopening there are still three albums and the abandoned photo is back at imgPos
        // -1.
        assertEquals(-1, Utils.imageUri.get(2).imgUri.get(0).imgPos);
    }

    @Test
    public void albumPagesKeepTheirAlbumWhenRecreated() throws Exception {
        AlbumNew albums = openAlbums();
        row((RecyclerView) albums.findViewById(R.id.rvAlbumList), 1).findViewById(R.id.llGridCell).performClick();
        ActivityController<DisplayAlbumActivity> city = Robolectric.buildActivity(DisplayAlbumActivity.class,
                shadowOf(albums).getNextStartedActivityForResult().intent).setup();
        // recreate destroys the activity and rebuilds it from saved state, so City's single photo
        // must still show on both tabs afterwards.
        city.recreate();
        final DisplayAlbumActivity album = city.get();
        TestSupport.waitFor("photos shown", () -> tab(album, DisplayPhotoFragment.class).getAdapter() != null
                && tab(album, AllPhotoFragment.class).getChildCount() > 0);
        assertEquals(1, tab(album, DisplayPhotoFragment.class).getAdapter().getItemCount());
        assertEquals(1, tab(album, AllPhotoFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void noPhotosOnTheDeviceSaysSo() throws Exception {
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication()
                .getContentResolver();
        // Deleting every external image row leaves the chooser nothing to list, and the test
        // expects the toast instead of rows.
        resolver.delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        openAlbums();
        assertEquals("No Media Record Found", ShadowToast.getTextOfLatestToast());
    }
}
