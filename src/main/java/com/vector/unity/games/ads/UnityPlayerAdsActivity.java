/*
 * Extends the Unity host activity with two more bridges, the VectorAds layer and the VectorDouyin
 * layer, each wired like the base class's native bridge: a static callback turns results into
 * "type,data" strings for a named game object, and an _invoke method forwards game calls inward.
 * onCreate runs the base setup first, then starts ads with a built-in JSON configuration, invokes
 * VA_SET_BANNER_PEC with "1.0" and hides the banner, then initializes VectorDouyin and registers
 * StatService on the application. Every lifecycle override forwards the event to both layers.
 */
package com.vector.unity.games.ads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.stat.StatService;
import com.unity3d.player.UnityPlayer;
import com.vector.ads.InvokeParams;
import com.vector.ads.VectorAds;
import com.vector.ads.plugin.VectorAdsUnityCallBack;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.douyin.VectorDouyin;
import com.vector.douyin.plugin.VectorDouyinUnityCallBack;
import com.vector.douyin.plugin.VectorDouyinUnityHelper;
import com.vector.unity.games.UnityPlayerActivity;

public class UnityPlayerAdsActivity extends UnityPlayerActivity {
    // Setup activity layout
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Running the base onCreate first creates the Unity player and initializes VectorNative
        // before any ads or VectorDouyin setup.
        super.onCreate(savedInstanceState);

        // Set before initAds, so the ads layer has a target if it reports back during
        // initialization.
        VectorAdsUnityHelper.callBack = new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int type, String data) {
                String cbStr = String.format("%d,%s", type, data);
                Log.d("vector ads invokegame", cbStr);
                UnityPlayer.UnitySendMessage("VectorAds", "invokeAdsCallback", cbStr);
            }
        };

        VectorAds.initAds(this, "{\"ver\":100,\"swt\":{\"kp\":1,\"clsver\":[\"\"],\"re\":30},\"bu\":{\"kp\":1,\"appId\":\"1tidTC+6KNa7sgdh+UGVwcAZUNlRsu6dUTaAKO6puwlSz1GQ1/AmVMdGhq20QymrSZLWwQVp41OZyc4ma8ZUmM3CBUDSPOerm10RkhyQzdJNGohegKC9QhWCUPqp3VUMyhPBk5tABIQH\",\"channel\":\"jrtt\",\"appName\":\"ZNBSJ\",\"ids\":[\"\",\"YOUR_AD_SLOT_ID_1\",\"YOUR_AD_SLOT_ID_2\",\"\"],\"ngswt\":100,\"avwt\":100}}", "znbsj_android_ads", false, null);
        VectorAds.invokeAds(InvokeParams.VA_SET_BANNER_PEC, "1.0");
        VectorAds.invokeAds(InvokeParams.VA_HIDE_BANNER, "");

        //抖音初始化
        VectorDouyinUnityHelper.callBack = new VectorDouyinUnityCallBack() {
            @Override
            public void invokeGame(int type, String data) {
                String cbStr = String.format("%d,%s", type, data);
                Log.d("vector dy invokegame", cbStr);
                UnityPlayer.UnitySendMessage("VectorDouyin", "invokeDouyinCallback", cbStr);
            }
        };

        VectorDouyin.initDouyin(this, null);

        StatService.registerActivityLifecycleCallbacks(getApplication());
    }

    // Forwards an ads call from the game to the ads layer.
    public String _invokeAds(int type, String msg) {
        System.out.println("_invokeAds,type : " + type + ", msg : " + msg);

        return VectorAds.invokeAds(type, msg);
    }

    /**
     * Forwards a call from the game to the VectorDouyin layer and returns its reply.
     */
    public String _invokeDouyin(int type, String msg) {
        System.out.println("_invokeDouyin,type : " + type + ", msg : " + msg);

        return VectorDouyin.invokeDouyin(type, msg);
    }

    /**
     * Ads and VectorDouyin are torn down before super.onDestroy destroys the Unity player and
     * VectorNative.
     */
    @Override protected void onDestroy() {
        VectorAds.onDestroy();
        VectorDouyin.onDestroy();
        super.onDestroy();
    }

    /**
     * Here super runs first, so the player and VectorNative pause before the ads and VectorDouyin
     * layers.
     */
    @Override protected void onPause() {
        super.onPause();
        VectorAds.onPause();
        VectorDouyin.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        VectorAds.onResume();
        VectorDouyin.onResume();
    }

    @Override protected void onStart() {
        super.onStart();
        VectorAds.onStart();
        VectorDouyin.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
        VectorAds.onStop();
        VectorDouyin.onStop();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VectorAds.onWindowFocusChanged(hasFocus);
        VectorDouyin.onWindowFocusChanged(hasFocus);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VectorAds.onActivityResult(requestCode, resultCode, data);
        VectorDouyin.onActivityResult(requestCode, resultCode, data);
    }
}
