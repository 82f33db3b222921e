/*
 * Stand-in for Umeng's analytics agent (not available here): logs each call under the "Umeng" tag.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "setPageCollectionMode " + mode);
    }

    /**
     * This stub only logs the event id and ignores context, whereas Umeng's real agent records
     * events for upload.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(UMConfigure.TAG, "onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i(UMConfigure.TAG, "onEventValue " + eventId + " " + map + " " + value);
    }

    public static void onPause(Context context) {
        Log.i(UMConfigure.TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(UMConfigure.TAG, "onResume");
    }
}
