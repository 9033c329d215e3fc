/*
 * Shows the videos whose media store path contains the app's folder name, lists those whose files
 * still exist, and lets one be deleted after a confirmation dialog. onCreate sets up the image
 * loader, ad banner, toolbar and an empty item list. onResume then clears that list and rebuilds
 * it through Display_Grid, so the screen reflects files added or removed while the activity was
 * away. call_Edit works on the adapter built by the latest Display_Grid call.
 */
package rah.video.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.photostory.model.CreatedGridViewAdapter;
import com.photostory.model.CreatedGridviewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rah.video.story.R;
import rah.video.view.CustomTextView;

public class VideoList extends ActionBarActivity {

    //////////////////////////////////////////////////////////// Gridview variables //////////////////////////////////////////
    private List<CreatedGridviewItem> mItems;
    private CreatedGridViewAdapter mAdapter;
    ListView gridView;
    /**
     * Static, so the loader configured in initImageLoader can be reached through the class by
     * other code.
     */
    public static ImageLoader imgLoader = null;
    /**
     * Holds the cursor from the latest Display_Grid query; because it comes from managedQuery, the
     * activity manages its lifecycle.
     */
    public static Cursor ecursor = null;
    CustomTextView toolbarTitle;
    ImageButton ivBtnBack, ivBtnNext;
    //////////////////////////////////////////////////////////// Gridview variables //////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideolist);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initImageLoader();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        FindByID();
        mItems = new ArrayList<CreatedGridviewItem>();
        gridView = (ListView) findViewById(R.id.gridView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mItems lives from onCreate onward, so without clearing it each resume would append a
        // second copy of every video.
        mItems.clear();
        Display_Grid();
    }


    private void initImageLoader() {
        // Caches images in memory and on disk and decodes them as RGB_565, which uses 2 bytes per
        // pixel instead of 4. Images fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        // A weak memory cache lets cached bitmaps be reclaimed when memory runs low.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);

    }

    public void Display_Grid() {
        String[] where_data = null;
        where_data = new String[1];
        // Wrapping the folder name in % makes the LIKE match any path that contains it anywhere,
        // not just paths that start or end with it.
        where_data[0] = "%" + getResources().getString(R.string.app_folder_name) + "%";

        String[] projection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED };
        // Sorting by _ID descending puts rows with higher IDs first.
        ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", where_data, MediaStore.Video.VideoColumns._ID + " DESC");
        ecursor.moveToFirst();
        // moveToFirst returns false for an empty result, so the loop is skipped and an empty
        // adapter is still set.
        boolean b = ecursor.moveToFirst();
        if (b) {
            do {
                // Builds the item's content URI from its row ID; for example, ID 42 appends "/42"
                // to the external video URI.
                Uri video_uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(ecursor));
                int TITLE = ecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                String data_title = ecursor.getString(TITLE);
                Log.e("", "==Selected Data==" + data_title);

                // The path is resolved again through the content resolver, and media store rows
                // whose file no longer exists on storage are skipped.
                File c = new File(getRealPathFromURI(getApplicationContext(), video_uri));
                Log.e("", "File Exist Or not" + c.exists());
                if (c.exists()) {
                    Log.e("", "==Title==" + data_title);
                    Log.e("", "==uri==" + video_uri.toString());
                    Log.e("", "==Original Path==" + getRealPathFromURI(getApplicationContext(), video_uri));
                    // Each item keeps the display name, the content URI as text and the file path.
                    mItems.add(new CreatedGridviewItem(data_title, video_uri.toString(), getRealPathFromURI(getApplicationContext(), video_uri)));
                }
            } while (ecursor.moveToNext());
        }
        // A new adapter replaces the previous one on every rebuild.
        mAdapter = new CreatedGridViewAdapter(this, mItems);
        gridView.setAdapter(mAdapter);
    }

    private void FindByID() {
        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(" My Videos ");
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        // This screen has no forward step, so the next button is hidden.
        ivBtnNext.setVisibility(View.GONE);

    }

    /**
     * Returns the current row's _ID as a decimal string for appending to a content URI.
     */
    private String getLong(Cursor cursor) {
        int id_column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
        String id = cursor.getLong(id_column_index) + "";
        return id;
    }

    /**
     * Reads the DATA column from the first row returned for the URI; the finally block closes the
     * cursor even if reading throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /* OnClick listener for the back button on top - go back */

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The toolbar back button behaves the same as the system back key.
            onBackPressed();
        }
    };

    /**
     * Asks for confirmation before deleting. pos must be the item's index in the current adapter,
     * because it is removed by position.
     */
    public void call_Edit(final String videopath, final int pos) {
        Log.e("", "===Grid View Path " + videopath);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        builder.setMessage("Are you sure to delete this video?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                File file = new File(videopath);
                if (file.exists()) {
                    // The adapter is updated only when the file existed and the delete succeeded;
                    // otherwise the list stays unchanged. The dialog is dismissed in either case.
                    boolean deleted = file.delete();
                    if (deleted) {
                        mAdapter.remove(pos);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });
        // Negative button just closes the dialog
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog alertDialog = builder.create();


        alertDialog.show();
    }

}
