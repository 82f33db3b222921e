/*
 * Stand-in for Umeng's game analytics (not available here): logs each level event under the
 * "Umeng" tag.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class UMGameAgent {

    public static void init(Context context) {
        Log.i(UMConfigure.TAG, "game init");
    }

    public static void startLevel(String level) {
        Log.i(UMConfigure.TAG, "startLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(UMConfigure.TAG, "failLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(UMConfigure.TAG, "finishLevel " + level);
    }
}
