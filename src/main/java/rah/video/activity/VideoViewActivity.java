/*
 * Plays one video file, whose path arrives in the launching intent, with a play/pause button, a
 * seek bar and elapsed/total time labels, and offers deleting, sharing or sending the file to
 * Instagram. The path decides the screen orientation, and the "fromactivity" extra decides where
 * the user goes on leaving: back to MainActivity, a plain finish, or the rate-us prompt. One
 * Handler drives two runnables: seekrunnable polls playback every 100 ms to move the seek bar, and
 * runnable closes the delete progress dialog two seconds after a delete and leaves the screen.
 * Interstitial and banner ads are requested in onCreate, and the interstitial is shown, if loaded,
 * on several exit paths.
 */
package rah.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rah.video.imagealbumselection.MainActivity;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

/**
 * Acts as the seek bar's own listener, so user drags arrive in onProgressChanged below.
 */
public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Request code shared by the Instagram send and the store-page launch; onActivityResult sends
     * the user to MainActivity when a result under it returns.
     */
    private static final int RESULT_FROM_SHARE = 99;
    Toolbar mToolBar ;
    Context mContext;
    RelativeLayout rlScreenView;
    VideoView videoview;
    SeekBar seekVideo;
    CustomTextView tvSeekLeft,tvSeekRight;
    ImageButton ivBtnBack, ivBtnPreview, ivBtnShareOnInstagram;
    /**
     * Built on the main thread with the activity, so posted runnables run on the UI thread and may
     * touch views.
     */
    Handler handler=new Handler();
     /**
      * Progress dialog shown while a delete is pending; runnable dismisses it.
      */
     ProgressDialog pd=null;
    /**
     * Playback length in milliseconds, also the seek bar maximum, so seek bar progress is in
     * milliseconds too.
     */
    int duration = 0;
    private InterstitialAd iad;
    /**
     * Launch source from the "fromactivity" extra; "vmaker" and "other" pick distinct exit paths
     * in runnable and onBackPressed, and any other value takes the default path.
     */
    String fromActivity = "";
    /**
     * Cleared by the player's error listener and set again when the video prepares; back
     * navigation from the "vmaker" source runs the rate flow only while it is true.
     */
    boolean isVgood =true;

    String videoPath;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics library sees when this screen is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("","==Video View ==");
        // Keeps the display awake during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath=getIntent().getStringExtra("videourl");
        fromActivity=getIntent().getStringExtra("fromactivity");
        
        // Orientation follows the video's folder, or else the letter before the file extension
        if(videoPath.indexOf("/Square/")!=-1||videoPath.indexOf("/Portrait/")!=-1){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	Log.e(""," ==1= ");
        }else if(videoPath.indexOf("/Landscape/")!=-1){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	Log.e(""," ==2= ");
        }else{
        	Log.e(""," ==3= ");
        	// The fifth character from the end sits before a four-character extension such as
        	// .mp4: for "story_l.mp4" the length is 11 and charAt(6) is 'l', giving landscape; any
        	// other character gives portrait.
        	int vurlLen=videoPath.length();
        	if(videoPath.charAt(vurlLen-5)=='l')
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	else
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
       
        
        setContentView(R.layout.activity_view_share);
        mContext=this;

        mToolBar = (Toolbar) findViewById(R.id.maintoolbar);
        mToolBar.inflateMenu(R.menu.menu_share_video);
        // Loaded once here; each exit path shows it only if isLoaded() is true at that moment.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.bhavfull));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);



        AdView adView=(AdView) findViewById(R.id.adView);
        AdRequest adRequest1=new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if(id==R.id.action_delete){


                    // Pauses playback and resets the icon before the confirmation appears;
                    // seekrunnable stops reposting on its own once isPlaying() is false.
                    if (videoview != null) {
                        if (videoview.isPlaying()) {
                            videoview.pause();
                            ivBtnPreview
                                    .setImageResource(R.drawable.shpreview_play);

                        }
                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            VideoViewActivity.this, R.style.AppDialogTheme);

                    alert.setMessage("Are you sure to delete this video?");
                    alert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    File appmusic = new File(
                                            videoPath);

                                    // The file is removed first, then its MediaStore row is
                                    // deleted by matching the DATA column to the same path; an
                                    // exception from either step is swallowed, and the progress
                                    // dialog still appears afterwards.
                                    if (appmusic.exists()) {
                                        try {
                                            appmusic.delete();
                                            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                            getContentResolver()
                                                    .delete(uri,
                                                            MediaStore.Video.Media.DATA
                                                                    + "=?",
                                                            new String[]{videoPath});
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Shown after the deletion has already run; runnable dismisses
                                    // it 2000 ms later and then leaves according to fromActivity.
                                    pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
                                    pd.setMessage("Deleting Video...");
                                    pd.setCancelable(false);
                                    pd.show();
        handler.postDelayed(runnable, 2000);
                                    dialog.dismiss();
                                }
                            });
                    alert.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    Dialog alertDialog = alert.create();
                    alertDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(alertDialog.getWindow().getAttributes());
                    // Screens at least 720 px wide get a fixed 320 dp dialog; narrower ones fill
                    // the width, with horizontalMargin given as a fraction of screen width, 8 dp
                    // in pixels divided by the width in pixels.
                    if (Utils.getScreenWidth() >= 720) {
                        lp.width = Utils.dpToPx(320);
                    } else {
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.horizontalMargin = Utils.dpToPx(8) / (float) Utils.getScreenWidth();
                    }
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    alertDialog.getWindow().setAttributes(lp);

                }
                else if(id==R.id.action_share){
                    Log.e("","==== share ====");
                    if (videoview != null) {
                        if (videoview.isPlaying()) {
                            videoview.pause();
                            ivBtnPreview
                                    .setImageResource(R.drawable.shpreview_play);

                        }
                    }
                    // Sends the file as EXTRA_STREAM with a generic video type and no chooser
                    // wrapper, leaving the system to resolve the handling app.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    try {
                        shareIntent.putExtra(
                                Intent.EXTRA_STREAM,
                                Uri.parse("file://" + videoPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareIntent.setType("video/*");
                    startActivity(shareIntent);

                }
                // Returning true marks every menu click as handled, including ids neither branch
                // matches.
                return true;
            }
        });


        // Views must be bound before initVideoView, whose listeners use videoview, ivBtnPreview,
        // seekVideo and both time labels.
        FindByID();
        setvideoview();
        initVideoView();

    }

    private void FindByID() {
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        rlScreenView = (RelativeLayout) findViewById(R.id.rlScreenView);
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnShareOnInstagram = (ImageButton) findViewById(R.id.ivBtnShareOnInstagram);
        ivBtnShareOnInstagram.setOnClickListener(onclickShareOnInstagram);
        seekVideo = (SeekBar) findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);
    }

    View.OnClickListener onclickBack = new View.OnClickListener() 
    {
		@Override
	    public void onClick(View v) {
	    	onBackPressed();
	    }
    };

    /**
     * Sets the source and registers the prepare, error and completion listeners; playback does not
     * start here but waits for the preview button.
     */
    private void initVideoView() {
        videoview.setVideoPath(videoPath);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Moves to 100 ms without starting playback and puts the button, seek bar and left
                // label in their stopped state.
                videoview.seekTo(100);
                ivBtnPreview.setImageResource(R.drawable.shpreview_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                // The duration becomes the seek bar maximum, so progress maps one to one onto
                // player positions; 125000 ms, for example, shows "02:05" on the right.
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                try {

                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood=true;
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true below tells MediaPlayer the error was handled, so the completion
                // listener is not called for it; polling stops, and isVgood is cleared so back
                // navigation from "vmaker" skips the rate flow.
                isVgood=false;
                Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try
                {
                    handler.removeCallbacks(seekrunnable);
                }catch (Exception e){}
                return true;
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the player returns to 100 ms and the controls reset as
                // after preparing, and polling is cancelled.
                videoview.seekTo(100);
                ivBtnPreview.setImageResource(R.drawable.shpreview_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });
    }

    private void setvideoview() {
    }



    /**
     * Posted 2000 ms after a delete is confirmed. It dismisses the progress dialog and drops any
     * other pending copy of itself. Then it either restarts MainActivity and finishes (source
     * "vmaker") or just finishes (source "other"), showing the interstitial if loaded; for any
     * other source it only dismisses the dialog.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            handler.removeCallbacks(runnable);

            if(fromActivity.equals("vmaker")){
                Intent in = new Intent(VideoViewActivity.this,
                        MainActivity.class);
                // NEW_TASK with CLEAR_TOP brings an existing MainActivity to the front and
                // finishes the activities above it in its task.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
               finish();
                // The ad is shown after finish() is called, so it appears over whichever screen
                // comes next.
                if(iad.isLoaded()) {
                    iad.show();
                }
            }else if(fromActivity.equals("other")){
                finish();
                if(iad.isLoaded()) {
                    iad.show();
                }
            }
        }
    };
    /**
     * Starting playback schedules seekrunnable after 100 ms; pausing removes the pending callback,
     * so the seek bar stays at the paused position.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview
                            .setImageResource(R.drawable.shpreview_play);
                    handler.removeCallbacks(seekrunnable);
                } else {

                    videoview.start();

                    ivBtnPreview
                            .setImageResource(R.drawable.shpreview_pause);
                    handler.postDelayed(seekrunnable, 100);

                }
            }
        }
    };
    View.OnClickListener onclickShareOnInstagram = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.e("","==Share Video");


            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
            }

            // getLaunchIntentForPackage returns null when the package is not installed, and serves
            // here only as that check; the send intent itself is limited to the package with
            // setPackage, and its return reaches onActivityResult under RESULT_FROM_SHARE.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            if (intent!= null)
            {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                try{
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                }catch(Exception e1){
                    e1.printStackTrace();
                }
                share.setType("video/*");
                startActivityForResult(share,RESULT_FROM_SHARE);
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * While playing, copies the current position into the seek bar and left label and reposts
     * itself every 100 ms; once the video is paused or finished it does not repost, which ends the
     * loop.
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    int curPos = videoview.getCurrentPosition();
                    seekVideo.setProgress(curPos);
                    try {
                        tvSeekLeft.setText("" + formatTimeUnit(curPos));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(seekrunnable, 100);
                }
            }

        }
    };


    /**
     * Whole minutes come first, then the seconds left over. For 125000 ms that is 2 minutes and
     * 125 − 120 = 5 seconds, "02:05"; minutes are not folded into hours, so 3725000 ms gives
     * "62:05".
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {

        String f = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
        );

        return f;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under this code, whatever the result code and whether from Instagram or the
        // store page, sends the user to MainActivity.
        if (requestCode == RESULT_FROM_SHARE) {
            Intent in = new Intent(VideoViewActivity.this,
                    MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }

    }


    /**
     * super.onBackPressed is not called, so leaving depends on the branches below; the video is
     * paused and suspended first so playback stops on every path.
     */
    @Override
    public void onBackPressed() {

        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
                videoview.suspend();
            }
        }


        try {
             handler.removeCallbacks(seekrunnable);
         }catch (Exception e){}

        // For "vmaker" the rate flow decides where to go, and only while isVgood is true; "other"
        // just finishes; any other source starts MainActivity without calling finish and relies on
        // CLEAR_TOP when MainActivity is beneath this screen in the task.
        if(fromActivity.equals("vmaker")){
            if(isVgood) {
                openRateusDialog();
            }
        }else if(fromActivity.equals("other")){

            finish();
            if (iad.isLoaded()) {
                iad.show();
            }
        }
        else{
        Intent in = new Intent(VideoViewActivity.this,
                MainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        if(iad.isLoaded()) {
            iad.show();
        }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; setProgress calls from seekrunnable and the player
        // listeners arrive with fromUser false, so they never seek the player back.
        if (fromUser) {
            videoview.seekTo(progress);
            try {
                tvSeekLeft.setText("" + formatTimeUnit(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }


    /**
     * Counts each call in a stored counter and offers the prompt when the value read before
     * incrementing is a multiple of 5, so stored values 0, 5, 10 qualify and 1 to 4 do not.
     */
    private  void openRateusDialog(){
        int countRate=PreferenceManager.getVideoCounter();
        int rem=countRate%5;
        PreferenceManager.setVideoCounter(countRate+1);
        if(rem==0) {
            // On a qualifying call the prompt is skipped and the screen only finishes once the yes
            // count is 2 or more or the no count is 3 or more.
            if (PreferenceManager.getRateYesCounter() > 1) {
                finish();
            }else if (PreferenceManager.getRateNoCounter() > 2) {
                finish();
            }
            else {

                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_rate_us);
                // Not cancelable, so the user has to pick one of the two buttons to close it.
                dialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());

                // Wide screens get a 320 dp dialog with an 8 dp margin fraction; narrower ones
                // fill the width with a 16 dp margin fraction.
                if (Utils.getScreenWidth() >= 720) {
                    lp.width = Utils.dpToPx(320);
                    lp.horizontalMargin = Utils.dpToPx(8) / (float) Utils.getScreenWidth();
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.horizontalMargin = Utils.dpToPx(16) / (float) Utils.getScreenWidth();
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
                CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);
                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Declining bumps the no counter, then goes to MainActivity and shows the
                        // interstitial if it has loaded.
                        int countRate=PreferenceManager.getRateNoCounter();
                        PreferenceManager.setRateNoCounter(countRate+1);
                        dialog.dismiss();
                        Intent in = new Intent(VideoViewActivity.this,
                                MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        if(iad.isLoaded()) {
                            iad.show();
                        }
                    }
                });

                tvSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Accepting bumps the yes counter and opens the app's store page through a
                        // market URI; its return lands in onActivityResult under
                        // RESULT_FROM_SHARE, which then opens MainActivity.
                        int countRate=PreferenceManager.getRateYesCounter();
                        PreferenceManager.setRateYesCounter(countRate+1);
                        Uri uri = Uri.parse("market://details?id=rah.video.story");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(goToMarket,RESULT_FROM_SHARE);
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        }else{
            // Calls that do not qualify go straight to MainActivity and show the interstitial if
            // it has loaded.
            Intent in = new Intent(VideoViewActivity.this,
                    MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            if(iad.isLoaded()) {
                iad.show();
            }
        }
    }
}
