/*
 * Tests AdManager directly, without going through the game bridge. It covers which configs
 * loadConfig accepts, how the swt block decides adsRemoved, and how ready units are chosen for
 * interstitials by priority tier and in turns within a tier.
 */
package com.vector.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vector.GameHarness;
import com.vector.plugin.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private AdManager manager;

    @Before
    public void setUp() {
        // AdManager reports loads to the game through VectorAds, which the launch sets up.
        activity = GameHarness.launch().get();
        manager = new AdManager(activity);
    }

    /**
     * Builds a config of version ver with the given swt block and a bu block whose ids list has
     * ids only in its second and third slots.
     */
    private static String config(int ver, String swt) {
        return "{\"ver\":" + ver + ",\"swt\":" + swt + ",\"bu\":{\"kp\":1,\"ids\":[\"\",\"fs\",\"av\",\"\"],\"ngswt\":1,\"avwt\":1}}";
    }

    /** A unit whose readiness the test sets; it counts how often it was shown. */
    static class Unit extends AdUnit {
        boolean ready;
        int shown;

        Unit(int priority, boolean ready) {
            // Enables interstitials at the given priority so the manager queues this unit in that
            // tier.
            interstitialEnabled = true;
            interstitialPriority = priority;
            this.ready = ready;
        }

        @Override
        public boolean isInterstitialReady() {
            return ready;
        }

        @Override
        public void showInterstitial() {
            shown++;
        }
    }

    @Test
    public void loadConfigAcceptsOnlyNewConfigsOfTheFirstVersion() {
        // Empty or malformed text is refused. The first accepted config fixes the version: the
        // same text again, or a config with another ver, is refused. A changed config with ver 7
        // is taken, and its re sets refreshSeconds.
        assertFalse(manager.loadConfig(""));
        assertFalse(manager.loadConfig("{not json"));
        assertTrue(manager.loadConfig(config(7, "{\"kp\":1}")));
        assertFalse(manager.loadConfig(config(7, "{\"kp\":1}")));
        assertFalse(manager.loadConfig(config(8, "{\"kp\":1}")));
        assertTrue(manager.loadConfig(config(7, "{\"kp\":1,\"re\":60}")));
        assertEquals(60, manager.refreshSeconds);
    }

    @Test
    public void switchBlockKeepsAdsOnlyWithKp1AndAnUnlistedVersion() {
        // kp 0 removes ads, and so does kp 1 when clsver lists this app's version code; an
        // unlisted version keeps ads. After removeAds, a new manager starts with ads removed even
        // with kp 1, so the removal outlives the manager.
        manager.loadConfig(config(1, "{\"kp\":0}"));
        assertTrue(manager.adsRemoved);

        manager = new AdManager(activity);
        manager.loadConfig(config(1, "{\"kp\":1,\"clsver\":[\"5\",\"" + Utility.getVersionCode(activity) + "\"]}"));
        assertTrue(manager.adsRemoved);

        manager = new AdManager(activity);
        manager.loadConfig(config(1, "{\"kp\":1,\"clsver\":[\"5\"]}"));
        assertFalse(manager.adsRemoved);

        manager.removeAds();
        manager = new AdManager(activity);
        manager.loadConfig(config(1, "{\"kp\":1}"));
        assertTrue(manager.adsRemoved);
    }

    @Test
    public void readyUnitsOfTheHighestReadyTierTakeTurns() {
        Unit high1 = new Unit(2, true);
        Unit high2 = new Unit(2, true);
        Unit low = new Unit(1, true);
        // The map's order is not the queue order: rebuildQueues orders units by priority, which
        // puts low last at index 2.
        manager.adUnits = new HashMap<>();
        manager.adUnits.put("low", low);
        manager.adUnits.put("high1", high1);
        manager.adUnits.put("high2", high2);
        manager.refreshSeconds = 30;
        manager.rebuildQueues();
        assertSame(low, manager.interstitialQueue.get(2));

        // Two shows go one to each priority-2 unit, and low is never shown.
        manager.showInterstitial();
        manager.showInterstitial();
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(high1.shown, high2.shown, low.shown));

        // When no unit in the higher tier is ready, the lower tier is used. With none ready,
        // nextInterstitialAd gives null.
        high1.ready = false;
        high2.ready = false;
        assertSame(low, manager.nextInterstitialAd());
        low.ready = false;
        assertNull(manager.nextInterstitialAd());
    }
}
