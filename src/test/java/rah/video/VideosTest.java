/*
 * Checks My Videos and the viewer against real one-second mp4 files that setUp makes with ffmpeg.
 * Two files go in the app's Square and Landscape folders and one goes in Movies, each registered
 * in MediaStore, plus a row named Gone that has no file. The viewer is built from an intent
 * carrying "videourl" and "fromactivity". The "vmaker" or "other" value decides where the viewer
 * goes after delete or back. The rate test sets PreferenceManager counters directly to reach each
 * branch.
 */
package rah.video;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import rah.video.activity.VideoList;
import rah.video.activity.VideoViewActivity;
import rah.video.imagealbumselection.MainActivity;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Videos (VideoList) and the viewer (VideoViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    File first, second;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        first = video("VideoStory/Square/First.mp4");
        second = video("VideoStory/Landscape/Second.mp4");
        // Other.mp4 lies outside the app folder and Gone.mp4 has a row but no file; the list count
        // of 2 shows that both are left out.
        video("Movies/Other.mp4");
        TestSupport.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new File(first.getParentFile(), "Gone.mp4"), "Gone");
    }

    private static File video(String path) throws Exception {
        File file = TestSupport.external(path);
        file.getParentFile().mkdirs();
        // ffmpeg's lavfi color source makes one second of solid red 64x64 video; -y overwrites a
        // file left by an earlier run.
        TestSupport.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1",
                "-pix_fmt", "yuv420p", file.getPath());
        TestSupport.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, file.getName());
        return file;
    }

    private static VideoViewActivity viewer(File video, String from) {
        Intent intent = new Intent().putExtra("videourl", video.getAbsolutePath()).putExtra("fromactivity", from);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    private static String started(android.app.Activity activity) {
        // getNextStartedActivity removes what it returns, so each call sees only starts made since
        // the last one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myVideosListsTheAppsVideosNewestFirstAndOpensOne() {
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.gridView);
        // The count comes from the adapter; populateItems is still needed before any row view can
        // be read.
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).populateItems();
        assertEquals("Second.mp4", ((TextView) rows.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText());
        assertEquals("First.mp4", ((TextView) rows.getChildAt(1).findViewById(R.id.tvVideoTitle)).getText());

        // Row 1 is First.mp4, and opening from the list is expected to pass "other" as the source.
        rows.getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), open.getStringExtra("videourl"));
        assertEquals("other", open.getStringExtra("fromactivity"));
    }

    @Test
    public void deleteFromTheListAsksAndRemovesTheFile() {
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.gridView);
        shadowOf(rows).populateItems();
        // Row 0 is Second.mp4; after the confirm, idling runs the delete, which should remove only
        // that file and leave one row.
        rows.getChildAt(0).findViewById(R.id.tvVideoDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void viewerDeletesFileAndRowThenLeaves() {
        VideoViewActivity viewer = viewer(first, "other");
        ((Toolbar) viewer.findViewById(R.id.maintoolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling 3 s lets delayed work run, after which the file, its MediaStore row found by
        // _data and the viewer itself should all be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(first.exists());
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                new String[]{first.getAbsolutePath()}, null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertTrue(viewer.isFinishing());

        // Opened with "vmaker", the same delete is expected to lead to MainActivity instead of
        // simply finishing.
        VideoViewActivity fromMaker = viewer(second, "vmaker");
        ((Toolbar) fromMaker.findViewById(R.id.maintoolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), started(fromMaker));
    }

    @Test
    public void viewerSharesTheVideo() {
        VideoViewActivity viewer = viewer(first, "other");
        ((Toolbar) viewer.findViewById(R.id.maintoolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse("file://" + first.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void instagramShareNeedsTheApp() {
        VideoViewActivity viewer = viewer(first, "other");
        // With no app resolved for the target package, the tap only shows a toast.
        viewer.findViewById(R.id.ivBtnShareOnInstagram).performClick();
        assertEquals("Please download Instagram App", ShadowToast.getTextOfLatestToast());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.instagram.android";
        launcher.activityInfo.name = "com.instagram.android.Main";
        // Registering a launcher entry for that package makes the package manager report it
        // installed, so the next tap starts a send intent bound to that package.
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), launcher);
        viewer.findViewById(R.id.ivBtnShareOnInstagram).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("video/*", share.getType());
    }

    /** Back from a new video: shows the rate dialog on every fifth video, until two yes or three no. */
    @Test
    public void ratePromptCountsVideosAndAnswers() {
        // Kept so the first back can be shown to open a new dialog rather than an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        VideoViewActivity viewer = viewer(second, "vmaker");
        viewer.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(before, rate);
        // Cancel records one "no" and the viewer still goes on to MainActivity.
        rate.findViewById(R.id.tvCancel).performClick();
        assertEquals(1, PreferenceManager.getRateNoCounter());
        assertEquals(MainActivity.class.getName(), started(viewer));

        // Backs two to five open no new dialog, so getLatestDialog still returns the first one.
        for (int i = 1; i < 5; i++) {
            viewer = viewer(second, "vmaker");
            viewer.onBackPressed();
            assertSame(rate, ShadowDialog.getLatestDialog());
            assertEquals(MainActivity.class.getName(), started(viewer));
        }

        // The sixth back, five after the first, opens the dialog again; Save records one "yes" and
        // starts a market URI for the app's package for result.
        viewer = viewer(second, "vmaker");
        viewer.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        assertEquals(1, PreferenceManager.getRateYesCounter());
        Intent market = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("market://details?id=rah.video.story"), market.getData());

        // With two "yes" answers stored, no dialog appears even at a video count of 10, and the
        // viewer just finishes.
        PreferenceManager.setRateYesCounter(2);
        PreferenceManager.setVideoCounter(10);
        rate = ShadowDialog.getLatestDialog();
        viewer = viewer(second, "vmaker");
        viewer.onBackPressed();
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertTrue(viewer.isFinishing());

        // Three "no" answers likewise stop the prompt.
        PreferenceManager.setRateYesCounter(0);
        PreferenceManager.setRateNoCounter(3);
        PreferenceManager.setVideoCounter(15);
        viewer = viewer(second, "vmaker");
        viewer.onBackPressed();
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertTrue(viewer.isFinishing());
        // The video counter still rises by one on a back with no prompt, from 15 to 16.
        assertEquals(16, PreferenceManager.getVideoCounter());
    }
}
