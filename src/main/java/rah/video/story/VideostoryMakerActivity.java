/*
 * Runs the screen that turns a set of frame images into an MP4 story. It loads the frames from the
 * app folder's tmp directory, plus an optional front and back cover, into bArr. It plays them as a
 * timed preview with an optional filter effect, and lets the user set seconds per slide and pick a
 * trimmed background track. The seconds-per-slide value is kept as text in tvSlideCount: the
 * preset buttons, seek bar, custom dialog and +/- buttons write it, and animate and the export
 * read it. Next opens a naming dialog, and processVideoCreate then either encodes the tmp frames
 * directly or first re-renders them with the effect (prepareImage and callFurtherLoop, then
 * SaveExtraBitmap). ProcessVideoAsync hands an ffmpeg-style argument list to the native
 * createstory call; on success the MP4 is scanned, the player screen is opened and the process
 * ends.
 */
package rah.video.story;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rah.video.activity.AudioSelectActivity;
import rah.video.activity.VideoViewActivity;
import rah.video.drawtext.PhotoThumb;
import rah.video.newalbum.VideoPlayerState;
import rah.video.newalbum.VideoSliceSeekBar;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

/**
 * The activity itself is the click listener for the effect thumbnails held in ivThumbEffect;
 * onClick finds which thumbnail was tapped by comparing the clicked view against each list entry.
 */
public class VideostoryMakerActivity extends ActionBarActivity implements View.OnClickListener{


    Context mContext;
    Toolbar mToolBar;
    CustomTextView toolbarTitle;
    RecyclerView recyclerView;
    PhotoThumb photoThumb;
    /**
     * Trim bar for the chosen track. Its left progress is where music playback restarts and where
     * the exported audio begins, and its right progress is where StateObserver halts playback.
     */
    VideoSliceSeekBar seekMusic;
    // DECLARE IMAGEVIEWS
    ImageView ivPreview;
    ImageButton ivBtnBack, ivBtnAddMusic, ivBtnMusicClear, ivBtnMusicPlay, ivBtnPreview;
    // DECLARE BUTTONS
    Button ivBtnNext;
    CustomTextView tvNoofSlide, tvSlideDuration, tvMusicTitle, tvSlideCount, tvSlideCountDesc;
    ImageButton ivBtnDecrement, ivBtnIncrement;
    LinearLayout llSlideDetail;
    // DECLARE LINAERLAYOUTS
    LinearLayout llMusicView;

    LinearLayout lnr_bg_change;
    ImageButton imgbtn_theme,imgbtn_second,imgbtn_filter;
    ImageButton ivBtnCleraFilter;
    LinearLayout llBottomView, llHSView;
    HorizontalScrollView hsBottomView;
    /**
     * Effect thumbnails; a thumbnail's position in this list becomes the filter index passed to
     * PhotoThumb.
     */
    ArrayList<LinearLayout> ivThumbEffect;
    ArrayList<String> themeFilter, themeNameArr;

    /**
     * onBackPressed treats 99 as the main screen state; any other value makes Back only close the
     * open sub-panel and restore 99.
     */
    int backPage = 99;
    /**
     * Base folder for reading and writing frames. It holds either the app folder root or its tmp
     * subfolder, depending on which step last set it; ProcessVideoAsync reads its input frames
     * from whatever it holds when encoding starts.
     */
    String folderPath = null;

    /**
     * Request code for the music picker; onActivityResult handles it together with
     * RESULT_FROM_THEMES and ignores all other codes.
     */
    private static final int RESULT_FROM_MUSIC = 91;
    private static final int RESULT_FROM_THEMES = 92;
    private static final int RESULT_FROM_FRONTCOVER = 93;
    private static final int RESULT_FROM_BACKCOVER = 94;
    /**
     * Path of the chosen audio file, taken from the picker result and used as the second encoder
     * input when music is enabled.
     */
    private static String audioPath = null;
    /**
     * One-letter prefix of theme file names; callEditIntent sets it to "n" before building the
     * thumbnail path.
     */
    static String sufixstr = "n";

    /**
     * Panel flags, all reset in onCreate because static fields outlive a single activity instance;
     * onBackPressed checks Theme_Status first, then Theme_Second, and only leaves the screen when
     * both are false.
     */
    public static boolean  Theme_Status,Theme_Filter,Theme_Second;
    static {
        // Loads the native library that supplies createstory; it must be loaded before the first
        // native call, which happens in ProcessVideoAsync.
        System.loadLibrary("storymaker");
    }

    /**
     * Runs the native encoder with an ffmpeg-style argument list; ProcessVideoAsync treats a
     * return value of 0 as success.
     */
    public native static int createstory(String... commands);

    /**
     * Background-music player; it is null while no track is chosen, and the add-music,
     * clear-music, export and onDestroy paths each release it and set it back to null.
     */
    MediaPlayer mPlayer = null;

    /**
     * Track length in milliseconds, captured before the player is released so ProcessVideoAsync
     * can compare it with the slideshow length.
     */
    int mDuration;

