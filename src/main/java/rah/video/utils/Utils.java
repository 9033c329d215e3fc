/*
 * Holds process-wide static state that screens share: image lists and buckets, crop selections,
 * the chosen audio, filter, frame, theme and covers. It also has small helpers for screen size, dp
 * conversion, a connectivity check, the app's storage folder and a transition step table. Any
 * class can read or replace these fields directly. They last as long as the process and return to
 * their initial values when it restarts.
 */
package rah.video.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import rah.video.object.ImageSelect;
import rah.video.object.SelectBucketImage;
import rah.video.story.R;

public class Utils {

    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<>();
    public static ArrayList<String> createImageList = new ArrayList<>();
    public static ArrayList<String> selectedImagesUri = new ArrayList<>();
    public static int width;
    public static int height;

	public static Typeface tf;
	
	public static int imgCount;
	
	public static ArrayList<ImageSelect> selectImageList =new ArrayList<ImageSelect>();
	public static HashMap<Integer, Set<String>> cropSelection = new HashMap<Integer, Set<String>>();
    public static Bitmap bitmap = null;
    public static String audioName = "";
    public static int audioDuration = 0;
    public static int audioSelected = -1;

    public static int pos = -1;
    public static int filterIndex = -1;
    public static int framePostion = -1;

    /**
     * Paths of the chosen theme overlay and covers; null when none is chosen.
     */
    public static String themeName = null;
    public static String frontCover = null;
    public static String backCover = null;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Multiplies by the system display density and truncates toward zero, so 10 dp at density
     * 2.625 gives 26 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns true when the mobile or the Wi-Fi network is connected or still connecting. Other
     * network types are not checked, and any exception is printed and yields false.
     */
    public static boolean isInternetConnected(Context mContext) {
        try {
            ConnectivityManager connect = null;
            connect = (ConnectivityManager) mContext.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo resultMobile = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo resultWifi = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (resultMobile != null) {
                    if (resultMobile.isConnectedOrConnecting()) {
                        return true;
                    }
                }
                if (resultWifi != null) {
                    if (resultWifi.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Builds the folder path on external storage named by the app_folder_name string, without
     * creating the folder.
     */
    public static String getPath(Context context) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/"
                + context.getResources().getString(R.string.app_folder_name);
        return path;
    }

    /**
     * Maps a numeric string to a step value that shrinks as the number grows: "4" gives 2.0, "10"
     * gives 0.8, 26 or more gives 0.1, and anything below 3, negatives included, gives 5.0. A null
     * or non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    public static float getTransCut(String samples){
    	
    	float finalCal;
    	int sample = Integer.parseInt(samples);
		if(sample<3){
			finalCal =5.0f;
		}else if(sample<5){
			finalCal =2.0f;
		}else if(sample<8){
			finalCal =1.0f;
		}else if(sample<11){
			finalCal =0.8f;
		}else if(sample<16){
			finalCal =0.5f;
		}else if(sample<21){
			finalCal =0.3f;
		}else if(sample<26){
			finalCal =0.2f;
		}else{
			finalCal =0.1f;
		}
    	
    	return finalCal;
    }
    
}
