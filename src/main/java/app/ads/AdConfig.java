/*
 * Holds shared ad settings: the endpoints for the ad list and ad images, the store link prefix,
 * and the screen size read from an activity's display.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AdConfig
{
	public static String adApiUrl = "http://ads.example/ads/api_ads/get_all_ads.php";
	public static String adImageBaseUrl = "http://ads.example/ads/Admin/myads/img/";
	public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	/**
	 * Returns a value from min to max, both included. For min 1 and max 3 the product lies in
	 * [0,3), is truncated to 0..2, then shifted to 1..3.
	 */
	public static int randomInt(int min, int max) 
	{
	    return (int)(Math.random() * ((max - min) + 1)) + min;
	}
	
	public static void readScreenSize(Activity activity) 
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}
}
