/*
 * Writes info and error lines to the Android log under tag VectorAds.
 */
package com.vector.ads;

import android.util.Log;

public class ADlogout {

	public static void info(String str) {
		Log.i("VectorAds", "info: " + str);
	}

	public static void error(String str) {
		Log.e("VectorAds", "error: " + str);
	}

}
