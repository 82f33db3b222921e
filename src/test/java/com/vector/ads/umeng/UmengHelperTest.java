/*
 * Checks, under Robolectric, how the game activity's ad calls reach analytics and remote
 * configuration. Ids 109 to 114 are invoked through _invokeAds and judged by the lines logged
 * under UMConfigure.TAG or by their return value. Remote configuration comes from a temporary
 * key=value file whose path is put in a system property before launch and cleared after each test.
 * The strategy tests check that an "ads" value is saved under LC_TACTICS and reused by the next
 * launch, and that a masked, missing or lower-versioned strategy is not saved.
 */
package com.vector.ads.umeng;

import static com.vector.GameHarness.ADS;
import static com.vector.GameHarness.callbacks;
import static com.vector.GameHarness.idle;
import static com.vector.GameHarness.idleFor;
import static com.vector.GameHarness.launch;
import static org.junit.Assert.assertEquals;

import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.vector.plugin.Utility;
import com.vector.unity.games.ads.UnityPlayerAdsActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UmengHelperTest {
    /**
     * "ver" 100 is the value the refusal test lowers to 99; remote-fs, the second entry of "ids",
     * is the id later seen in the 256 ads callback.
     */
    private static final String STRATEGY = "{\"ver\":100,\"swt\":{\"kp\":1,\"re\":30},\"bu\":{\"kp\":1,\"ids\":[\"\",\"remote-fs\",\"remote-av\",\"\"],\"ngswt\":1,\"avwt\":1}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Points the remote-config stand-in at a file holding these lines. */
    private void remoteConfig(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        // System properties are process-wide, so the path set here is read by the next launch and
        // stays until tearDown clears it.
        System.setProperty(UMRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(UMRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void eventsAndLevelsAreTracked() {
        UnityPlayerAdsActivity activity = launch().get();
        ShadowLog.clear();
        activity._invokeAds(109, "level_up");
        activity._invokeAds(110, "7");
        activity._invokeAds(111, "7");
        activity._invokeAds(112, "7");
        activity._invokeAds(114, "{\"event\":\"coins\",\"num\":5}");
        activity._invokeAds(114, "{\"event\":\"coins\"}");
        // The second 114 call has no "num" and adds no line, so the list ends with the first
        // call's "onEventValue coins null 5".
        assertEquals(Arrays.asList("onEvent level_up", "startLevel 7", "failLevel 7", "finishLevel 7", "onEventValue coins null 5"),
                callbacks(UMConfigure.TAG));
    }

    @Test
    public void onlineParamsComeFromRemoteConfig() throws Exception {
        remoteConfig("reward_coins=100");
        UnityPlayerAdsActivity activity = launch().get();
        assertEquals("100", activity._invokeAds(113, "reward_coins"));
        // An unknown key gives an empty string, not null.
        assertEquals("", activity._invokeAds(113, "no_such_key"));
    }

    @Test
    public void remoteStrategyIsAppliedAndKeptForTheNextLaunch() throws Exception {
        remoteConfig("ads=" + STRATEGY, "maskvers=[\"0\"]");
        UnityPlayerAdsActivity activity = launch().get();
        // Lets 3000 ms of scheduled main-looper work run, so the strategy has been saved before
        // LC_TACTICS is read.
        idleFor(3000);
        assertEquals(STRATEGY, Utility.readPlatConfig(activity, "LC_TACTICS", ""));
        // Already loaded ads stay; the strategy's ids serve the next load.
        activity._invokeAds(105, "");
        idle();
        // Entry 5 shows code 256 carrying remote-fs rather than the built-in YOUR_AD_SLOT_ID_1
        // seen in the launch test.
        assertEquals("256,remote-fs", callbacks(ADS).get(5));

        ShadowLog.clear();
        System.clearProperty(UMRemoteConfig.FILE_PROPERTY);
        // With the property cleared, this launch has no remote file, so remote-fs in its first ads
        // line can only come from the saved LC_TACTICS value.
        launch();
        assertEquals("256,remote-fs", callbacks(ADS).get(0));
    }

    @Test
    public void remoteStrategyIsNotAppliedWhenMaskedEmptyOrRefused() throws Exception {
        // The mask must name the running app's version code, read here from a launched activity.
        String versionCode = Utility.getVersionCode(launch().get());
        String[][] configs = {
                {"ads=" + STRATEGY, "maskvers=[\"" + versionCode + "\"]"},
                {"maskvers=[]"},
                {"ads=" + STRATEGY.replace("\"ver\":100", "\"ver\":99")},
        };
        for (String[] lines : configs) {
            // The stored value lasts across launches within a test, so an iteration that saved a
            // strategy would also make every later assertion fail.
            remoteConfig(lines);
            UnityPlayerAdsActivity activity = launch().get();
            idleFor(3000);
            assertEquals("", Utility.readPlatConfig(activity, "LC_TACTICS", ""));
        }
    }
}
