/*
 * Hosts the Unity player as the activity's whole content and links it to the VectorNative layer in
 * both directions. Game calls enter through _invokeNative and go to VectorNative.invokePlat, while
 * results return through a callback that sends "type,data" strings to the "invokeNativeCallback"
 * method of the "VectorNative" game object. Lifecycle, memory, focus, configuration,
 * activity-result and input events go to the player, VectorNative, or both, so subclasses
 * overriding them must call super.
 */
package com.vector.unity.games;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;
import com.vector.VectorNative;
import com.vector.plugin.VectorNativeUnityCallBack;
import com.vector.plugin.VectorNativeUnityHelper;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The command line passes through the overridable hook and is written back into the intent
        // before the player is constructed, so the player can read the rewritten value from it.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // This static field is set before initNative, so it is in place if initialization reports
        // back; a later activity's onCreate replaces it.
        VectorNativeUnityHelper.callBack = new VectorNativeUnityCallBack() {
            @Override
            public void invokeGame(int type, String data) {
                // Type 2 with data "a,b" becomes "2,a,b"; data is not escaped, so only the first
                // comma separates the type.
                String cbStr = String.format("%d,%s", type, data);
                Log.d("vector invokegame", cbStr);
                UnityPlayer.UnitySendMessage("VectorNative", "invokeNativeCallback", cbStr);
            }
        };

        VectorNative.initNative(this, null);
    }

    // Forwards a call from the game to the native platform layer.
    public String _invokeNative(int type, String msg) {
        System.out.println("_invokeNative,type : " + type + ", msg : " + msg);

        return VectorNative.invokePlat(type, msg);
    }

    /**
     * Returns the arguments unchanged; subclasses can override it to alter them before the player
     * starts.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent so later lookups see the one just received.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    /**
     * The player is destroyed before VectorNative and before the framework's own teardown.
     */
    @Override protected void onDestroy() {
        mUnityPlayer.destroy();
        VectorNative.onDestroy();
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        VectorNative.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        VectorNative.onResume();
    }

    @Override protected void onStart() {
        super.onStart();
        VectorNative.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
        VectorNative.onStop();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level makes the player release memory; milder trim levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        VectorNative.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VectorNative.onActivityResult(requestCode, resultCode, data);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character key events go straight to the player; others follow normal dispatch,
        // which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
}
