/*
 * Connects the game to ad display and analytics. initAds must run first: it stores the activity
 * and optional GL view, increments a saved play count, chooses between the passed and saved ad
 * configuration, and builds the AdManager and UmengHelper every later call uses. invokeAds maps
 * InvokeParams command ids onto those two objects, and results reach the game through
 * invokeGameInMainLooper.
 */
package com.vector.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import com.vector.ads.umeng.UmengHelper;
import com.vector.ads.core.AdManager;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class VectorAds {

    private static Activity activity;
    private static GLSurfaceView glView;


    static void runOnUiThread(Runnable runnable) {
        if (null != runnable)
            activity.runOnUiThread(runnable);
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Created in initAds and never reset; every later method calls them, so use before initAds
     * throws NullPointerException.
     */
    private static AdManager adDisplayManager;
    private static UmengHelper analyticsTracker;

    public static void initAds(final Activity act, String config, final String zone, final boolean disabledAds, final GLSurfaceView view) {
        activity = act;
        glView = view;
        adDisplayManager = new AdManager(activity);
        // Reads the counter as text, adds one and stores it back, so a saved "4" becomes "5"; a
        // non-numeric saved value throws NumberFormatException.
        Utility.writePlatConfig(activity, InvokeParams.LOCAL_PLAYCOUNT, String.valueOf(Integer.parseInt(Utility.readPlatConfig(act, InvokeParams.LOCAL_PLAYCOUNT, "0")) + 1));
        // The passed config doubles as the default, so when the saved value equals it no
        // comparison or write happens.
        String localCC = Utility.readPlatConfig(act, InvokeParams.LOCAL_TACTICS, config);
        if (!localCC.equals(config)) {
            // If either string is not valid JSON, the exception is swallowed and the passed config
            // is used without being saved.
            try {
                JSONObject remote = new JSONObject(config);
                JSONObject local = new JSONObject(localCC);
                // A missing ver counts as -1. Saved ver 3 with passed ver 4 stores and uses the
                // passed config; both at ver 4 uses the saved text.
                if (local.optInt("ver", -1) != remote.optInt("ver", -1)) {
                    Utility.writePlatConfig(activity, InvokeParams.LOCAL_TACTICS, config);
                } else {
                    config = localCC;
                }
            } catch (Exception e) {
            }
        }
        adDisplayManager.loadConfig(config);
        analyticsTracker = new UmengHelper(act, disabledAds);
    }

    public static void ngsViewWatched() {
        invokeGameInMainLooper(InvokeParams.VA_IG_NGS, "");
    }

    /**
     * The game receives the outcome as the text "true" or "false" under tag VA_IG_RV.
     */
    public static void rewardVideoWatched(boolean success) {
        invokeGameInMainLooper(InvokeParams.VA_IG_RV, success ? "true" : "false");
    }

    /**
     * Loads a config into the existing AdManager and returns its result; unlike initAds it neither
     * saves the config nor compares versions.
     */
    public static boolean reInitAdsPkg(String config) {
        return adDisplayManager.loadConfig(config);
    }

    /**
     * Display changes run later on the UI thread, so this returns before they take effect. Cache
     * checks answer at once with "true" when the manager has a next ad; analytics calls run on the
     * caller's thread. Anything not returning early, unknown ids included, yields "VectorAds".
     */
    public static String invokeAds(int id, String params) {
        switch (id) {
            case InvokeParams.VA_INIT: {
                break;
            }
            case InvokeParams.VA_SHOW_BANNER:
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.setBannerHidden(false);
                    }
                });
                break;
            case InvokeParams.VA_HIDE_BANNER:
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.setBannerHidden(true);
                    }
                });
                break;
            case InvokeParams.VA_SET_BANNER_PEC: {
                // Parsed before posting, so a non-numeric params throws here on the caller's
                // thread.
                final float position = Float.parseFloat(params);
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.setBannerPosition(position);
                    }
                });
                break;
            }
            case InvokeParams.VA_IS_NGS_CACHE: {
                return adDisplayManager.nextInterstitialAd() == null ? "false" : "true";
            }
            case InvokeParams.VA_SHOW_NGS: {
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.showInterstitial();
                    }
                });

                break;
            }
            case InvokeParams.VA_IS_AV_CACHE: {
                return adDisplayManager.nextRewardAd() == null ? "false" : "true";
            }
            case InvokeParams.VA_SHOW_AV: {
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.showReward();
                    }
                });
                break;
            }
            case InvokeParams.VA_REMOVEADS: {
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.removeAds();
                    }
                });
                break;
            }
            case InvokeParams.VA_ADD_UM_EVENT: {
                analyticsTracker.trackEvent(params);
                break;
            }
            case InvokeParams.VA_START_UM_LEVEL: {
                analyticsTracker.startLevel(params);
                break;
            }
            case InvokeParams.VA_FAIL_UM_LEVEL: {
                analyticsTracker.failLevel(params);
                break;
            }
            case InvokeParams.VA_END_UM_LEVEL: {
                analyticsTracker.finishLevel(params);
                break;
            }
            case InvokeParams.VA_GET_UM_OLPARAMS:
                return analyticsTracker.getRemoteConfig(params);
            case InvokeParams.VA_GET_FIREBASE_OLPARAMS:
                return "";
            case InvokeParams.VA_ADD_UM_CALEVENT: {
                try {
                    // Expects an "event" name and an integer "num"; a missing or mistyped field
                    // skips the event and prints the stack trace.
                    JSONObject jsonObj = new JSONObject(params);
                    String event = jsonObj.getString("event");
                    int num = jsonObj.getInt("num");
                    analyticsTracker.trackEventValue(event, num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case InvokeParams.VA_LEAVE_GAME: {
                // Sends the user to the home screen; this activity is not finished.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(i);
                break;
            }
            case InvokeParams.VA_SHOW_NATIVE: {
                try {
                    JSONObject jsonObj = new JSONObject(params);
                    // optDouble yields NaN for a missing key, so only the JSONObject constructor
                    // can throw here. w and h fill the right and bottom arguments of RectF.
                    float x = (float) jsonObj.optDouble("x");
                    float y = (float) jsonObj.optDouble("y");
                    float w = (float) jsonObj.optDouble("w");
                    float h = (float) jsonObj.optDouble("h");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adDisplayManager.setPopupHidden(false, new RectF(x, y, w, h));

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case InvokeParams.VA_HIDE_NATIVE: {
                runOnUiThread(new Runnable() {
                    public void run() {
                        adDisplayManager.setPopupHidden(true, new RectF());

                    }
                });
                break;
            }
            default:
                break;
        }
        return "VectorAds";
    }

    public static void onStart() {
        adDisplayManager.onStart();
    }

    /**
     * The analytics session is resumed before the ad manager here, and paused before it in
     * onPause.
     */
    public static void onResume() {
        analyticsTracker.resumeSession();
        adDisplayManager.onResume();
    }

    public static void onPause() {
        analyticsTracker.pauseSession();
        adDisplayManager.onPause();
    }

    public static void onStop() {
        adDisplayManager.onStop();
    }

    public static void onDestroy() {
        adDisplayManager.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void onWindowFocusChanged(boolean hasFocus) {

    }

    native public static String adsInvokeGame(int tag, String content);

    /**
     * Same thread choice as VectorNative.invokeGame: GL thread when a view was given to initAds,
     * otherwise the UI thread; a null runnable is ignored.
     */
    static void postToGameThread(Runnable r) {
        if (glView == null) {
            if (r != null) {
                activity.runOnUiThread(r);
            }
        } else {
            if (r != null)
                glView.queueEvent(r);
        }
    }

    /**
     * Prefers the Unity callback and falls back to the native adsInvokeGame; the check runs when
     * the Runnable executes, not when it is posted.
     */
    public static void invokeGameInMainLooper(final int tag, final String msg) {
        postToGameThread(new Runnable() {
            @Override
            public void run() {
                if (VectorAdsUnityHelper.callBack != null) {
                    VectorAdsUnityHelper.callBack.invokeGame(tag, msg);
                } else {
                    adsInvokeGame(tag, msg);
                }

            }
        });
    }
}
