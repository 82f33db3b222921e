/*
 * Wraps the Umeng SDK for analytics events, level tracking, sessions and remote config. The
 * constructor turns on automatic remote-config updates and initializes the SDK with the app's
 * "umeng_id" and "umeng_channel" metadata. It also schedules one refreshRemoteConfig run three
 * seconds later. That run happens on the UI thread: it reads the remote "ads" value, hands it to
 * VectorAds.reInitAdsPkg, and persists it under LC_TACTICS when accepted. The context must be an
 * Activity, because the refresh casts it to one.
 */
package com.vector.ads.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class UmengHelper {
    Context context;
    boolean disabled;

    /**
     * disabledAds suppresses only the remote ads refresh; analytics still start.
     */
    public UmengHelper(Context con, boolean disabledAds) {
        context = con;
        // 关日志
        UMConfigure.setLogEnabled(false);
        disabled = disabledAds;
        UMRemoteConfig config = UMRemoteConfig.getInstance();

        RemoteConfigSettings settings = new RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(true)
                .build();

        config.setConfigSettings(settings);

        UMConfigure.init(context, Utility.readAppMetaValue(context, "umeng_id"),
                Utility.readAppMetaValue(context, "umeng_channel"), 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMGameAgent.init(context);

        // Field initializers run before this body, so handler and delayedRefresh already exist
        // even though they are declared below. The Handler posts on the constructing thread's
        // Looper.
        handler.postDelayed(delayedRefresh, 3000);
    }

    Handler handler = new Handler();
    Runnable delayedRefresh = new Runnable() {
        @Override
        public void run() {
            refreshRemoteConfig();
        }
    };

    public void trackEvent(String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public void pauseSession() {
        MobclickAgent.onPause(context);
        MobclickAgent.onPause(context);
    }

    public void resumeSession() {
        MobclickAgent.onResume(context);
        MobclickAgent.onResume(context);
    }

    /**
     * Never returns null: a missing value or any exception gives an empty string.
     */
    public String getRemoteConfig(String key) {
        try {
            // 读取在线参数
            UMRemoteConfig config = UMRemoteConfig.getInstance();
            String ret = config.getConfigValue(key);
            return ret == null ? "" : ret;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    public void trackEventValue(String eventId, int value) {
        // No attribute map is sent, only the numeric value.
        MobclickAgent.onEventValue(context, eventId, null, value);
    }

    /**
     * Runs once per construction, because delayedRefresh is not reposted.
     */
    void refreshRemoteConfig() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (disabled) {
                    return;
                }
                try {
                    UMRemoteConfig config = UMRemoteConfig.getInstance();
                    // "maskvers" is a JSON array of version codes. If the current code is listed,
                    // or the value is not a valid array, the ads value is not applied.
                    String maskVers = config.getConfigValue("maskvers");
                    if (!TextUtils.isEmpty(maskVers)) {
                        JSONArray arr = new JSONArray(maskVers);
                        String currentVer = Utility.getVersionCode(context);
                        for (int i = 0; i < arr.length(); i ++) {
                            if(arr.getString(i).equals(currentVer)) {
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // 读取在线参数
                    UMRemoteConfig config = UMRemoteConfig.getInstance();
                    String tactics = config.getConfigValue("ads");
                    ADlogout.info("read from um: ");
                    if (TextUtils.isEmpty(tactics)) {
                        return;
                    }
                    // Only a value that reInitAdsPkg accepts is saved under LC_TACTICS, where it
                    // is kept for later reads.
                    boolean isValid = VectorAds.reInitAdsPkg(tactics);
                    if (isValid) {
                        ADlogout.info(tactics);
                        Utility.writePlatConfig(context,"LC_TACTICS", tactics);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ADlogout.info("read from um ERROR");
                }
            }
        });
    }

    public void failLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    public void finishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }
}
