/*
 * Shows the photos of one album in two tabs (the first labelled by the saved image mode, the
 * second "ALL") and collects the user's picks. Selection state lives in the static Utils.imageUri
 * list, where an image counts as selected when its imgPos is 0 or more. Next runs getSelection,
 * which writes every selected image from every album to AssetsDataBaseHelper and
 * Utils.selectImageList, then removenullObject sorts that list by imgPos and opens
 * SelectImageActivity. Back recounts this album's selections into its count field and returns
 * RESULT_OK. Images load through the ImageLoader singleton, whose caches are emptied on leaving.
 */
package rah.video.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

import rah.video.dbhelper.AssetsDataBaseHelper;
import rah.video.fragment.ViewPagerDisplayPhotoAdapter;
import rah.video.object.ImageSelect;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

public class DisplayAlbumActivity extends ActionBarActivity {

    Context mContext;

    CustomTextView toolbarTitle;

    ImageButton ivBtnBack;
    ImageButton ivBtnNext;
    TextView tvTabFirst, tvTabSecond;
    View viewFirst, viewSecond;
    LinearLayout llParentView;

    ImageLoader imageLoader;

    ViewPager pager;
    ViewPagerDisplayPhotoAdapter adapter;
    /**
     * Read from the "bucketid" extra with default 0 and used as a list index into Utils.imageUri,
     * not as an identifier lookup.
     */
    int bucketid;

