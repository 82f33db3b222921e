/*
 * The start: launches UnityPlayerAdsActivity under Robolectric and plays the game's side from a
 * calls file (-Dcalls=PATH, example/calls.txt when not given), one call a line:
 *   native|ads|douyin ID [PARAM]   calls _invokeNative / _invokeAds / _invokeDouyin
 *   wait MS                        lets MS milliseconds pass (posted work and alarms run)
 *   pause | resume                 pauses / resumes the activity
 *   # ...                          a comment
 * It prints each call with its return value, what the ads bridge and the stand-ins logged, the
 * dialogs shown and the activities the app started; the game's callbacks print through the UnityPlayer stand-in. Not a test: plain `mvn test` skips it.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.vector.unity.games.ads.UnityPlayerAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayCalls {
    /** The log tags of the ads bridge and of the analytics and SDK stand-ins. */
    private static final List<String> LOG_TAGS = Arrays.asList("VectorAds", "Umeng", "AppLog", "LGSDK", "StatService");

    @Test
    public void play() throws Exception {
        // After each call the main looper is idled, so work the call posted runs before its output
        // is printed.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ActivityController<UnityPlayerAdsActivity> controller = Robolectric.buildActivity(UnityPlayerAdsActivity.class).setup();
        UnityPlayerAdsActivity activity = controller.get();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Sum of all wait lines. For example, wait 60000 twice gives 120000, so alarms due up to
        // two minutes past the wall clock fire.
        long waited = 0;
        // Index of the first log not yet printed. ShadowLog keeps every log from launch on, so
        // each call prints only the new ones.
        int printedLogs = 0;
        // The dialog printed last. Only a change of the latest dialog prints, so if one call shows
        // two dialogs, only the second is printed.
        AlertDialog dialog = null;
        // Work posted during launch runs here, and its logs print with the first call.
        looper.idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 3 keeps spaces inside PARAM, so a JSON parameter with spaces reaches
            // the call whole.
            String[] parts = line.split("\\s+", 3);
            // A line without PARAM passes "", never null.
            String param = parts.length > 2 ? parts[2] : "";
            switch (parts[0]) {
                case "native":
                    System.out.println("< " + activity._invokeNative(Integer.parseInt(parts[1]), param));
                    break;
                case "ads":
                    System.out.println("< " + activity._invokeAds(Integer.parseInt(parts[1]), param));
                    break;
                case "douyin":
                    System.out.println("< " + activity._invokeDouyin(Integer.parseInt(parts[1]), param));
                    break;
                case "wait":
                    looper.idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                    waited += Long.parseLong(parts[1]);
                    break;
                case "pause":
                    controller.pause();
                    break;
                case "resume":
                    controller.resume();
                    break;
                default:
                    // An unknown first word stops the whole run.
                    throw new IllegalArgumentException("unknown call: " + line);
            }
            looper.idle();
            // Alarms are set in wall-clock time, which the looper does not move: those due by the
            // wall clock plus the time waited fire here.
            ShadowAlarmManager.ScheduledAlarm alarm;
            // Firing an alarm may set another one, so the loop repeats until the next alarm is not
            // yet due.
            while ((alarm = alarms.peekNextScheduledAlarm()) != null && alarm.getTriggerAtMs() <= System.currentTimeMillis() + waited) {
                alarms.fireAlarm(alarm);
                looper.idle();
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; printedLogs < logs.size(); printedLogs++) {
                if (LOG_TAGS.contains(logs.get(printedLogs).tag)) {
                    System.out.println("  log " + logs.get(printedLogs).tag + ": " + logs.get(printedLogs).msg);
                }
            }
            // The dialogs are compared by identity, so the same dialog is never printed twice.
            if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("  dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
            Intent started;
            // Taking each started intent removes it, so each activity prints once.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("  started " + started);
            }
        }
    }
}
