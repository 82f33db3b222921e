/*
 * Holds the constants shared by VectorAds and its callers: keys for locally saved values, tags for
 * messages sent back to the game, command ids accepted by invokeAds, and analytics key names.
 */
package com.vector.ads;

public class InvokeParams {
    public static final String LOCAL_TACTICS = "LC_TACTICS";
    public static final String LOCAL_PLAYCOUNT = "LC_PLAYCOUNT";
    public static final String LOCAL_ADREMOVED = "LC_ADREMOVED";

    /**
     * Tags for invokeGameInMainLooper: 0 after an interstitial is watched, 1 after a reward video
     * with its success flag.
     */
    public static final int VA_IG_NGS = 0;
    public static final int VA_IG_RV = 1;

    /**
     * Command ids for VectorAds.invokeAds; 200 sits outside the 100 to 117 run but is dispatched
     * the same way.
     */
    public static final int VA_INIT = 100;
    public static final int VA_SHOW_BANNER = 101;
    public static final int VA_HIDE_BANNER = 102;
    public static final int VA_SET_BANNER_PEC = 103;
    public static final int VA_IS_NGS_CACHE = 104;
    public static final int VA_SHOW_NGS = 105;
    public static final int VA_IS_AV_CACHE = 106;
    public static final int VA_SHOW_AV = 107;
    public static final int VA_REMOVEADS = 108;
    public static final int VA_ADD_UM_EVENT = 109;
    public static final int VA_START_UM_LEVEL = 110;
    public static final int VA_FAIL_UM_LEVEL = 111;
    public static final int VA_END_UM_LEVEL = 112;
    public static final int VA_GET_UM_OLPARAMS = 113;
    public static final int VA_ADD_UM_CALEVENT = 114;
    public static final int VA_LEAVE_GAME = 115;
    public static final int VA_SHOW_NATIVE = 116;
    public static final int VA_HIDE_NATIVE = 117;
    public static final int VA_GET_FIREBASE_OLPARAMS = 200;

    /**
     * Hex values, so these start at 256 and do not overlap the command ids above.
     */
    public static final int VA_IG_NGS_REQUEST = 0x100;
    public static final int VA_IG_AV_REQUEST = 0x101;

    public static final int VA_IG_NGS_SEND = 0x102;
    public static final int VA_IG_AV_SEND = 0x103;

    public static final String umeng_id = "umeng_id";
    public static final String umeng_channel = "umeng_channel";

    public static final int BASE_SDK_VERSION = 3;

}
