/*
 * Holds app-wide settings as public static strings plus one package-private int: ad unit IDs,
 * folder and file names for slideshow work, intent extra keys, and Android package names of three
 * social apps.
 */
package com.BelreFen.Slideshow.MusicVideo;

public class Constants
{

    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    /**
     * Folder names start with a slash so they can be appended straight onto a base path. Names
     * with a dot right after the slash are hidden on Unix-like file systems such as Android's.
     */
    public static String FOLDER_SLIDESHOW = "/SlideshowVideoMaker";
    public static String FOLDER_IMAGES = "/.Images";
    public static String FOLDER_IMAGES_TMP = "/.ImagesTMP";
    public static String FOLDER_FRAMES = "/.Frames";
    public static String FOLDER_VIDEO_TMP = "/.VideoTMP";
    public static String FOLDER_EFFECTS = "/.Effects";
    public static String FOLDER_MY_VIDEOS = "/MyVideos";
    public static String FILE_INPUT_LIST = "in.txt";
    public static String FILE_IMG_PNG = "IMG.png";
    /**
     * Intent extra keys, so the sender and receiver must use the same string.
     */
    public static String EXTRA_PATH = "path_new";
    public static String EXTRA_MERGE_PATH_LIST = "path_list_merge_video";
    public static String MERGE_ACTIVITY_KEY = "mergectivity";

    public static String PACKAGE_FACEBOOK = "com.facebook.katana";
    public static String PACKAGE_INSTAGRAM = "com.instagram.android";
    public static String PACKAGE_YOUTUBE = "com.google.android.youtube";

    static int MAX_HEIGHT = 720;

    public static String WEBSITE_URL = "https://vendor.example/";
}
