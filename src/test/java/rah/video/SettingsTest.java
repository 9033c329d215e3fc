/*
 * Drives SettingsActivity through its views and checks both what PreferenceManager then holds and
 * what screens show from it. Each test builds a fresh activity with open(), and calling open()
 * again after a change checks that a new activity restores the stored value. The help test checks
 * the pager that starts while a network is present. It then clears both network types from the
 * connectivity shadow and expects nothing to start and a toast instead.
 */
package rah.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rah.video.activity.AlbumNew;
import rah.video.activity.DisplayAlbumActivity;
import rah.video.activity.SettingsActivity;
import rah.video.slider.ImagePagerActivity;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingsActivity: the image mode, the background colour and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * getColor gives a ColorStateList, and its default colour is the single fill colour that is
     * compared against the stored one.
     */
    private static int preview(SettingsActivity settings) {
        return ((GradientDrawable) settings.findViewById(R.id.custom_view).getBackground())
                .getColor().getDefaultColor();
    }

    @Test
    public void imageModeIsReadByTheAlbumPhotosTab() throws Exception {
        SettingsActivity settings = open();
        // Each radio button stores one mode string: Landscape gives "landscape", Regular gives
        // "square" and Portait gives "portrait"; the id keeps its spelling.
        settings.findViewById(R.id.radiobtnLandscape).performClick();
        assertEquals("landscape", PreferenceManager.getImageMode());
        settings.findViewById(R.id.radiobtnRegular).performClick();
        assertEquals("square", PreferenceManager.getImageMode());
        settings.findViewById(R.id.radiobtnPortait).performClick();
        assertEquals("portrait", PreferenceManager.getImageMode());

        // Portrait is the mode left stored, and with one 60x90 photo in one album, the album
        // screen's first tab is expected to show that mode in upper case.
        TestSupport.photo("Album", "photo", 60, 90, Color.RED);
        AlbumNew albums = ChoosePhotosTest.openAlbums();
        DisplayAlbumActivity album = ChoosePhotosTest.openAlbum(albums, 0);
        assertEquals("PORTRAIT", ((TextView) album.findViewById(R.id.tvTabFirst)).getText().toString());
    }

    @Test
    public void swatchAndPickedColourAreStoredAndShownAgain() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.custom_vSeaGreen).performClick();
        assertEquals(Color.parseColor("#20B2AA"), PreferenceManager.getBackgroundColor());
        assertEquals(Color.parseColor("#20B2AA"), preview(settings));
        assertEquals(Color.parseColor("#20B2AA"), preview(open()));

        settings.findViewById(R.id.txt_change).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Idling runs pending layout, so the hue view has a height before the touch is placed at
        // half of it.
        shadowOf(Looper.getMainLooper()).idle();
        View hue = picker.findViewById(R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // A down event 5 px from the left edge at mid-height picks some hue; the assertions below
        // only require a colour unlike both the swatch and 0xffffff00, not an exact value.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 2f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int picked = PreferenceManager.getBackgroundColor();
        assertNotEquals(Color.parseColor("#20B2AA"), picked);
        assertNotEquals(0xffffff00, picked);
        assertEquals(picked, preview(settings));
        assertEquals(picked, preview(open()));
    }

    @Test
    public void helpNeedsANetwork() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.llHelp).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check further down
        // only sees starts made after the networks are cleared.
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), help.getComponent().getClassName());
        ImagePagerActivity pages = Robolectric.buildActivity(ImagePagerActivity.class, help).setup().get();
        assertTrue(((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount() > 1);

        ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and wifi info cleared, the device reports no connection, and the second
        // tap is expected to start nothing and show the toast.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        settings.findViewById(R.id.llHelp).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("Please Connect to Internet...", ShadowToast.getTextOfLatestToast());
    }
}
