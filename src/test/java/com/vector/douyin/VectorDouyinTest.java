/*
 * Drives the activity's recording, sharing, promotion and event calls through _invokeDouyin and
 * checks the replies gathered under the DOUYIN log tag. Each test starts from a fresh launch with
 * the log cleared. Every call is followed by idle(), so replies posted to the main looper are in
 * the log before the assertions run. Lifecycle moves through the controller are checked for their
 * effect on a running recording and on the promotion view.
 */
package com.vector.douyin;

import static com.vector.GameHarness.DOUYIN;
import static com.vector.GameHarness.callbacks;
import static com.vector.GameHarness.idle;
import static com.vector.GameHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vector.unity.games.ads.UnityPlayerAdsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VectorDouyinTest {
    private ActivityController<UnityPlayerAdsActivity> controller;
    private UnityPlayerAdsActivity activity;

    @Before
    public void setUp() {
        controller = launch();
        activity = controller.get();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The recorder is process-wide: leave it stopped for the next test.
        call(105, "");
    }

    private String call(int id, String param) {
        String result = activity._invokeDouyin(id, param);
        // Replies arrive through posted work, so without this the callbacks list would not yet
        // hold this call's reply.
        idle();
        return result;
    }

    @Test
    public void recordingStartsPausesResumesAndStops() {
        assertEquals("true", call(101, ""));
        call(102, "");
        call(103, "");
        call(103, "");
        call(104, "");
        call(105, "");
        call(105, "");
        // 101 adds no entry; of the six calls after it, only the repeated 103 and the repeated 105
        // reply "0,false".
        assertEquals(Arrays.asList("0,true", "0,true", "0,false", "0,true", "0,true", "0,false"), callbacks(DOUYIN));
    }

    @Test
    public void shareIsReadyOnlyAfterARecording() {
        assertEquals("false", call(106, ""));
        assertEquals("false", call(107, ""));
        // Neither call reports anything while no recording exists.
        assertTrue(callbacks(DOUYIN).isEmpty());

        call(102, "");
        call(105, "");
        assertEquals("true", call(106, ""));
        assertEquals("true", call(107, ""));
        // Entries 0 and 1 are the "0,true" replies to 102 and 105, so index 2 is the first reply
        // from 106 or 107.
        assertEquals("1,true", callbacks(DOUYIN).get(2));
    }

    @Test
    public void promotionShowsAtTheFractionsGivenAndHides() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        assertEquals("true", call(108, "{\"x\":0.5,\"y\":0.25}"));
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        // Child 0 is the content already present, so child 1 is the view that 108 added.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getChildAt(1).getLayoutParams();
        // Margins are the fractions times the display size, truncated: on a 1080 by 1920 display,
        // x 0.5 and y 0.25 give 540 and 480.
        assertEquals((int) (0.5f * display.x), params.leftMargin);
        assertEquals((int) (0.25f * display.y), params.topMargin);
        // Pausing and resuming the activity leaves the view in place.
        controller.pause().resume();
        assertEquals(2, content.getChildCount());

        call(109, "");
        assertEquals(1, content.getChildCount());
        // Truncated JSON is refused with "false".
        assertEquals("false", call(108, "{\"x\":"));
    }

    @Test
    public void eventsAreUploaded() {
        assertEquals("true", call(110, "{\"event\":\"level_end\",\"param\":{\"level\":3}}"));
        assertEquals("false", call(110, "level_end"));
        // The trailing {} is the empty header; the plain-string call logs nothing.
        assertEquals(Collections.singletonList("onEventV3 level_end {\"level\":3} {}"), callbacks("AppLog"));
    }

    @Test
    public void activityPauseAndResumeOnlyTouchARunningRecording() {
        controller.pause().resume();
        // Without a recording, pause and resume report nothing.
        assertTrue(callbacks(DOUYIN).isEmpty());

        call(102, "");
        controller.pause().resume();
        // Lifecycle moves bypass call(), so their posted replies need this explicit idle.
        idle();
        // After 102's reply, the pause and the resume each add a "0,true".
        assertEquals(Arrays.asList("0,true", "0,true", "0,true"), callbacks(DOUYIN));

        call(103, "");
        controller.pause().resume();
        idle();
        // Once 103 has answered, pause and resume add no further entries, leaving four.
        assertEquals(4, callbacks(DOUYIN).size());
    }
}
