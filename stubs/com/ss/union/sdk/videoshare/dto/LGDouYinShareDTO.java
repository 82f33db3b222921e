/*
 * Stand-in for the game SDK's share request (the SDK is not available here).
 */
package com.ss.union.sdk.videoshare.dto;

import android.app.Activity;

import com.ss.union.game.sdk.LGSDK;

import java.util.ArrayList;

public class LGDouYinShareDTO {
    public enum Type {
        VIDEO
    }

    public Type type;
    public Activity activity;
    public String backClassName;
    public ArrayList<String> pathList = new ArrayList<>();

    /**
     * The path of the screen recording's file; "" while there is none.
     */
    public static String getShareFilePath() {
        return LGSDK.recordFile != null && LGSDK.recordFile.exists() ? LGSDK.recordFile.getAbsolutePath() : "";
    }
}
