/*
 * Gives the tests a shared launch and a shared clock. launch builds the activity through setup,
 * then drains the main looper so that work posted during startup has run before a test calls in.
 * idle runs the main looper's queued work, and idleFor also moves its clock forward so delayed
 * work falls due. callbacks returns the messages logged under a tag, in log order.
 */
package com.vector;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vector.unity.games.ads.UnityPlayerAdsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the game's activity as Android does and reads what the game receives: each bridge's
 * callback logs "type,data" under its tag before handing it to UnityPlayer.
 */
public class GameHarness {
    public static final String NATIVE = "vector invokegame";
    public static final String ADS = "vector ads invokegame";
    public static final String DOUYIN = "vector dy invokegame";

    public static ActivityController<UnityPlayerAdsActivity> launch() {
        ActivityController<UnityPlayerAdsActivity> controller = Robolectric.buildActivity(UnityPlayerAdsActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The log keeps earlier entries within a test, such as those from an earlier launch, unless
     * the test clears it first.
     */
    public static List<String> callbacks(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
