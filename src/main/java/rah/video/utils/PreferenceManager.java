/*
 * Wraps the SharedPreferences file "story_prefs" in static getters and setters, one key per value.
 * The handle sits in a static field that only init assigns, and every other method reads it, so
 * any call before init throws NullPointerException. Getters return a fixed default when the key is
 * absent: 0 for counters, false for isMusic.
 */
package rah.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and counters kept in SharedPreferences. init must be called once (Extend does it)
 * before any getter or setter.
 */
public class PreferenceManager {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("story_prefs", Context.MODE_PRIVATE);
    }

    private static void putInt(String key, int value) {
        // Every int setter goes through here. commit writes synchronously on the calling thread,
        // and its boolean result is ignored.
        prefs.edit().putInt(key, value).commit();
    }

    public static int getVersion() {
        return prefs.getInt("version", 0);
    }

    public static void setVerion(int value) {
        // Writes the same "version" key that getVersion reads.
        putInt("version", value);
    }

    public static int getCounter() {
        return prefs.getInt("counter", 0);
    }

    public static void setCounter(int value) {
        putInt("counter", value);
    }

    public static int getCropIndex() {
        return prefs.getInt("cropIndex", 0);
    }

    public static void setCropIndex(int value) {
        putInt("cropIndex", value);
    }

    public static int getIndexId() {
        return prefs.getInt("indexId", 0);
    }

    public static void setIndexId(int value) {
        putInt("indexId", value);
    }

    public static boolean getisMusic() {
        return prefs.getBoolean("isMusic", false);
    }

    public static void setisMusic(boolean value) {
        // The boolean and string setters commit inline in the same way as putInt.
        prefs.edit().putBoolean("isMusic", value).commit();
    }

    /**
     * "square", "portrait" or "landscape"; "square" until set.
     */
    public static String getImageMode() {
        return prefs.getString("imageMode", "square");
    }

    public static void setImageMode(String value) {
        prefs.edit().putString("imageMode", value).commit();
    }

    public static int getShowCaseCounter() {
        return prefs.getInt("showCaseCounter", 0);
    }

    public static void setShowCaseCounter(int value) {
        putInt("showCaseCounter", value);
    }

    /**
     * Background colour of the frames, opaque white until set.
     */
    public static int getBackgroundColor() {
        // 0xFFFFFFFF is alpha FF with red, green and blue FF; as a Java int it equals -1.
        return prefs.getInt("backgroundColor", 0xFFFFFFFF);
    }

    public static void setBackgroundColor(int value) {
        putInt("backgroundColor", value);
    }

    public static int getVideoCounter() {
        return prefs.getInt("videoCounter", 0);
    }

    public static void setVideoCounter(int value) {
        putInt("videoCounter", value);
    }

    public static int getRateYesCounter() {
        return prefs.getInt("rateYesCounter", 0);
    }

    public static void setRateYesCounter(int value) {
        putInt("rateYesCounter", value);
    }

    public static int getRateNoCounter() {
        return prefs.getInt("rateNoCounter", 0);
    }

    public static void setRateNoCounter(int value) {
        putInt("rateNoCounter", value);
    }
}
