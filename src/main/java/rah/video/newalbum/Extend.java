/*
 * Initialises PreferenceManager when the process starts, and holds static, process-wide lists and
 * values that other screens read and write.
 */
package rah.video.newalbum;

import android.app.Application;

import java.util.ArrayList;

import rah.video.utils.PreferenceManager;

public class Extend extends Application{

	public static ArrayList<String> Final_Selected_Image = new ArrayList<String>();
	public static ArrayList<String> Final_POS = new ArrayList<String>();

	public static boolean updateOnGrid = false;

	public static String Temp_URL;
	public static int Temp_Position;

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceManager.init(this);
	}
}
