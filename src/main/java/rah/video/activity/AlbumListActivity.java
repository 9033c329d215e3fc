/*
 * Loads the device's photo albums on a background task and shows them as a list, then turns the
 * user's picks into an ordered selection. getMedia fills `data` with one cover per album for the
 * AlbumListAdapter. It also fills the shared Utils.imageUri with one SelectBucketImage per album,
 * holding that album's existing images with imgPos -1. The list only shows once the
 * RevealBackgroundView reports its finished state. The next button chains two tasks: getSelection
 * copies every image whose imgPos is zero or more into the database and Utils.selectImageList,
 * then removenullObject sorts that list by imgPos and opens SelectImageActivity.
 */
package rah.video.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rah.video.adapter.AlbumListAdapter;
import rah.video.dbhelper.AssetsDataBaseHelper;
import rah.video.object.AlbumImageSelect;
import rah.video.object.GallaryAlbum;
import rah.video.object.ImageSelect;
import rah.video.object.SelectBucketImage;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;
import rah.video.view.RevealBackgroundView;

/**
 * Registers itself as the reveal view's state listener so that onStateChange can show or hide the
 * album list.
 */
public class AlbumListActivity extends ActionBarActivity implements RevealBackgroundView.OnStateChangeListener {

    /**
     * Serves as both the slide duration and the start delay in endIntroAnimation, so the slide
     * starts 300 ms after the call and ends at 600 ms.
     */
    private static final int ANIM_DURATION_ACTIVITY = 300;
    /**
     * Extra key for an int array with the reveal start point, read only when the activity starts
     * without saved state.
     */
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";

    /**
     * Request code for DisplayAlbumActivity; onActivityResult acts on this code whatever the
     * resultCode is.
     */
    private static final int RESULT_FROM_DISPLAYACTIVITY = 11;

    RelativeLayout rlParentView;
    RecyclerView rvAlbumLList;
    RevealBackgroundView vRevealBackground;
    Toolbar mToolbar;
    ImageLoader imageLoader;
    /**
     * Holds one cover entry per bucket id; it is replaced with a new list in
     * getMediaAsync.onPreExecute and stays null until then.
     */
    ArrayList<GallaryAlbum> data = null;
    /**
     * The SelectBucketImage that getMedia is filling for the album now being read.
     */
    SelectBucketImage selection = null;
    /**
     * Bucket id of the album whose images albumdata currently holds; getMedia compares it with
     * each new cover's id to find album boundaries.
     */
    String lastBucketID="";
    ArrayList<AlbumImageSelect> albumdata = null;
    Context mContext;

    // Toolbar
    CustomTextView toolbarTitle;
    ImageButton ivBtnBack,ivBtnNext;

    AlbumListAdapter albumAdapter;

    /**
     * Starts the list without asking for a result, passing the caller's screen point so the reveal
     * grows from there.
     */
    public static void startAlubmListFromLocation(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, AlbumListActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        startingActivity.startActivity(intent);
    }

    /**
     * Same as startAlubmListFromLocation, but started for a result, so the caller's
     * onActivityResult receives its own requestCode.
     */
    public static void startAlubmListFromLocationAdd(int[] startingLocation,Activity startingActivity,int requestCode) {
        Intent intent = new Intent(startingActivity, AlbumListActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        startingActivity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // Keeps the screen on while the list is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        // The loader must exist before getMediaAsync.onPostExecute, which hands it to the adapter.
        initImageLoader();

        rlParentView   = (RelativeLayout) findViewById(R.id.rlParentView);
        mToolbar       = (Toolbar) findViewById(R.id.toolbar);

        // Must run before setupRevealBackground, which uses vRevealBackground. setupRecyclerFeed
        // must also come first, because onStateChange touches rvAlbumLList once the reveal
        // listener is set.
        FindByID();
        setupRecyclerFeed();
        setupRevealBackground(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only rebuilds the loader when the field is null, which onDestroy sets; after onCreate it
        // is already set, so no second init happens.
        if(imageLoader==null){
            initImageLoader();
        }
    }

    private void FindByID() {
        vRevealBackground = (RevealBackgroundView) findViewById(R.id.vRevealBackground);

        toolbarTitle      = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.selectalbum_title));

        ivBtnBack         = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext         = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
    }

    private void setupRecyclerFeed() {
        rvAlbumLList = (RecyclerView) findViewById(R.id.rvAlbumList);

        // The 300 px of extra layout space makes rows just beyond the visible area get laid out,
        // so their covers start loading before they scroll in.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };

        rvAlbumLList.setLayoutManager(linearLayoutManager);

        // Runs the MediaStore query off the UI thread; the adapter is attached in onPostExecute.
        new getMediaAsync().execute();
    }