    /**
     * Absolute path of the MP4 being produced, built in processVideoCreate and passed to
     * VideoViewActivity once encoding succeeds.
     */
    String outputPath = "";
    /**
     * Seconds per slide as text, copied from tvSlideCount at export time; the encoder gets it as
     * the input frame rate "1/"+userSec, so "3" gives one image every 3 seconds.
     */
    String userSec = "";
    /**
     * Preview bitmaps in slideshow order: front cover, then the sorted frames, then back cover.
     * processVideoCreate clears it and sets it to null to free memory, which is why other code
     * checks it for null.
     */
    ArrayList<Bitmap> bArr = new ArrayList<Bitmap>();
    /**
     * Index of the last slide the preview finished, or -1 when the preview is at its start.
     */
    int lastImageIndex = -1;
    private VideoPlayerState videoPlayerState = new VideoPlayerState();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while frames are previewed or encoded; onDestroy clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_create_movie);
        mContext = this;
        // Reset so panel state left by an earlier instance does not change what Back does on this
        // one.
        Theme_Status=false;
        Theme_Filter=false;
        Theme_Second=false;
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        FindByID();
        btn_alertdialog=(Button)findViewById(R.id.btn_alertdialog);
        txttme=(TextView)findViewById(R.id.txttme);
        // "2" matches the highlighted two-second preset and the default that FindByID puts in
        // tvSlideCount.
        txttme.setText("2");
        btn_two=(Button)findViewById(R.id.btn_two);
        btn_four=(Button)findViewById(R.id.btn_four);
        btn_six=(Button)findViewById(R.id.btn_six);
        btn_eight=(Button)findViewById(R.id.btn_eight);
        btn_ten=(Button)findViewById(R.id.btn_ten);

        // The selected duration button gets this color and the others get the base color; every
        // preset handler repaints all six buttons so exactly one stays highlighted.
        btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));

        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        // Shows the first tmp frame straight away as a placeholder, before onResume decodes the
        // full set into bArr.
        File ffile=new File(folderPath + "/tmp/frame_00001.jpg");
        if(ffile.exists()){

            ivPreview.setImageBitmap(BitmapFactory.decodeFile(ffile.getAbsolutePath()));

        }



        cus_txt_seconds=(CustomTextView)findViewById(R.id.cus_txt_seconds);

        initImageLoader();
        Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_folder_name);
        setupRecyclerFeed();

        seekslideincrese=(SeekBar)findViewById(R.id.seekslideincrese);
        tvSlideCountDesc_Interval=(CustomTextView)findViewById(R.id.tvSlideCountDesc_Interval);
        tvSlideCountDesc_Interval.setText("2");
        // Progress 0..14 maps to 1..15 seconds per slide through the +1 below.
        seekslideincrese.setMax(14);

        seekslideincrese.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean b) {
                Log.e("","value"+progress);
                // A zero-based progress is turned into a duration of at least one second; for
                // example, progress 4 gives 5 seconds per slide, and with 6 slides the total
                // becomes 30 seconds.
                int custom_value=progress+1;
                tvSlideCountDesc_Interval.setText(String.valueOf(custom_value));
                // Calling animate with index -1 while lastImageIndex is also -1 takes its "same
                // index" branch, which shows slide 0 and lets the chain stop, so the preview
                // returns to the first slide.
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                }
                // Music is paused and rewound to the trim start so that a later play lines up with
                // the new slide timing.
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                    }
                }
                tvSlideCount.setText("" +custom_value );
                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("" + custom_value);
                // cus_txt_seconds and tvSlideDuration both show the total as seconds per slide
                // times the slide count.
                cus_txt_seconds.setText(""+custom_value * noofslide);
                tvSlideDuration.setText(( custom_value * noofslide) + " Seconds");


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }


        });
        // Opens a dialog for a custom seconds-per-slide value; before the dialog appears, any
        // running preview and music are stopped.
        btn_alertdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("","===alert Dialog Click");
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(VideostoryMakerActivity.this).create();
                LayoutInflater inflater = LayoutInflater.from(VideostoryMakerActivity.this);
                // dialog_speed supplies the number field and the confirm button looked up below.
                View view = inflater.inflate(R.layout.dialog_speed, null);
                alertDialog.setView(view);
                final EditText alert_editslide=(EditText)view.findViewById(R.id.alert_editslide);
                ImageButton btn_dialog=(ImageButton)view.findViewById(R.id.btn_dialog);

                // save_alert is 0 until a custom value has been confirmed, so the field is left
                // empty on first use and pre-filled with the last value afterwards.
                if(save_alert==0){
                    Log.e("","== 1==");
                    alert_editslide.setText("");
                }else {
                    alert_editslide.setText(""+save_alert);
                }
                btn_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("","==="+ alert_editslide.getText());
                        // An empty entry or 0 falls back to the 2-second preset, re-highlights its
                        // button and resets save_alert. Any other entry goes through
                        // Integer.parseInt, so it must be a whole number of at most 3 digits.
                        if(alert_editslide.getText().toString().length()==0 || Integer.parseInt(alert_editslide.getText().toString())==0){
                            Log.e("","== 1==");
                            txttme.setText("2");
                            int noofslide = 0;
                            if (bArr != null) {
                                noofslide = bArr.size();
                            }
                            tvSlideCountDesc_Interval.setText("2");
                            tvSlideCount.setText("2");
                            tvSlideDuration.setText((2 * noofslide) + " Seconds");

                            save_alert=0;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));

                            btn_alertdialog.setText("Custom");
                        }else
                        {
                            Log.e("","== 2 ==");
                            // A custom value writes the same text fields as the presets, so
                            // animate and the export pick it up through tvSlideCount.
                            txttme.setText(alert_editslide.getText().toString());
                            int noofslide = 0;
                            if (bArr != null) {
                                noofslide = bArr.size();
                            }
                            tvSlideCountDesc_Interval.setText("" + alert_editslide.getText().toString());
                            tvSlideCount.setText("" + alert_editslide.getText().toString());
                            // Example: entering 7 with 4 slides shows "28 Seconds".
                            int f=Integer.parseInt(alert_editslide.getText().toString());
                            tvSlideDuration.setText((f * noofslide) + " Seconds");

                            // Kept so the next opening of the dialog shows this value.
                            save_alert=f;


                            btn_alertdialog.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));

                            // The custom button's label changes to show the chosen value, while
                            // the presets go back to the base color.
                            btn_alertdialog.setText(alert_editslide.getText().toString()+" Sec/Silde ");
                        }
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                // Made non-cancelable, so the confirm button is the only way to close the dialog.
                alertDialog.setCancelable(false);
            }
        });
        // Preset handlers for 2, 4, 6, 8 and 10 seconds. Each one stops playback, highlights its
        // own button and writes its value into tvSlideCount and tvSlideCountDesc_Interval. It then
        // recomputes the total from the bArr size and resets the custom button's label to
        // "Custom".
        btn_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                txttme.setText("2");

                btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));
                btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));

                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCountDesc_Interval.setText("2");
                tvSlideCount.setText("2");
                tvSlideDuration.setText((2 * noofslide) + " Seconds");

                btn_alertdialog.setText("Custom");
            }
        });btn_four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                txttme.setText("4");
                btn_four.setBackgroundColor(Color.parseColor("#7ac5f6"));
                btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));
                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("4");
                tvSlideCountDesc_Interval.setText("4");
                tvSlideDuration.setText((4 * noofslide) + " Seconds");

                btn_alertdialog.setText("Custom");
            }
        });btn_six.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                txttme.setText("6");
                btn_six.setBackgroundColor(Color.parseColor("#7ac5f6"));
                btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));

                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("6");
                tvSlideCountDesc_Interval.setText("6");
                tvSlideDuration.setText((6 * noofslide) + " Seconds");

                btn_alertdialog.setText("Custom");
            }
        });btn_eight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                txttme.setText("8");
                btn_eight.setBackgroundColor(Color.parseColor("#7ac5f6"));
                btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));

                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("8");
                tvSlideCountDesc_Interval.setText("8");
                tvSlideDuration.setText((8 * noofslide) + " Seconds");

                btn_alertdialog.setText("Custom");
            }
        });

        btn_ten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                txttme.setText("10");
                btn_ten.setBackgroundColor(Color.parseColor("#7ac5f6"));
                btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));

                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("10");
                tvSlideCountDesc_Interval.setText("10");
                tvSlideDuration.setText((10 * noofslide) + " Seconds");

                btn_alertdialog.setText("Custom");

            }
        });

    }
    /**
     * txttme mirrors the chosen seconds-per-slide value as text.
     */
    TextView txttme;
  Button btn_two,btn_four,btn_six,btn_eight,btn_ten;
    SeekBar seekslideincrese;
    CustomTextView tvSlideCountDesc_Interval,cus_txt_seconds;
    Button btn_alertdialog;
    /**
     * Last confirmed custom seconds-per-slide value, or 0 when a preset or the empty/0 fallback is
     * in use.
     */
    int save_alert;
    /**
     * Sets up a horizontal list whose layout manager lays out 300 extra pixels beyond the visible
     * area, so nearby items are prepared before they scroll in; the list starts hidden, and
     * onBackPressed hides it again.
     */
    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    protected int getExtraLayoutSpace(RecyclerView.State state) {
                        return 300;
                    }
                };
        recyclerView.setLayoutManager(linearLayoutManager);


        recyclerView.setVisibility(View.GONE);
}
    /**
     * Decodes the slide bitmaps only when no export has started (pd is still null) and bArr is
     * empty; coming back from the music picker therefore keeps the loaded bitmaps and the current
     * durations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (folderPath == null || folderPath.equals("")) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }
        if (pd == null) {
            if (bArr != null && bArr.size() <= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSelectionListtoDisplay();
                        int noofslide = bArr.size();
                        // The total comes from the current per-slide text, so a value chosen
                        // earlier survives a reload; for example, 5 slides at "2" gives "10
                        // Seconds".
                        int duration = Integer.parseInt(tvSlideCount.getText().toString());
                        Log.e("","Size of Array"+noofslide);
                        Log.e("","Size Duration"+noofslide * duration);
                        toolbarTitle.setText("" + getResources().getString(R.string.create_movie_title));
                        tvNoofSlide.setText(noofslide + " Slides");
                        tvSlideDuration.setText((noofslide * duration) + " Seconds");
                        cus_txt_seconds.setText(""+noofslide * duration);
                    }

                });
            }
        }
        if (Theme_Path == null) {

            Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        }
        // The loader field can be null if the activity was created without passing through
        // onCreate's initialization, so it is rebuilt here.
        if (imageLoader == null) {
            initImageLoader();
        }
        Log.e("","Music ===");
    }


    /**
     * Binds the views and attaches the named click listeners; it must run before anything reads
     * tvSlideCount, which it sets to the default "2".
     */
    private void FindByID() {

        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        // Find Next Button And Click
        ivBtnNext = (Button) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
        // Find Preview Layout
        llSlideDetail = (LinearLayout) findViewById(R.id.SlideDetail);
        // Find Image Views
        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);

        tvNoofSlide = (CustomTextView) findViewById(R.id.tvNoofSlide);
        tvSlideDuration = (CustomTextView) findViewById(R.id.tvSlideDuration2);


        ivBtnDecrement = (ImageButton) findViewById(R.id.ivBtnDecrement);
        ivBtnDecrement.setOnClickListener(onclickSlideDecrement);
        ivBtnIncrement = (ImageButton) findViewById(R.id.ivBtnIncrement);
        ivBtnIncrement.setOnClickListener(onclickSlideIncrement);
        tvSlideCount = (CustomTextView) findViewById(R.id.tvSlideCount);
        tvSlideCount.setText("2");
        // Find Music View
        ivBtnAddMusic = (ImageButton) findViewById(R.id.ivBtnAddMusic);
        ivBtnAddMusic.setOnClickListener(onclickAddMusic);
        llMusicView = (LinearLayout) findViewById(R.id.MusicView);
        tvMusicTitle = (CustomTextView) findViewById(R.id.tvMusicTitle);
        ivBtnMusicClear = (ImageButton) findViewById(R.id.ivBtnMusicClear);
        ivBtnMusicClear.setOnClickListener(onclickMusicClear);
        ivBtnMusicPlay = (ImageButton) findViewById(R.id.ivBtnMusicPlay);
        ivBtnMusicPlay.setOnClickListener(onclickMusicPlay);
        seekMusic = (VideoSliceSeekBar) findViewById(R.id.seekMusic);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The trim bar gets the screen width in pixels, presumably to scale its thumbs to the
        // display.
        seekMusic.setScreenSize(metrics.widthPixels);
        tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);
        hsBottomView = (HorizontalScrollView) findViewById(R.id.hsBottomView);
        llBottomView = (LinearLayout) findViewById(R.id.llBottomView);
        llHSView = (LinearLayout) findViewById(R.id.llHSView);
        ivBtnCleraFilter = (ImageButton) findViewById(R.id.ivBtnCleraFilter);
        ivBtnCleraFilter.setOnClickListener(onclickFilterCancel);
    }

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Export progress dialog. It stays null until processVideoCreate runs, which onResume uses to
     * tell whether an export is under way.
     */
    ProgressDialog pd = null;

    /**
     * For the tapped thumbnail at position i, records i in Theme_Number and Utils.filterIndex. It
     * clears the option strip, stops preview and music, and redraws the first slide with that
     * effect. Because i counts up from 0, filterIndex is non-negative here, so the filtered branch
     * is taken whenever bArr has a slide. The method returns after the first match; a click on any
     * other view goes through the loop without changing anything.
     */
    @Override
    public void onClick(View view) {

        int length = ivThumbEffect.size();
        int i = 0;
        while (i < length) {

            if (view == ivThumbEffect.get(i)) {

                Log.e("","Original Selected Item"+i);

                Theme_Number = i;

                if(llHSView.getChildCount() > 0){
                    llHSView.removeAllViews();
                }

                if(isPlay){
                    lastImageIndex = -1;
                    animate(ivPreview, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    isPlay = false;
                }
                if (mPlayer != null){
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                    }

                }

                if (i == 0) {
                    Utils.filterIndex = 0;
                } else {
                    Utils.filterIndex = i;
                }
                if (Utils.filterIndex >= 0) {

                    if ((bArr.size()) > 0) {
                        photoThumb = new PhotoThumb(mContext, bArr.get(0));
                        ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                    }

                } else {
                    if (bArr.size() > 0) {
                        ivPreview.setImageBitmap(bArr.get(0));
                    }

                }



                return;

            }
            i++;
        }
    }

    /**
     * Next stops the preview and music, then captures the track length before openStoryNameDialog,
     * because processVideoCreate may release the player.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
            }
            if (mPlayer != null) {
                mDuration = mPlayer.getDuration();
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
            openStoryNameDialog();
        }
    };
    /**
     * True while the slide preview chain is running; every handler that changes slides or timing
     * checks it first.
     */
    Boolean isPlay = false;
    /**
     * Toggles the slide preview. Stopping calls animate with lastImageIndex so the chain ends
     * after the current slide. Starting resumes at lastImageIndex+1, which is slide 0 after a
     * reset. Music restarts from the trim start only when its position is 0; otherwise it resumes
     * where it was paused, and the observer is started to move the trim bar's progress marker.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    mPlayer.pause();
                    Log.e(""," ==1==");
                }
            }
            if (isPlay) {
                isPlay = false;
                if (bArr.size() > 0) {
                    ivBtnPreview.setImageResource(R.drawable.preview_play);
                    animate(ivPreview, lastImageIndex, false);
                    if (mPlayer != null){
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                        }
                    }

                }
                Log.e(""," == 2==");

            } else {
                Log.e(""," ===3==");
                Log.e("","===number"+seekMusic.getLeftProgress());
                if (bArr.size() > 0) {
                    isPlay = true;
                    ivBtnPreview.setImageResource(R.drawable.preview_pause);
                    // lastImageIndex is stored only when a later slide exists, so lastImageIndex+1
                    // stays a valid index into bArr as long as the list is unchanged.
                    animate(ivPreview, lastImageIndex + 1, false);
                    if (mPlayer != null) {
                        if(mPlayer.getCurrentPosition()== 0){
                            mPlayer.seekTo(seekMusic.getLeftProgress());
                        }
                        mPlayer.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                }
            }
        }
    };
    /**
     * Lowers seconds per slide by one, down to a floor of 1. For example, "3" becomes "2", and
     * with 5 slides the duration line shows "10 Seconds".
     */
    View.OnClickListener onclickSlideDecrement = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }
            }
            // tvSlideCount's text is the stored value, so it must always hold a plain integer or
            // parseInt throws here.
            int val = Integer.parseInt(tvSlideCount.getText().toString());
            if (val <= 1)
                Toast.makeText(mContext, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
            else {
                val--;
                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("" + val);
                tvNoofSlide.setText(noofslide + " Slides");
                tvSlideDuration.setText((val * noofslide) + " Seconds");
            }
        }
    };
    /**
     * Raises seconds per slide by one, up to a cap of 99; for example, 98 becomes 99, and any
     * further press only shows the toast.
     */
    View.OnClickListener onclickSlideIncrement = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }
            }
            int val = Integer.parseInt(tvSlideCount.getText().toString());
            if (val >= 99)
                Toast.makeText(mContext, "Maximum value Exceed.", Toast.LENGTH_SHORT).show();
            else {
                val++;
                tvSlideCount.setText("" + val);
                int noofslide = 0;
                if (bArr != null) {
                    noofslide = bArr.size();
                }
                tvSlideCount.setText("" + val);
                tvNoofSlide.setText(noofslide + " Slides");
                tvSlideDuration.setText((val * noofslide) + " Seconds");
            }
        }
    };
    /**
     * The current player is stopped and released before the picker opens, because onActivityResult
     * creates a fresh MediaPlayer for the new track.
     */
    View.OnClickListener onclickAddMusic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()){
                    mPlayer.stop();
                }
                ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                mPlayer.release();
                mPlayer = null;
            }
            Intent intentmusic = new Intent(VideostoryMakerActivity.this, AudioSelectActivity.class);
            startActivityForResult(intentmusic, RESULT_FROM_MUSIC);
        }
    };
    /**
     * Stops a running slide preview first, then toggles music on its own. Playing always seeks to
     * the trim start before start(), and pausing also rewinds to the trim start, so each play
     * covers the selected range from its beginning.
     */
    View.OnClickListener onclickMusicPlay = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
                isPlay = false;
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.setSliceBlocked(false);
                        seekMusic.removeVideoStatusThumb();

                    }
                }
            }


            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {

                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    seekMusic.setSliceBlocked(false);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    seekMusic.removeVideoStatusThumb();

                } else {
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    mPlayer.start();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_pause);
                    // Puts the trim bar's progress marker at the start position before the
                    // observer begins updating it every 50 ms.
                    seekMusic.videoPlayingProgress(seekMusic.getLeftProgress());
                    videoStateObserver.startVideoProgressObserving();


                }


            }
        }
    };
    /**
     * Removes the track completely: the player is released, the music panel is hidden and the add
     * button comes back. The preference flag is cleared so ProcessVideoAsync encodes without
     * audio.
     */
    public View.OnClickListener onclickMusicClear = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                mPlayer.release();
                mPlayer = null;
            }
            llMusicView.setVisibility(View.GONE);
            ivBtnAddMusic.setVisibility(View.VISIBLE);
            // ProcessVideoAsync decides whether to add audio from this flag, not from mPlayer.
            PreferenceManager.setisMusic(false);
        }
    };
    /**
     * The tapped view's tag is parsed as an integer; tag 1 swaps the scrolling bar for the theme
     * options panel, and other tags only stop playback.
     */
    View.OnClickListener onclickBottomView = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }

            }

            int positon = Integer.parseInt("" + view.getTag());

            if (positon == 1) {
//                Themes

                hsBottomView.setVisibility(View.GONE);
                llBottomView.setVisibility(View.VISIBLE);

            }
        }
    };
    /**
     * Tag 0 clears the theme and redraws the first slide with the current filter. When no filter
     * is active (-1), the first slide is drawn with effect 0 and the index is then put back to -1,
     * so only the preview changes. Tag 1 sets the filter index from the theme: -1 without a theme,
     * 0 with one.
     */
    View.OnClickListener onclickEffectClear = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (isPlay) {
                lastImageIndex = -1;
                animate(ivPreview, lastImageIndex, false);
                ivBtnPreview.setImageResource(R.drawable.preview_play);
                isPlay = false;
            }

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }
            }

            int positon = Integer.parseInt("" + view.getTag());

            if (positon == 0) {
//                Filter

                Utils.themeName=null;

                if (Utils.filterIndex >= 0) {

                    if (bArr != null && bArr.size() > 0) {
                        photoThumb = new PhotoThumb(mContext, bArr.get(0));
                    }
                    ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));

                } else {
                    Utils.filterIndex = 0;
                    if (bArr != null && bArr.size() > 0) {
                        photoThumb = new PhotoThumb(mContext, bArr.get(0));
                    }
                    ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                    Utils.filterIndex = -1;
                }
            } else if (positon == 1) {


//                Themes
                if(Utils.themeName==null){
                    Utils.filterIndex = -1;
                }else {
                    Utils.filterIndex = 0;
                }
                if (Utils.filterIndex >= 0) {

                    if (bArr != null && bArr.size() > 0) {
                        photoThumb = new PhotoThumb(mContext, bArr.get(0));
                    }
                    ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));

                } else {
                    if (bArr != null && bArr.size() > 0) {
                        ivPreview.setImageBitmap(bArr.get(0));
                    }
                }

            }
        }
    };
    /**
     * Show the trim bar's left and right bounds as mm:ss via formatTimeUnit.
     */
    CustomTextView tvSeekLeft, tvSeekRight;
    /**
     * Closes the option panel, shows the scrolling bar again and returns backPage to the
     * main-screen value so Back behaves normally.
     */
    View.OnClickListener onclickFilterCancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            backPage = 99;
            llBottomView.setVisibility(View.GONE);
            hsBottomView.setVisibility(View.VISIBLE);
            if(llHSView.getChildCount() > 0){
                llHSView.removeAllViews();
            }

        }
    };
    Handler handler = new Handler();
    /**
     * Posted two seconds after a successful encode: it closes the progress dialog and opens
     * VideoViewActivity with the output path and the "vmaker" source tag, clearing the activities
     * above it. It then ends the whole process with System.exit.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            handler.removeCallbacks(runnable);
            Intent in = new Intent(VideostoryMakerActivity.this, VideoViewActivity.class);
            in.putExtra("videourl", outputPath);
            in.putExtra("fromactivity", "vmaker");
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);

            System.exit(0);
        }
    };
    /**
     * processCnt indexes fileList during prepareImage, and length is the number of entries to
     * process.
     */
    int processCnt;
    int length = 0;
    /**
     * Fills bArr with screen-sized bitmaps in slideshow order. The front cover comes first, then
     * every tmp file accepted by MyFileNameFilter in name order except frame_00000.jpg, then the
     * back cover. Covers are looked up in tmp by the file name of the stored cover path. Any
     * exception stops the fill, leaving a partial list.
     */
    private void getSelectionListtoDisplay() {

        try {

            int screenheight = Utils.getScreenHeight();
            int screenwidth = Utils.getScreenWidth();
            String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

            if (bArr != null && bArr.size() > 0) {
                bArr.clear();
            }
            if (Utils.frontCover != null) {
                File inputFile = new File(Utils.frontCover);
                File f = new File(tmppath + "/" + inputFile.getName());
                if (f.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode only reads the image size, so calculateInSampleSize can
                    // choose a reduction factor before any pixels are decoded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    options.inSampleSize = calculateInSampleSize(options, screenwidth, screenheight);
                    options.inJustDecodeBounds = false;
                    bArr.add(BitmapFactory.decodeFile(f.getAbsolutePath(), options));
                }
            }

            File appimages = new File(tmppath);
            if (appimages.exists()) {
                File[] files = appimages.listFiles(new MyFileNameFilter());
                if (files != null) {
                    // Names are zero-padded, so sorting them by name puts frame_00002 before
                    // frame_00010.
                    Arrays.sort(files);
                    int fileslength = files.length;

                    if (fileslength > 0) {
                        for (int i = 0; i < fileslength; i++) {
                            if (!files[i].getName().equals("frame_00000.jpg")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                                options.inSampleSize = calculateInSampleSize(options, screenwidth, screenheight);
                                options.inJustDecodeBounds = false;
                                bArr.add(BitmapFactory.decodeFile(files[i].getAbsolutePath(), options));
                            }
                        }
                    }
                }
            }
            if (Utils.backCover != null) {
                File inputFile = new File(Utils.backCover);
                File fend = new File(tmppath + "/" + inputFile.getName());
                if (fend.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fend.getAbsolutePath(), options);
                    options.inSampleSize = calculateInSampleSize(options, screenwidth, screenheight);
                    options.inJustDecodeBounds = false;
                    bArr.add(BitmapFactory.decodeFile(fend.getAbsolutePath(), options));
                }
            }


        } catch(Exception e){


        }
    }
    int noOfImg = 0;
    /**
     * Shows slide imageIndex for the per-slide time and chains to the next slide from
     * onAnimationEnd. Walkthrough with 3 slides: animate(0) shows slide 0; at its end 2 > 0, so
     * lastImageIndex becomes 0 and animate(1) runs; then lastImageIndex becomes 1 and animate(2)
     * runs. At the end of slide 2 the test 2 > 2 fails, so playback resets. Calling it with
     * imageIndex equal to lastImageIndex shows slide imageIndex+1 and stops the chain.
     */
    private void animate(final ImageView imageView, final int imageIndex, final boolean forever) {

        // Seconds per slide read from the shared text field; "3" gives 3000 ms.
        float timeMillis = (Float.parseFloat(tvSlideCount.getText().toString()) * 1000);
        int timeBetween = (int) timeMillis;
        int fadeInDuration = 0; // Configure time values here
        int fadeOutDuration = 1;
        imageView.setVisibility(View.INVISIBLE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        if (lastImageIndex != imageIndex) {
            if (bArr.size() > 0) {
                // A filter index of -1 means "no effect", so the stored bitmap is shown as is; any
                // other index is applied through PhotoThumb.
                if (Utils.filterIndex == -1) {
                    imageView.setImageBitmap(bArr.get(imageIndex));
                } else {
                    photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(imageIndex));
                    imageView.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                }

            }
        } else {
            if (bArr.size() > 0) {
                if (Utils.filterIndex == -1) {
                    imageView.setImageBitmap(bArr.get(imageIndex + 1));
                } else {
                    photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(imageIndex + 1));
                    imageView.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                }

            }
        }
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The fade-out only starts after the whole per-slide time, and with a 0 ms fade-in and a 1
        // ms fade-out the slide simply stays for timeBetween ms and then switches.
        fadeOut.setStartOffset(fadeInDuration + timeBetween);
        fadeOut.setDuration(fadeOutDuration);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);

        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // A different index means the chain is running, so it advances; the same index
                // means a caller stopped the preview, so the view is only made visible on the next
                // slide.
                if (lastImageIndex != imageIndex) {
                    if (bArr != null && (bArr.size() - 1) > imageIndex) {
                        lastImageIndex = imageIndex;
                        animate(imageView, imageIndex + 1, forever); //Calls itself until it gets to the end of the array

                    } else {

                        // Every call shown passes false for forever, so reaching the last slide
                        // ends the preview.
                        if (forever == true) {
                            animate(imageView, 0, forever);  //Calls itself to start the animation all over again in a loop if forever = true
                        }
                        // The end of the slideshow also stops the music and rewinds it to the trim
                        // start, keeping the two in step for the next preview.
                        if (mPlayer != null){
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();
                                ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                                mPlayer.seekTo(seekMusic.getLeftProgress());
                            }
                        }

                        lastImageIndex = -1;
                        isPlay = false;
                        ivBtnPreview.setImageResource(R.drawable.preview_play);
                        ivPreview.setVisibility(View.VISIBLE);
                        if (bArr != null && bArr.size() > 0) {
                            if (Utils.filterIndex == -1) {
                                ivPreview.setImageBitmap(bArr.get(0));
                            } else {
                                photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(0));
                                ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                            }

                        }
                        ivPreview.setVisibility(View.VISIBLE);

                    }
                } else {

                    ivPreview.setVisibility(View.VISIBLE);
                    if (bArr != null && bArr.size() > 0) {
                        if (Utils.filterIndex == -1) {
                            ivPreview.setImageBitmap(bArr.get(lastImageIndex + 1));
                        } else {
                            photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(lastImageIndex + 1));
                            ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                        }

                    }

                }
            }
        });
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds: 75500 ms gives 1 whole minute and
     * 75 - 60 = 15 seconds, shown as "01:15".
     */
    private String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        String outputStr;
        outputStr = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds), TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)));
        return outputStr;
    }

    /**
     * First stops the preview. On the main screen it pauses music, then closes the Theme_Status
     * panel or the Theme_Second panel, and only when neither is open leaves the screen. Before
     * leaving it deletes the generated jpg and png files in tmp, keeping those whose names start
     * with "crop", and resets the filter and theme. On a sub-page it only pauses music and closes
     * the panel.
     */
    @Override
    public void onBackPressed() {

        if (isPlay) {
            lastImageIndex = -1;
            animate(ivPreview, lastImageIndex, false);
            ivBtnPreview.setImageResource(R.drawable.preview_play);
            isPlay = false;
        }

        if (backPage == 99) {

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    seekMusic.setSliceBlocked(false);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    seekMusic.removeVideoStatusThumb();
                }

            }

            if(Theme_Status) {

                recyclerView.setVisibility(View.GONE);

                Theme_Status=false;

            }
            else
            if(Theme_Second) {

                llSlideDetail.setVisibility(View.GONE);

                Theme_Second=false;

            }else {
                // folderPath is pointed at tmp before cleanup, so later code that uses it refers
                // to the tmp folder.
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
                removeFrameImageNoCrop(folderPath);
                Utils.filterIndex = -1;
                Utils.themeName=null;
                finish();

            }


        } else {
            Log.e("","===yes ==");
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }

            }
            backPage = 99;
            if(llHSView.getChildCount() > 0){
                llHSView.removeAllViews();
            }

            recyclerView.setVisibility(View.GONE);



        }
    }
    /**
     * Number for the next effect-rendered frame file; processVideoCreate resets it to 1, so output
     * starts at frame_00001.jpg.
     */
    int i = 1;

    /**
     * Runs only for RESULT_OK, so a cancelled picker leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case RESULT_FROM_THEMES:

                    String imgMode = PreferenceManager.getImageMode();
                    String sufixstr = null;

                    // The image mode picks the theme file prefix: "n" for square, "p" for
                    // portrait, and "l" for anything else.
                    if (imgMode.equals("square")) {
                        sufixstr = "n";
                    } else if (imgMode.equals("portrait")) {
                        sufixstr = "p";
                    } else {
                        sufixstr = "l";
                    }

                    File file = new File(Utils.themeName.replace("file://",""));
                    // Example: in portrait mode a theme file "p_sunset.png" gives "sunset.png",
                    // and the code then looks for Themes/p_thumb_sunset.png in the app folder.
                    String themename=file.getName().replace( sufixstr+"_","");


                    if (folderPath == null) {
                        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
                    }

                    File file1 = new File(folderPath+"/Themes/"+sufixstr+"_thumb_"+themename);
                    // The effect is applied to the preview only when that thumbnail file exists;
                    // with no active filter, index 0 is switched on.
                    if(file1.exists()) {

                        if (Utils.filterIndex >= 0) {

                            if (bArr != null && bArr.size() > 0) {
                                photoThumb = new PhotoThumb(mContext, bArr.get(0));
                            }
                            ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));

                        } else {
                            Utils.filterIndex = 0;
                            if (bArr != null && bArr.size() > 0) {
                                photoThumb = new PhotoThumb(mContext, bArr.get(0));
                            }
                            ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
                        }
                    }

                    break;
                case RESULT_FROM_MUSIC:

                    ivBtnAddMusic.setVisibility(View.GONE);
                    audioPath = data.getStringExtra("audiopath");
                    tvMusicTitle.setText("" + data.getStringExtra("audioname"));
                    if (mPlayer != null) {
                        mPlayer = null;
                    }
                    // A new player is created for every chosen track, and prepare() runs
                    // synchronously. If setting the source or preparing fails, the error is only
                    // printed and the music panel is still shown.
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(audioPath);
                        mPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // State kept across a configuration change is reused; otherwise a fresh state
                    // records the new file name.
                    Object lastState = this.getLastNonConfigurationInstance();
                    if (lastState != null) {
                        videoPlayerState = (VideoPlayerState) lastState;
                    } else {
                        videoPlayerState.setFilename(audioPath);
                    }
                    // When onPrepared runs, it wires the trim bar and sets the bar's range to the
                    // track length, with the left thumb at 0 and the right thumb at the end.
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            seekMusic.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                                @Override
                                public void SeekBarValueChanged(int leftThumb, int rightThumb) {


                                    int selected = seekMusic.getSelectedThumb();
                                    Log.e("","Selected =="+selected);

                                    // When getSelectedThumb reports 1, the player follows the left
                                    // thumb, so the next play starts at the new trim start.
                                    if (selected == 1) {
                                        mPlayer.seekTo(seekMusic.getLeftProgress());
                                    }

                                    seekMusic.videoPlayingProgress(seekMusic.getLeftProgress());
                                    // Both thumb positions are stored in milliseconds in the
                                    // shared player state, and the labels show them as mm:ss.
                                    videoPlayerState.setStart(leftThumb);
                                    videoPlayerState.setStop(rightThumb);
                                    try {

                                        tvSeekLeft.setText("" + formatTimeUnit(leftThumb));
                                        tvSeekRight.setText("" + formatTimeUnit(rightThumb));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            seekMusic.setMaxValue(mp.getDuration());
                            seekMusic.setLeftProgress(0);
                            seekMusic.setRightProgress(mp.getDuration());
                        }
                    });
                    // When the track ends, it is rewound to the trim start and the play icon is
                    // shown again.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mPlayer.seekTo(seekMusic.getLeftProgress());
                            ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                        }
                    });
                    llMusicView.setVisibility(View.VISIBLE);
                    // Marks that the export must mix in audioPath.
                    PreferenceManager.setisMusic(true);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The player is released and the image loader's disk and memory caches are emptied when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Picks a power-of-two reduction factor for decoding, starting at 2, so every bitmap is
     * decoded at half size or smaller. It doubles while both half-dimensions divided by the factor
     * still exceed the target. Example: an 8000x6000 image with a 1000x1000 target has halves 4000
     * and 3000; at 2 they give 2000 and 1500, both above 1000, so it doubles to 4; at 4 they give
     * 1000 and 750, which fails the test, so 4 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Frame file paths in the same order as bArr, used when frames must be re-rendered with an
     * effect.
     */
    ArrayList<String> fileList;

    /**
     * Collects the same files, in the same order, that getSelectionListtoDisplay decodes, but
     * keeps only their paths, so full-size images can be processed one at a time without holding
     * every bitmap.
     */
    private void getFileList() {
        fileList = new ArrayList<String>();
        String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        if (Utils.frontCover != null) {
            File inputFile = new File(Utils.frontCover);
            File file = new File(tmppath + "/" + inputFile.getName());
            if (file.exists()) {
                fileList.add(file.getAbsolutePath());
            }
        }
        File appimages = new File(tmppath);
        if (appimages.exists()) {
            File[] files = appimages.listFiles(new MyFileNameFilter());
            if (files != null) {
                Arrays.sort(files);
                int fileslength = files.length;
                if (fileslength > 0) {
                    for (int i = 0; i < fileslength; i++) {
                        if (!files[i].getName().equals("frame_00000.jpg")) {
                            fileList.add(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        if (Utils.backCover != null) {
            File inputFile = new File(Utils.backCover);
            File file = new File(tmppath + "/" + inputFile.getName());
            if (file.exists()) {
                fileList.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Renders fileList[processCnt] at full size with the current effect and writes it as a JPEG at
     * quality 70 into the app folder root, named from the counter i. A null result skips the file
     * without using up a number, so the output stays gapless. It always continues through
     * callFurtherLoop; the two methods call each other once per file on the calling thread.
     */
    private void prepareImage() {
        Bitmap bitmap = BitmapFactory.decodeFile(fileList.get(processCnt));
        photoThumb = new PhotoThumb(mContext, bitmap);
        bitmap = photoThumb.ApplyEfffectToImg(Utils.filterIndex);
        if (bitmap == null) {
            callFurtherLoop();
        } else {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
            File f = new File(folderPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // With i = 12 this gives frame_00012.jpg, the five-digit zero-padded form that
            // MyFileNameFilter and the encoder's input pattern expect.
            File file = new File(f, "frame_" + String.format(Locale.US, "%05d", i) + ".jpg");
            i++;
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            callFurtherLoop();
        }
    }

    /**
     * Moves to the next file; after the last one it starts SaveExtraBitmap, which in turn starts
     * the encode.
     */
    private void callFurtherLoop() {
        processCnt++;
        if (processCnt < length) {
            prepareImage();
        } else {
            new SaveExtraBitmap().execute();
        }
    }

    /**
     * Deletes every file in tmp whose name starts with the given text.
     */
    private void deleteCoverImage(String name) {
        String tmppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        File file = new File(tmppath);
        if (file.exists()) {

            String jpgPattern = name;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith(jpgPattern)) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes the .jpg and .png files directly inside path; subfolders and other file types are
     * left alone.
     */
    private void removeFrameImage(String path) {
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                        f.delete();
                    }
                }
            }
        }
    }
    /**
     * Same as removeFrameImage, but files whose names start with "crop" are kept.
     */
    private void removeFrameImageNoCrop(String path) {
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files = appimages.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                        if(!f.getName().startsWith("crop")) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for the story name, with a date-stamped default, and shows the first frame as a
     * thumbnail. On screens at least 720 px wide the dialog is 320 dp wide. Narrower screens use
     * full width with an 8 dp margin given as a fraction of the screen width; for example, 16 px
     * on a 480 px screen is about 0.033.
     */
    private void openStoryNameDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.dialog_story_caption);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        if (Utils.getScreenWidth() >= 720) {
            lp.width = Utils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = Utils.dpToPx(8) / (float) Utils.getScreenWidth();
        }

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final EditText edName = (EditText) dialog.findViewById(R.id.edStoryName);

        long timeInMillis = System.currentTimeMillis();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeInMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH mm ss");
        String formattedDate = dateFormat.format(cal1.getTime());
        edName.setText(" Video Story " + formattedDate);
        // The default name is selected so typing replaces it at once, and the soft keyboard is
        // asked to appear with the dialog.
        edName.selectAll();
        edName.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        String filefolder = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

        ImageView ivStory = (ImageView) dialog.findViewById(R.id.ivStoryThumb);

        try {

            File file = new File(filefolder, "frame_" + String.format(Locale.US, "%05d", 1) + ".jpg");
            // Without a first tmp frame there is nothing to encode, so the screen goes back
            // instead of showing the dialog.
            if (!file.exists()) {
                onBackPressed();
                return;
            }
            ivStory.setImageBitmap(BitmapFactory.decodeFile(filefolder + "/frame_00001.jpg"));

        }catch (Exception e){

        }

        CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
        CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edName.getText();
                boolean isContinue = true;
                String storyname = "" + edName.getText();
                // Only a completely empty name is rejected; the default text begins with a space
                // and is used unchanged.
                if (storyname.equals("")) {
                    Toast.makeText(mContext, "Please Enter Story Name.", Toast.LENGTH_SHORT).show();
                    edName.setFocusable(true);
                    edName.setSelected(true);
                    isContinue = false;
                } else {
                    File file;
                    if (PreferenceManager.getImageMode().equals("square")) {
                        file = new File(folderPath + "/Square");
                    } else if (PreferenceManager.getImageMode().equals("portrait")) {
                        file = new File(folderPath + "/Portrait");
                    } else {
                        file = new File(folderPath + "/Landscape");
                    }
                    // Checks the same folder-plus-mode location that processVideoCreate uses for
                    // outputPath, so an existing story is not overwritten.
                    File file1 = new File(file, storyname + ".mp4");
                    if (file1.exists()) {
                        Toast.makeText(mContext, "Story Name Already Exist.", Toast.LENGTH_SHORT).show();
                        edName.setFocusable(true);
                        edName.setSelected(true);
                        isContinue = false;
                    }
                }
                if (isContinue) {
                    dialog.dismiss();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    processVideoCreate(storyname);
                }
            }
        });
        dialog.show();
    }


    /**
     * Builds the encoder arguments from folderPath's frame_ files and runs createstory on a
     * background thread. "-r 1/userSec" before the input sets how long each image lasts, and the
     * later "-r 2" sets the output rate. With music, "-ss" placed before the audio input starts
     * the track at the trim start in whole seconds; for example, 12750 ms becomes 12. "-map 0:0"
     * and "-map 1:0" take the first stream of the images and of the audio.
     */
    class ProcessVideoAsync extends AsyncTask<Void, Void, Boolean> {

        String[] args = null;
        int status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (!PreferenceManager.getisMusic()) {
                args = new String[]{"ve", "-y", "-r", "1/" + userSec, "-i", folderPath + "/frame_%5d.jpg", "-vcodec", "libx264", "-r", "2", "-pix_fmt", "yuv420p", "-preset", "ultrafast",outputPath};
                status = createstory(args);
            } else {
                // Slideshow length in ms, parsed back from the duration label; for example, "20
                // Seconds" becomes 20000.
                int duration = Integer.parseInt("" + tvSlideDuration.getText().toString().replace(" Seconds", "")) * 1000;
                // A track shorter than the slideshow is encoded without -shortest, so the video
                // keeps its full length. When the track is at least as long, -shortest ends the
                // output with the shorter stream, which cuts the music when the slides end.
                if (mDuration < duration) {
                    args = new String[]{"ve", "-y", "-r", "1/" + userSec, "-i", folderPath + "/frame_%5d.jpg", "-ss", seekMusic.getLeftProgress() / 1000 + "", "-i", audioPath, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p","-strict", "experimental", "-preset", "ultrafast", outputPath};
                    status = createstory(args);
                } else {
                    args = new String[]{"ve", "-y", "-r", "1/" + userSec , "-i", folderPath + "/frame_%5d.jpg", "-ss", seekMusic.getLeftProgress() / 1000 + "", "-i", audioPath, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p","-strict", "experimental", "-shortest", "-preset", "ultrafast", outputPath};
                    status = createstory(args);

                }
            }
            // Reports whether the native call exited with 0.
            return status == 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A failed encode keeps the frames and this screen, so the export can be tried again.
            if (!result) {
                pd.dismiss();
                Toast.makeText(mContext, "Video Story Not Created.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Deletes the jpg and png frames in the folder that was just encoded and resets the
            // stored counter. The new file is then passed to the media scanner so gallery apps can
            // list it, and the runnable is scheduled two seconds later.
            removeFrameImage(folderPath);
            PreferenceManager.setCounter(0);
            MediaScannerConnection.scanFile(VideostoryMakerActivity.this, new String[]{outputPath}, new String[]{"mp4"}, null);
            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, releases the player, and builds outputPath in the
     * Square, Portrait or Landscape subfolder, creating it when absent. It then picks one of two
     * paths. With any effect, cover or theme, every frame is re-rendered into the app folder root
     * and encoded from there. Otherwise the tmp frames are encoded directly.
     */
    private void processVideoCreate(final String storyname) {

        pd=new ProgressDialog(mContext,R.style.AppDialogTheme);
        pd.setMessage("Creating your Video Story ");
        pd.setCancelable(false);
        pd.show();

        if (mPlayer != null) {
            mDuration = mPlayer.getDuration();
            // The encode reads audioPath directly, so the player is not needed after its length is
            // saved.
            mPlayer.release();
            mPlayer = null;
        }
        if (PreferenceManager.getImageMode().equals("square")) {
            outputPath = folderPath + "/Square";
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            outputPath = file.getAbsolutePath() + "/" + storyname + ".mp4";
        } else if (PreferenceManager.getImageMode().equals("portrait")) {
            outputPath = folderPath + "/Portrait";
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            outputPath = file.getAbsolutePath() + "/" + storyname + ".mp4";
        } else {
            outputPath = folderPath + "/Landscape";
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            outputPath = file.getAbsolutePath() + "/" + storyname + ".mp4";
        }

        // Reset so a second export from the same screen numbers its frames from 1 again.
        length = 0;
        processCnt = 0;
        i = 1;

        // The preview bitmaps are dropped to free memory before the full-size renders; onResume's
        // reload test also depends on this null.
        if (bArr != null && bArr.size() > 0) {
            userSec = tvSlideCount.getText()+"";
            bArr.clear();
            bArr=null;
        } else {

            getFileList();
            length = fileList.size();

            userSec = tvSlideCount.getText()+"";
        }


        if (Utils.filterIndex >= 0 || Utils.frontCover != null || Utils.backCover != null || Utils.themeName!=null) {
            if (Utils.filterIndex == -1) {
                // ApplyEfffectToImg needs a real index, so the "none" value -1 becomes 0 before
                // rendering.
                Utils.filterIndex = 0;
            }

            getFileList();

            length = fileList.size();
            if (length > 0) {
                prepareImage();
            }
        } else {
            // Without effects the encoder reads the tmp frames directly, so folderPath is pointed
            // at tmp.
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
            new ProcessVideoAsync().execute();
        }

    }

    /**
     * Copies frame_00001.jpg to frame_00000.jpg in folderPath, so the rendered sequence also has a
     * frame 0. It then empties the tmp folder's jpg and png files and starts the encode.
     * onPostExecute does not consult the result, so encoding starts whether or not the copy was
     * written.
     */
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                File file = null;
                File f = new File(folderPath);
                if (f.exists()) {
                    file = new File(f, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeFile(folderPath + "/frame_00001.jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        fos.close();
                    }
                }
                return true;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            removeFrameImage(folderPath + "/tmp");
            new ProcessVideoAsync().execute();
        }

    }

    /**
     * Handler-based poller that moves the trim bar's progress marker to the player position every
     * 50 ms. It pauses the player once the position reaches the right trim, and stops polling when
     * playback has stopped. The alreadyStarted flag keeps repeated start calls from creating more
     * than one polling chain.
     */
    @SuppressLint("HandlerLeak")
    private class StateObserver extends Handler {

        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            // A message is sent only if none is pending; handleMessage clears the flag, so the
            // next poll can be scheduled.
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            if (mPlayer != null) {
                seekMusic.videoPlayingProgress(mPlayer.getCurrentPosition());

                // Example: with the right trim at 30000 ms, a reading of 30010 ms pauses the
                // player and removes the progress marker; a reading of 29950 ms posts another
                // poll.
                if (!mPlayer.isPlaying() || mPlayer.getCurrentPosition() >= seekMusic.getRightProgress()) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    seekMusic.setSliceBlocked(false);
                    seekMusic.removeVideoStatusThumb();
                } else {
                    postDelayed(observerWork, 50);
                }
            }
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * that thread together with the UI code it touches.
     */
    private StateObserver videoStateObserver = new StateObserver();
    private static String Theme_Path=null;
    /**
     * Position in ivThumbEffect of the last tapped effect thumbnail.
     */
    public static  int Theme_Number=0;

    /**
     * Accepts names starting with "frame_00", ignoring case. With five-digit zero padding this
     * covers frame_00000 through frame_00999; frame_01000 and higher begin with "frame_01" and are
     * not listed.
     */
    public static class MyFileNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().startsWith("frame_00");
        }
    }
    /**
     * Sets up the shared ImageLoader singleton with memory and disk caching, RGB_565 bitmaps to
     * halve memory per pixel compared with ARGB_8888, a weak-reference memory cache and a 400 ms
     * fade-in; onDestroy empties both caches.
     */
    private void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);


    }

    ImageLoader imageLoader;

    /**
     * Applies a theme chosen from outside this class. It stops the preview and music, records the
     * theme path in Utils.themeName and uses the "n" prefix to find the theme's thumbnail in the
     * Themes folder. It applies the effect to the first slide only when that thumbnail exists,
     * turning on effect 0 when no filter is active.
     */
    public void callEditIntent(String string) {

        if (isPlay) {
            lastImageIndex = -1;
            animate(ivPreview, lastImageIndex, false);
            ivBtnPreview.setImageResource(R.drawable.preview_play);
            isPlay = false;
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                ivBtnMusicPlay.setImageResource(R.drawable.btn_music_play);
                seekMusic.setSliceBlocked(false);
                mPlayer.seekTo(seekMusic.getLeftProgress());
                seekMusic.removeVideoStatusThumb();
            }

        }


        Utils.themeName=string;
        sufixstr = "n";

        File file = new File(Utils.themeName.replace("file://",""));
        // Example: "n_waves.png" becomes "waves.png", so the code looks for
        // Themes/n_thumb_waves.png.
        String themename=file.getName().replace( sufixstr+"_","");


        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }

        File file1 = new File(folderPath+"/Themes/"+sufixstr+"_thumb_"+themename);
        if(file1.exists()) {

            if (Utils.filterIndex >= 0) {

                if (bArr != null && bArr.size() > 0) {
                    photoThumb = new PhotoThumb(mContext, bArr.get(0));
                }
                ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));

            } else {
                Utils.filterIndex = 0;
                if (bArr != null && bArr.size() > 0) {
                    photoThumb = new PhotoThumb(mContext, bArr.get(0));
                }
                ivPreview.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex));
            }
        }
    }

    /*
        * Get Time Format In Track_Format
        */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {

        // Builds h:mm:ss from milliseconds. The seconds come from what is left after whole
        // minutes, and minutes are shown modulo 60. Example: 3725000 ms gives 1 hour, 62 minutes
        // and 5 seconds, shown as "01:02:05" with the flag and "1:2:05" without it; seconds always
        // get two digits.
        int hours = timeInMills / (1000 * 60 * 60);
        int minutes = timeInMills / (1000 * 60);
        int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
        String time = "";
        time += display2DigitsInMinsSection && hours < 10 ? "0" : "";
        time += hours + ":";

        time += display2DigitsInMinsSection && minutes % 60 < 10 ? "0" : "";
        time += (minutes % 60) + ":";

        time += seconds < 10 ? "0" + seconds : seconds;
        return time;
    }
}
