/*
 * Shows help texts in a ViewPager whose adapter builds a centred TextView for each page from
 * HELP_PAGES. instantiateItem adds the page to the container and returns the view itself as the
 * page key. That is why isViewFromObject compares by identity and destroyItem removes that same
 * view. The page count is the array length, so adding a string adds a page.
 */
package rah.video.slider;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rah.video.story.R;

/**
 * Help pages, one short text per page, swiped through a ViewPager.
 */
public class ImagePagerActivity extends Activity {

    /**
     * Each string holds a title line, a blank line and the body, all shown in one TextView.
     */
    static final String[] HELP_PAGES = {
            "Choose photos\n\nTap Create, open an album and tap the photos you want. Tap a photo again to leave it out. Use Next when you are done.",
            "Arrange them\n\nHold a photo and drag it to change the order of the slides. Tap the bottom-left corner of a photo to edit it, the bottom-right corner to remove it.",
            "Music and timing\n\nPick a song and drag the two thumbs to choose the part that plays. Set how many seconds each slide is shown.",
            "Save and share\n\nSave the story to make the video. Find it under My Videos, where you can play, share or delete it."
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return HELP_PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(ImagePagerActivity.this);
                page.setText(HELP_PAGES[position]);
                // The size is in sp, the TextView default, and the padding in raw pixels.
                page.setTextColor(Color.parseColor("#717171"));
                page.setTextSize(18);
                page.setGravity(Gravity.CENTER);
                page.setPadding(48, 48, 48, 48);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view added in instantiateItem must be removed here, or pages that leave the
                // pager's window stay in the container.
                container.removeView((View) object);
            }
        });
    }
}
