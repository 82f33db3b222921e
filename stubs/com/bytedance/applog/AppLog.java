/*
 * Stand-in for the AppLog event uploader (not available here): keeps the header it is given and
 * logs each event with it under the "AppLog" tag.
 */
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

public class AppLog {
    private static HashMap<String, Object> header = new HashMap<>();

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        header = headerInfo;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params + " " + header);
    }
}
