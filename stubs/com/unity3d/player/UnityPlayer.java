/*
 * Stand-in for the Unity engine's player view (not available here): a plain FrameLayout whose
 * lifecycle calls do nothing and which consumes no input. UnitySendMessage prints one line a
 * message on the console, where the game's scripts would receive it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Unity forwards the event to the engine; this stub always returns false.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