    // Collects one cover image per album plus the full image list of every album.
    private void getMedia(){
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String [] {MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA,
                "bucket_id",
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

        // Bucket ids that already have a cover; it grows by one per album, so each cover check is
        // a linear scan.
        ArrayList<String> id = new ArrayList<String>();
        String bucketName = getResources().getString(R.string.app_folder_name);
        // Bound to the "?" in the selection clause below, giving the album name to leave out.
        String[] selectionArgs = {bucketName};

        // Leaves out the album whose display name matches the app's own folder name. Sorting by
        // album name, then bucket id (folders can share a name), then newest _ID first keeps each
        // album's rows together with its newest image first.
        Cursor cursor = getContentResolver().query(mImageUri,
                projection, "bucket_display_name != ?", selectionArgs, MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" ASC,bucket_id ASC,"+MediaStore.Images.ImageColumns._ID + " DESC");

        int cnt = cursor.getCount();
        // getCount is never negative, so only moveToFirst decides. An empty result leaves data
        // and Utils.imageUri empty.
        if(cnt>=0 && cursor.moveToFirst()){
            int folderColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int folderid     = cursor.getColumnIndex("bucket_id");

            int media_id =cursor.getColumnIndex(MediaStore.Images.Media._ID);

            // Seeded from the first row even if that row's file is missing, so the first flush
            // compares against this id; an album with no existing file is not stored.
            lastBucketID=cursor.getString(folderid);

            selection = new SelectBucketImage();
            albumdata = new ArrayList<AlbumImageSelect>();

            GallaryAlbum gallaryAlbum;
            selection.bucketid=lastBucketID;

            do {
                gallaryAlbum= new GallaryAlbum();
                gallaryAlbum.bucketName   = cursor.getString(folderColumn);
                gallaryAlbum.bucketId     = cursor.getString(folderid);

                int imageID=cursor.getInt(media_id);
                // Builds the content URI from the row id; for example, id 42 gives
                // EXTERNAL_CONTENT_URI followed by "/42".
                Uri imguri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Integer.toString(imageID));

                String uriString = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = new File(uriString);
                // A row whose DATA file is no longer on disk is skipped entirely: it gets no cover
                // and no image entry.
                boolean exists = file.exists();

                if(exists){
                    // If a parse throws, these defaults stay. Height is parsed after width, so a
                    // bad height keeps the parsed width with a height of 1.
                    int width  = 0;
                    int height = 1;

                    try {
                        width  = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                        height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                    }catch (Exception e){

                    }

                    AlbumImageSelect albumimg;

                    // The first existing image of each bucket becomes its cover. Rows are sorted
                    // by _ID descending within a bucket, so this is the newest existing image.
                    if(!id.contains(gallaryAlbum.bucketId)){
                        id.add(gallaryAlbum.bucketId);
                        gallaryAlbum.imgUri=imguri;
                        gallaryAlbum.imgId =imageID;
                        data.add(gallaryAlbum);

                        // A new album starts: store the images collected for the previous one
                        if(!lastBucketID.equals(gallaryAlbum.bucketId)){
                            selection.bucketid=lastBucketID;
                            // Worked case: with album A holding 2 images followed by album B, B's
                            // first row reaches this point with albumdata holding A's 2 images.
                            // They are stored under A's id, and B's image is added to the fresh
                            // list below.
                            selection.imgUri= new ArrayList<AlbumImageSelect>();
                            selection.imgUri.addAll(albumdata);
                            // Utils.imageUri is only appended to here, in step with data.
                            if(!albumdata.isEmpty()) {
                                Utils.imageUri.add(selection);
                            }

                            // From here on, images are gathered for the new album.
                            lastBucketID=gallaryAlbum.bucketId;
                            selection = new SelectBucketImage();
                            albumdata = new ArrayList<AlbumImageSelect>();
                        }
                    }

                    albumimg = new AlbumImageSelect();
                    albumimg.imgUri = imguri;
                    albumimg.imgId  = imageID;
                    // The value -1 marks the image as not picked; getSelection takes only images
                    // whose imgPos is zero or more.
                    albumimg.imgPos = -1;
                    albumimg.width  = width;
                    albumimg.height = height;
                    albumdata.add(albumimg);
                }
            } while (cursor.moveToNext());
            // Stores the final album, which has no following album to trigger the in-loop store.
            // Unlike that store, it has no emptiness check.
            selection.bucketid=lastBucketID;
            selection.imgUri=new ArrayList<AlbumImageSelect>();
            selection.imgUri.addAll(albumdata);
            Utils.imageUri.add(selection);
        }
        cursor.close();
    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        // The reveal fills with white.
        vRevealBackground.setFillPaintColor(Color.parseColor("#ffffff"));
        vRevealBackground.setOnStateChangeListener(this);
        // The reveal plays only on a fresh start; after a restore it jumps straight to its
        // finished frame.
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so the reveal starts once, on the first
                    // pre-draw, when the view has been measured. Returning true lets that frame
                    // draw.
                    vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    vRevealBackground.startFromLocation(startingLocation);
                    return true;
                }
            });
        } else {
            vRevealBackground.setToFinishedFrame();
        }
    }

    @Override
    public void onStateChange(int state) {
        // The list is visible only once the reveal has finished and hidden in every other state.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            rvAlbumLList.setVisibility(View.VISIBLE);
        } else {
            rvAlbumLList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==RESULT_FROM_DISPLAYACTIVITY){
            if(albumAdapter!=null){
                // Redraws the rows, since the albums' image lists in Utils.imageUri may have
                // changed while DisplayAlbumActivity was open.
                albumAdapter.notifyDataSetChanged();
            }

            // Slides the whole layout back in from the right after the return.
            endIntroAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(imageLoader!=null){
            // ImageLoader.getInstance returns one shared loader, so these calls empty its disk and
            // memory caches for the whole app.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader=null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void endIntroAnimation() {
            // Despite its name, this holds the screen width: the layout is placed one screen width
            // to the right and then animated back to 0.
            int actionbarSize = Utils.getScreenWidth();
            rlParentView.setTranslationX(actionbarSize);
            rlParentView.animate()
                    .translationX(0)
                    .setDuration(ANIM_DURATION_ACTIVITY).setStartDelay(ANIM_DURATION_ACTIVITY);
    }


    private void initImageLoader() {

        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory each bitmap takes.
        // Loaded images fade in over 400 ms.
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

    View.OnClickListener onclickBack= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener onclickNext= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog cannot be cancelled. It is dismissed either by getSelection when nothing
            // was picked or by removenullObject before it opens the next screen.
            pdSelection = new ProgressDialog(mContext,R.style.AppDialogTheme);
            pdSelection.setMessage("Preparing...");
            pdSelection.setCancelable(false);
            pdSelection.show();

            new getSelection().execute();
        }
    };



    /**
     * Passes the adapter position under the key "bucketid", not the bucket's id string.
     */
    public void callBucketDisplay(int position){
        Intent intent =new Intent(mContext,DisplayAlbumActivity.class);
        intent.putExtra("bucketid",position);
        startActivityForResult(intent,RESULT_FROM_DISPLAYACTIVITY);
    }


    class getMediaAsync extends AsyncTask<Void,Void,String> {

        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so getMedia always adds to fresh
            // lists.
            data = new ArrayList<GallaryAlbum>();
            Utils.imageUri.clear();
        }

        protected String doInBackground(Void... params) {
            getMedia();
            return null;
        }

        /**
         * When no album has an existing image, no adapter is set and only the toast is shown.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(data.size()>0){
                albumAdapter = new AlbumListAdapter(AlbumListActivity.this,imageLoader, data);
                rvAlbumLList.setAdapter(albumAdapter);
            }else{
                Toast.makeText(AlbumListActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }
    }


    ProgressDialog pdSelection=null;
    private class getSelection extends AsyncTask<Void, Void, String> {
        /**
         * Created and emptied in onPreExecute, so the table holds only this round's picks.
         * Utils.selectImageList is not cleared here and is appended to.
         */
        AssetsDataBaseHelper db = null;

        protected void onPreExecute() {
            try {
                db = new AssetsDataBaseHelper(getApplicationContext());
                db.deleteAll();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Stores every picked image in the database and in the selection list
        protected String doInBackground(Void... arg0) {
            try {
                int length = Utils.imageUri.size();
                for (int i = 0; i < length; i++) {
                    int len = Utils.imageUri.get(i).imgUri.size();
                    for (int j = 0; j < len; j++) {
                        int imgPos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                        if (imgPos >= 0) {
                            ImageSelect selval = new ImageSelect();

                            // Reads a counter from PreferenceManager and advances it by one for
                            // each picked image. For example, a counter of 5 with two picks gives
                            // indexIds 5 and 6 and leaves the counter at 7.
                            int index= PreferenceManager.getIndexId();
                            selval.indexId=index;
                            PreferenceManager.setIndexId(index+1);
                            selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                            // The URI is stored as its string form.
                            selval.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                            selval.cropIndex=-1;
                            selval.isFb=false;
                            selval.imgPos = imgPos;
                            selval.isDropBox=false;
                            db.addImageDetail(selval);
                            Utils.selectImageList.add(selval);
                        }
                    }
                }

            }catch(ArrayIndexOutOfBoundsException e){

            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Moves on only if at least one image was picked. The album lists in Utils.imageUri
            // are then cleared, since the picks now live in Utils.selectImageList.
            if(Utils.selectImageList.size() >0) {
                if(Utils.imageUri.size() >0) {
                    Utils.imageUri.clear();
                }
                new removenullObject().execute();
            }else{
                if(pdSelection != null && pdSelection.isShowing()){
                    pdSelection.dismiss();
                }
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class removenullObject extends AsyncTask<Void,Void,String> {

        protected String doInBackground(Void... params) {
            // Orders the picks by imgPos, ascending. Collections.sort is stable, so picks with
            // equal imgPos keep their insertion order: album order, then newest first.
            Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
                public int compare(ImageSelect s1, ImageSelect s2) {
                    return Integer.valueOf(s1.getImgPos()).compareTo(s2.getImgPos());
                }
            };
            Collections.sort(Utils.selectImageList, listComparator);
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(pdSelection != null && pdSelection.isShowing()){
                pdSelection.dismiss();
            }
            Intent intent =new Intent(AlbumListActivity.this,SelectImageActivity.class);
            // With CLEAR_TOP, if SelectImageActivity is already in the task, the activities above
            // it are finished instead of a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