    /**
     * Page count given to ViewPagerDisplayPhotoAdapter: one page per tab.
     */
    int Numboftabs = 2;

    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BackPressed();
        }
    };

    /**
     * Set to false after the first Next tap, so repeated taps cannot start a second collection
     * that would add duplicate entries. An empty selection sets it back to true.
     */
    Boolean isNext = true;

    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The dialog cannot be cancelled, so the user waits until getSelection or
            // removenullObject dismisses it in onPostExecute.
            if (isNext) {
                pdSelection = new ProgressDialog(mContext, R.style.AppDialogTheme);
                pdSelection.setMessage("Preparing...");
                pdSelection.setCancelable(false);
                pdSelection.show();

                new getSelection().execute();

                isNext = false;
            }

        }
    };

    View.OnClickListener onclickFirstTab = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTabSelection();
            tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
            viewFirst.setVisibility(View.VISIBLE);
            pager.setCurrentItem(0);
        }
    };

    View.OnClickListener onclickSecondTab = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTabSelection();
            tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
            viewSecond.setVisibility(View.VISIBLE);
            pager.setCurrentItem(1);
        }
    };

    /**
     * Used both as the slide-in duration and as its start delay, so the intro finishes 600 ms
     * after onCreate starts it.
     */
    private static final int ANIM_DURATION_ACTIVITY = 300;
    /**
     * Shared by the Next listener and both AsyncTasks; each task's onPostExecute dismisses it if
     * still showing.
     */
    ProgressDialog pdSelection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_display_album);

        mContext = this;

        Intent intent = getIntent();
        bucketid = intent.getIntExtra("bucketid", 0);

        llParentView = (LinearLayout) findViewById(R.id.llParentView);

        startIntroAnimation();
        FindBYID();
        // Must run before setViewPager, because the adapter is built with the imageLoader
        // reference and would otherwise receive null.
        initImageLoader();

        // Appending "" turns a null mode into "null", so any value other than "square" or
        // "portrait", null included, gives the LANDSCAPE label.
        String selectstr = PreferenceManager.getImageMode() + "";

        if (selectstr.equals("square")) {
            tvTabFirst.setText("SQUARE");
        } else if (selectstr.equals("portrait")) {
            tvTabFirst.setText("PORTRAIT");
        } else {
            tvTabFirst.setText("LANDSCAPE");
        }

        tvTabSecond.setText("ALL");

        setViewPager();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Throws when the album list is gone, e.g. after the process was restarted
            String bkt = Utils.imageUri.get(bucketid).bucketid;
            if (imageLoader == null) {
                initImageLoader();
            }
        } catch (Exception e) {
            // With NEW_TASK and CLEAR_TOP, AlbumListActivity is brought back with the activities
            // above it removed instead of this screen opening on missing data.
            Intent intent = new Intent(mContext, AlbumListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void FindBYID() {

        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.selectphoto_title) + "");

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);

        tvTabFirst = (TextView) findViewById(R.id.tvTabFirst);
        tvTabFirst.setOnClickListener(onclickFirstTab);

        tvTabSecond = (TextView) findViewById(R.id.tvTabSecond);
        tvTabSecond.setOnClickListener(onclickSecondTab);

        viewFirst = findViewById(R.id.vFirstUnderline);
        viewSecond = findViewById(R.id.vSecondUnderline);

    }

    private void setTabSelection() {
        tvTabFirst.setTextColor(Color.BLACK);
        viewFirst.setVisibility(View.INVISIBLE);
        tvTabSecond.setTextColor(Color.BLACK);
        viewSecond.setVisibility(View.INVISIBLE);
    }

    private void setViewPager() {

        pager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerDisplayPhotoAdapter(getSupportFragmentManager(), Numboftabs, this, imageLoader, bucketid);
        pager.setAdapter(adapter);
        // Set before the listener is attached, so onPageSelected does not run for the initial page
        // and the first tab keeps its layout styling.
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // on changing the page

                setTabSelection();
                // make respected tab selected
                if (position == 0) {
                    tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
                    viewFirst.setVisibility(View.VISIBLE);
                    // Each page change asks the adapter to refresh, so a tab shows the latest
                    // selection state when it becomes current.
                    adapter.notifyDataSetChanged();
                } else if (position == 1) {
                    tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
                    viewSecond.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void BackPressed() {
        // Moves the show-case counter from 0 to 1 on the first exit; any other value is left
        // unchanged.
        if (PreferenceManager.getShowCaseCounter() == 0) {
            PreferenceManager.setShowCaseCounter(1);
        }

        // Recounts this album's picks into its count field; for five images with imgPos -1, 0, -1,
        // 2, 3 the count becomes 3.
        int catsize = Utils.imageUri.get(bucketid).imgUri.size();
        int selectedCount = 0;

        for (int l = 0; l < catsize; l++) {
            int pos = Utils.imageUri.get(bucketid).imgUri.get(l).imgPos;
            if (pos >= 0) {
                selectedCount++;
            }
        }
        Utils.imageUri.get(bucketid).count = selectedCount;

        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }

        // RESULT_OK is returned even when nothing in the album is selected.
        setResult(RESULT_OK);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The loader is a process-wide singleton, so clearing its caches here also empties images
        // cached by other screens; the field is nulled so later checks in this activity skip it.
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    private void startIntroAnimation() {

        int inttoolbar = Utils.getScreenWidth();
        // Starts one screen width to the left, then slides to its normal position.
        llParentView.setTranslationX(-inttoolbar);
        llParentView.animate().translationX(0).setDuration(ANIM_DURATION_ACTIVITY).setStartDelay(ANIM_DURATION_ACTIVITY);
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and WeakMemoryCache lets the
        // garbage collector reclaim cached bitmaps under memory pressure.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private class getSelection extends AsyncTask<Void, Void, String> {
        /**
         * Created and emptied on the UI thread in onPreExecute, before the background loop adds
         * rows.
         */
        AssetsDataBaseHelper db = null;

        @Override
        protected void onPreExecute() {
            try {
                db = new AssetsDataBaseHelper(getApplicationContext());
                // Removes rows from any earlier collection so the table holds only this run's
                // picks.
                db.deleteAll();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Walks every album in Utils.imageUri, not only the one shown, so picks made in other
            // albums are included.
            try {
                int catsize = Utils.imageUri.size();

                for (int k = 0; k < catsize; k++) {
                    int totalCount = Utils.imageUri.get(k).imgUri.size();
                    for (int j = 0; j < totalCount; j++) {
                        int pos = Utils.imageUri.get(k).imgUri.get(j).imgPos;
                        if (pos >= 0) {
                            ImageSelect selval = new ImageSelect();
                            // indexId comes from a stored counter that goes up once per image, so
                            // numbering continues across runs: with a stored 7, three picks get 7,
                            // 8 and 9, and 10 is saved.
                            int indexId = PreferenceManager.getIndexId();
                            selval.indexId = indexId;
                            PreferenceManager.setIndexId(indexId + 1);
                            selval.imgId = Utils.imageUri.get(k).imgUri.get(j).imgId;
                            selval.imgUri = Utils.imageUri.get(k).imgUri.get(j).imgUri.toString();
                            // Fixed values for every image gathered here; imgPos keeps the album's
                            // value, which removenullObject later sorts on.
                            selval.cropIndex = -1;
                            selval.isFb = false;
                            selval.imgPos = pos;
                            selval.isDropBox = false;
                            db.addImageDetail(selval);
                            // The same object is written to the database and added to the shared
                            // list checked in onPostExecute.
                            Utils.selectImageList.add(selval);
                        }
                    }
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                // ignored; the images collected so far are kept
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // With at least one pick, the per-album data is cleared because the picks now live in
            // Utils.selectImageList; with none, the dialog closes, a toast asks for an image and
            // isNext re-enables Next.
            if (Utils.selectImageList.size() > 0) {
                if (Utils.imageUri.size() > 0) {
                    Utils.imageUri.clear();
                }

                new removenullObject().execute();

            } else {
                if (pdSelection != null && pdSelection.isShowing()) {
                    pdSelection.dismiss();
                }
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
                isNext = true;
            }
        }
    }

    class removenullObject extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Orders ascending by imgPos using Integer.compareTo, so imgPos 2, 0, 1 ends as 0, 1,
            // 2 without subtraction overflow.
            Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
                @Override
                public int compare(ImageSelect c1, ImageSelect c2) {
                    return Integer.valueOf(c1.getImgPos()).compareTo(
                            c2.getImgPos());
                }
            };
            // Sorted in the background; only after this does onPostExecute open the next screen.
            Collections.sort(Utils.selectImageList, listComparator);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (pdSelection != null && pdSelection.isShowing()) {
                pdSelection.dismiss();
            }

            Intent intent = new Intent(DisplayAlbumActivity.this, SelectImageActivity.class);
            // NEW_TASK with CLEAR_TOP removes activities above an existing SelectImageActivity
            // rather than stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
