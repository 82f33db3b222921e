/*
 * Checks what one launch of the game activity sets up and how its lifecycle reaches analytics. The
 * launch test clears the three helper callbacks first, so non-null values afterwards must come
 * from the launch. It then checks the play count, the four ad callbacks in launch order and two
 * _invokeAds readiness calls. The second test reads the lines logged under UMConfigure.TAG as the
 * controller pauses and resumes.
 */
package com.vector.unity.games.ads;

import static com.vector.GameHarness.ADS;
import static com.vector.GameHarness.callbacks;
import static com.vector.GameHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.umeng.commonsdk.UMConfigure;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.douyin.plugin.VectorDouyinUnityHelper;
import com.vector.plugin.Utility;
import com.vector.plugin.VectorNativeUnityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerAdsActivityTest {

    @Test
    public void launchSetsCallbacksReadsTheBuiltInConfigAndLoadsAds() {
        VectorNativeUnityHelper.callBack = null;
        VectorAdsUnityHelper.callBack = null;
        VectorDouyinUnityHelper.callBack = null;
        UnityPlayerAdsActivity activity = launch().get();

        assertNotNull(VectorNativeUnityHelper.callBack);
        assertNotNull(VectorAdsUnityHelper.callBack);
        assertNotNull(VectorDouyinUnityHelper.callBack);
        // One launch leaves the play count at 1, read against a default of "0".
        assertEquals("1", Utility.readPlatConfig(activity, "LC_PLAYCOUNT", "0"));
        // Codes 256 and 257 carry the built-in slot ids, and 258 and 259 the value 2000.
        assertEquals(Arrays.asList("256,YOUR_AD_SLOT_ID_1", "257,YOUR_AD_SLOT_ID_2", "258,2000", "259,2000"), callbacks(ADS));
        // Both return "true" straight after launch, with no further call in between.
        assertEquals("true", activity._invokeAds(104, ""));
        assertEquals("true", activity._invokeAds(106, ""));
    }

    @Test
    public void pauseAndResumeReachTheAnalyticsSession() {
        ActivityController<UnityPlayerAdsActivity> controller = launch();
        ShadowLog.clear();

        controller.pause();
        // Each lifecycle step logs its name twice.
        assertEquals(Arrays.asList("onPause", "onPause"), callbacks(UMConfigure.TAG));
        controller.resume();
        assertEquals(Arrays.asList("onPause", "onPause", "onResume", "onResume"), callbacks(UMConfigure.TAG));
    }
}
