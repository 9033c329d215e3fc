/*
 * Keeps app-wide static values: the app name, and in the nested app_var, music state changed
 * through static helpers.
 */
package rah.video.story;

public class app_constants {

    public static String Appname = "Insta Video Maker";

    public static class app_var {

        public static String _musicname = "Add Song";

        /**
         * Kept as the text "true" or "false" rather than a boolean; issetmusic only sets it to
         * "true", and no code here resets it.
         */
        public static String _ismusicadded = "false";
        public static void issetmusic() {
            app_var._ismusicadded = "true";
        }

        public static String getmusicname() {
            return _musicname;
        }

        public static void setmusicname(String musicname) {
            app_var._musicname = musicname;
        }
    }
}
