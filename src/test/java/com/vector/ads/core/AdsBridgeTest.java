/*
 * Tests the ads bridge end to end through _invokeAds on a launched activity, reading results from
 * the callbacks logged under the ads tag as "type,data". Writing a strategy to LC_TACTICS before
 * launch chooses the ad config. adapter reaches the bu adapter by reflection through VectorAds'
 * private static adDisplayManager. ads drains the main looper after each call so that the
 * callbacks it posts are logged before the asserts.
 */
package com.vector.ads.core;

import static com.vector.GameHarness.ADS;
import static com.vector.GameHarness.callbacks;
import static com.vector.GameHarness.idle;
import static com.vector.GameHarness.idleFor;
import static com.vector.GameHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;
import com.vector.unity.games.ads.UnityPlayerAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {
    /** Same "ver" as the built-in config, so a stored copy of it wins at launch. */
    static final String ALL_ADS = "{\"ver\":100,\"swt\":{\"kp\":1,\"re\":30},\"bu\":{\"kp\":1,\"appId\":\"test-app\","
            + "\"ids\":[\"banner-id\",\"fs-id\",\"reward-id\",\"feed-id\"],\"bawt\":1,\"ngswt\":1,\"avwt\":1,\"nawt\":1}}";

    private static UnityPlayerAdsActivity launchWith(String storedTactics) {
        Utility.writePlatConfig(RuntimeEnvironment.getApplication(), "LC_TACTICS", storedTactics);
        return launch().get();
    }

    private static BuAdAdapter adapter() throws Exception {
        Field manager = VectorAds.class.getDeclaredField("adDisplayManager");
        manager.setAccessible(true);
        return (BuAdAdapter) ((AdManager) manager.get(null)).adUnits.get("bu");
    }

    /**
     * A PopupWindow's layout params live on the root of its content view, which is where gravity
     * and position are read.
     */
    private static WindowManager.LayoutParams window(PopupWindow popup) {
        return (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
    }

    private static String ads(UnityPlayerAdsActivity activity, int id, String param) {
        String result = activity._invokeAds(id, param);
        idle();
        return result;
    }

    @Test
    public void bannerShowsWhenItArrivesIfWantedAndMovesAndHides() throws Exception {
        UnityPlayerAdsActivity activity = launch().get();
        // ID 101 asks for a banner before any config provides one, so it is shown once a config
        // with a banner arrives.
        ads(activity, 101, "");
        // A strategy with a banner arrives while the game wants one shown.
        assertTrue(VectorAds.reInitAdsPkg(ALL_ADS));
        idle();
        PopupWindow banner = adapter().bannerPopup;
        assertTrue(banner.isShowing());
        // The banner starts at the bottom. 103 with "0" moves it to the top, and 102 hides it.
        assertEquals(Gravity.BOTTOM, window(banner).gravity);

        ads(activity, 103, "0");
        assertTrue(banner.isShowing());
        assertEquals(Gravity.TOP, window(banner).gravity);
        ads(activity, 102, "");
        assertFalse(banner.isShowing());
    }

    @Test
    public void fullScreenAdShowsThenReloads() {
        UnityPlayerAdsActivity activity = launch().get();
        // Clearing the log drops the launch's load callbacks, so only this call's show and reload
        // are compared.
        ShadowLog.clear();
        assertEquals("true", ads(activity, 104, ""));
        ads(activity, 105, "");
        // Type 0 is the full-screen show. Then 256 and 258 report the reload of the built-in slot
        // and its outcome.
        assertEquals(Arrays.asList("0,", "256,YOUR_AD_SLOT_ID_1", "258,2000"), callbacks(ADS));
    }

    @Test
    public void rewardAdReportsWhetherTheRewardWasVerifiedThenReloads() {
        UnityPlayerAdsActivity activity = launch().get();
        ShadowLog.clear();
        ads(activity, 107, "");
        // Type 1 carries whether the reward was verified. Once the activity is finishing, the next
        // reward reports false.
        assertEquals(Arrays.asList("1,true", "257,YOUR_AD_SLOT_ID_2", "259,2000"), callbacks(ADS));

        activity.finish();
        ads(activity, 107, "");
        assertEquals("1,false", callbacks(ADS).get(3));
    }

    @Test
    public void removedAdsStayRemovedAtTheNextLaunch() {
        UnityPlayerAdsActivity activity = launch().get();
        // ID 108 removes ads: later full-screen and reward calls return "false". After a new
        // launch nothing is loaded, so no ads callback is logged.
        ads(activity, 108, "");
        assertEquals("false", ads(activity, 104, ""));
        assertEquals("false", ads(activity, 106, ""));

        ShadowLog.clear();
        activity = launch().get();
        assertEquals("false", ads(activity, 104, ""));
        assertTrue(callbacks(ADS).isEmpty());
    }

    @Test
    public void leaveGameGoesHomeAndFirebaseParamsAreEmpty() {
        UnityPlayerAdsActivity activity = launch().get();
        // ID 115 starts a home intent, and 200 returns "" for any key.
        ads(activity, 115, "");
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("", ads(activity, 200, "key"));
    }

    @Test
    public void feedPopupShowsEachAdAtTheFractionsGivenAndHides() throws Exception {
        UnityPlayerAdsActivity activity = launchWith(ALL_ADS);
        BuAdAdapter bu = adapter();
        // Fractions are of the display size, and x and y place the popup's centre. For a display
        // 1000 px wide, the width is 800 and x is 500 - 400 = 100. The height is truncated to int
        // before it is halved.
        ads(activity, 116, "{\"x\":0.5,\"y\":0.25,\"w\":0.8,\"h\":0.3}");
        assertTrue(bu.nativeAdPopup.isShowing());
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams params = window(bu.nativeAdPopup);
        assertEquals((int) (display.x * 0.5f - display.x * 0.8f / 2f), params.x);
        assertEquals((int) (display.y * 0.25f - (int) (display.y * 0.3f) / 2f), params.y);
        assertEquals((int) (display.x * 0.8f), params.width);
        assertEquals("feed-id #1", bu.nativeAdView.getDescView(activity).getText().toString());
        assertEquals("查看详情", bu.nativeAdView.getCreateButton(activity).getText().toString());
        assertEquals(View.VISIBLE, bu.nativeAdView.getImageView(activity).getVisibility());
        // The image is set later, so the test polls up to 250 times at 20 ms each, draining the
        // looper each time, until a drawable appears.
        for (int i = 0; i < 250 && bu.nativeAdView.getImageView(activity).getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(bu.nativeAdView.getImageView(activity).getDrawable());

        bu.nativeAdView.performClick();
        idle();
        assertFalse(bu.nativeAdPopup.isShowing());

        // Each show takes the next ad: the description's number counts up and the button text
        // changes. ID 117 hides the popup.
        ads(activity, 116, "{\"x\":0.5,\"y\":0.5,\"w\":0.5,\"h\":0.5}");
        assertEquals("feed-id #2", bu.nativeAdView.getDescView(activity).getText().toString());
        assertEquals("立即下载", bu.nativeAdView.getCreateButton(activity).getText().toString());
        ads(activity, 117, "");
        assertFalse(bu.nativeAdPopup.isShowing());

        // The third ad is a video: its container is visible and holds one child view.
        ads(activity, 116, "{\"x\":0.5,\"y\":0.5,\"w\":0.5,\"h\":0.5}");
        assertEquals("立即拨打", bu.nativeAdView.getCreateButton(activity).getText().toString());
        assertEquals(View.VISIBLE, bu.nativeAdView.getVideoContainer(activity).getVisibility());
        assertEquals(1, bu.nativeAdView.getVideoContainer(activity).getChildCount());
    }

    @Test
    public void refreshTimerReloadsWhatFailedToLoad() {
        // Only the reward id is set. At launch, the full-screen and native loads report failures.
        // The re 10 timer then reloads only the failed ones 10 s later, not the loaded reward.
        launchWith("{\"ver\":100,\"swt\":{\"kp\":1,\"re\":10},\"bu\":{\"kp\":1,"
                + "\"ids\":[\"\",\"\",\"reward-id\",\"\"],\"ngswt\":1,\"avwt\":1,\"nawt\":1}}");
        assertEquals(Arrays.asList("256,", "257,reward-id", "258,-1 no code id", "259,2000"), callbacks(ADS));
        ShadowLog.clear();

        idleFor(10000);
        assertEquals(Arrays.asList("256,", "258,-1 no code id"), callbacks(ADS));
        assertTrue(ShadowLog.getLogsForTag("VectorAds").stream().anyMatch(log -> log.msg.endsWith("BU Native request")));

        // "re" 0 starts no timer: the main thread goes idle instead of rerunning the refresh.
        assertTrue(VectorAds.reInitAdsPkg(ALL_ADS.replace("\"re\":30", "\"re\":0")));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 100 tasks are run, so a timer that kept rescheduling would leave the looper busy
        // instead of hanging the test.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    @Test
    public void launchCountsAndAStoredStrategyOfTheSameVersionWins() {
        // A stored strategy with the same ver replaces the built-in one at launch. One with a
        // lower ver gives way to the built-in config, which is then stored. The two launches in
        // this test give a play count of 2.
        launchWith(ALL_ADS.replace("fs-id", "stored-fs-id"));
        assertEquals("256,stored-fs-id", callbacks(ADS).get(0));

        ShadowLog.clear();
        UnityPlayerAdsActivity activity = launchWith(ALL_ADS.replace("\"ver\":100", "\"ver\":99"));
        assertEquals("256,YOUR_AD_SLOT_ID_1", callbacks(ADS).get(0));
        assertTrue(Utility.readPlatConfig(activity, "LC_TACTICS", "").contains("YOUR_AD_SLOT_ID_1"));
        assertEquals("2", Utility.readPlatConfig(activity, "LC_PLAYCOUNT", ""));
    }
}
