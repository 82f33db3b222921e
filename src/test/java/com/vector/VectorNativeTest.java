/*
 * Drives the native bridge by numeric ID through _invokeNative and checks what a caller can
 * observe: return strings, started intents, dialogs, alarms, notifications, stored settings and
 * the callbacks logged under the native tag. Each test gets its own launch in setUp. call drains
 * the main looper after each call so posted work has run before the asserts. started pops the next
 * started intent, so each assertion consumes one intent.
 */
package com.vector;

import static com.vector.GameHarness.NATIVE;
import static com.vector.GameHarness.callbacks;
import static com.vector.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.vector.plugin.BasePlatform;
import com.vector.unity.games.ads.UnityPlayerAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VectorNativeTest {
    private UnityPlayerAdsActivity activity;

    @Before
    public void setUp() {
        activity = GameHarness.launch().get();
    }

    private String call(int id, String param) {
        String result = activity._invokeNative(id, param);
        idle();
        return result;
    }

    /**
     * Returns null once every started intent has been read, which the tests use to check that
     * nothing was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Makes an app of that package answer intents that match filter. */
    private void install(String packageName, IntentFilter filter) {
        // Registers the activity first, then the filter on it, so the package manager resolves
        // matching intents to this package.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void metaDataValuesByName() {
        // ID 101 reads the manifest meta-data value named by param, and an absent key gives "". ID
        // 118 returns the same link with no param.
        assertEquals("https://example.com/game", call(101, "VN_ShareLink"));
        assertEquals("", call(101, "no_such_key"));
        assertEquals("https://example.com/game", call(118, ""));
    }

    @Test
    public void storePagesOpenOnTheWebWithoutThePlayStoreAndInItWhenThere() {
        // With no Play Store app installed, store links open as https web pages: 104 opens the
        // developer page and 129 opens the page of the package given in param.
        call(104, "");
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        call(129, "com.example.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", started().getDataString());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.android.vending", launcher);
        call(129, "com.example.other");
        Intent intent = started();
        assertEquals("market://details?id=com.example.other", intent.getDataString());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
    }

    @Test
    public void rateAsksFirstWhenTold() {
        // With "true", the rate call shows a dialog and starts nothing until its positive button
        // is clicked; idle then runs any work the click posted. With "false", it starts a view
        // intent at once.
        call(106, "true");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        assertNull(started());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://example.com/game", started().getDataString());

        call(106, "false");
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void shareSendsTextAFileImageOrACopiedAssetImage() {
        // The started intent carries the real share intent in EXTRA_INTENT. An empty imgPath gives
        // a plain-text share.
        call(107, "{\"text\":\"Hi\",\"imgPath\":\"\"}");
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Hi", share.getStringExtra(Intent.EXTRA_TEXT));

        // An absolute path is shared as a file URI.
        call(107, "{\"text\":\"Hi\",\"imgPath\":\"/data/shot.png\"}");
        share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse("file:///data/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A path starting with assets/ is first copied out to a file, and that copy is the stream
        // that is shared.
        call(107, "{\"text\":\"Hi\",\"imgPath\":\"assets/share.png\"}");
        share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("share.png", copy.getName());
        assertTrue(copy.length() > 0);

        // Without imgPath in the JSON, nothing is started.
        call(107, "{\"text\":\"Hi\"}");
        assertNull(started());
    }

    @Test
    public void twitterShareUsesTheAppElseTheWebIntent() throws Exception {
        // Without the app, the tweet goes to the web intent URL with the text and link
        // form-encoded: the space becomes + and the link's : and / become %3A and %2F.
        call(108, "{\"text\":\"Hi there\",\"imgPath\":\"\"}");
        assertEquals("https://twitter.com/intent/tweet?text=Hi+there&url=https%3A%2F%2Fexample.com%2Fgame", started().getDataString());

        // When com.twitter.android answers text/plain sends, the intent goes to that package with
        // the text and link joined by one space.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        install("com.twitter.android", send);
        call(108, "{\"text\":\"Hi there\",\"imgPath\":\"\"}");
        Intent intent = started();
        assertEquals("com.twitter.android", intent.getComponent().getPackageName());
        assertEquals("Hi there https://example.com/game", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookLikeAndTwitterFollowOpenTheirLinks() {
        // Neither call needs a param; each opens one fixed link.
        call(109, "");
        assertEquals("https://example.com/facebook", started().getDataString());
        call(110, "");
        assertEquals("https://example.com/twitter", started().getDataString());
    }

    @Test
    public void deviceKeyStaysTheSame() {
        // ID 111 returns the device key, and a second call must give the same value because the
        // key is kept after the first call.
        String key = call(111, "");
        assertFalse(key.isEmpty());
        assertEquals(key, call(111, ""));
    }

    @Test
    public void noAdsFlagIsStoredAndReadBack() {
        // The flag reads "false" until 114 sets it; 115 returns it as a string.
        assertEquals("false", call(115, ""));
        call(114, "");
        assertEquals("true", call(115, ""));
    }

    @Test
    public void vibratesForTheGivenTime() {
        // The param is a duration in milliseconds, given as a decimal string.
        call(116, "250");
        assertEquals(250, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void clipboardTextAndLanguage() {
        // ID 117 returns the primary clip's text, and 119 returns the default locale's language.
        // The finally block restores US so that later tests are unaffected.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("code", "GIFT-42"));
        assertEquals("GIFT-42", call(117, ""));
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("fr", call(119, ""));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void mailUsOpensAMailToTheAddress() {
        // ID 122 takes a JSON object of address, title and body and sends a mailto intent. The
        // second param is cut short and is not valid JSON, so nothing is started.
        call(122, "{\"address\":\"help@example.com\",\"title\":\"Bug\",\"body\":\"It broke\"}");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));

        call(122, "{\"address\":\"help@example.com\"");
        assertNull(started());
    }

    @Test
    public void notificationIsPostedWhenDueAndCanBeCancelled() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // before is taken ahead of scheduling, so a trigger 120 s later must be at least before +
        // 120000 ms.
        long before = System.currentTimeMillis();
        // A second 123 with the same key replaces the first alarm, leaving one alarm that carries
        // the later text and the 120-second delay; delayTim is in seconds.
        call(123, "{\"key\":\"daily\",\"content\":\"Come back!\",\"delayTim\":60,\"badgeNum\":1}");
        call(123, "{\"key\":\"daily\",\"content\":\"Come back now!\",\"delayTim\":120,\"badgeNum\":1}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= before + 120000);
        // Both the alarm's PendingIntent and the notification's content intent must be immutable.
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable());

        // Firing the alarm posts the notification, which takes the app name as its title.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Come back now!", shadowOf(posted).getContentText().toString());
        assertEquals("Vector Game", shadowOf(posted).getContentTitle().toString());
        assertTrue(shadowOf(posted.contentIntent).isImmutable());

        // ID 124 cancels by key. A 123 carrying only a key schedules nothing.
        call(123, "{\"key\":\"weekly\",\"content\":\"A new week\",\"delayTim\":60,\"badgeNum\":1}");
        call(124, "weekly");
        assertNull(alarms.peekNextScheduledAlarm());
        call(123, "{\"key\":\"weekly\"}");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void callStateReachesTheGameWhileListening() {
        // ID 125 starts listening. The first callback reports the idle state at registration as
        // "disconnected". After that, ringing maps to incoming, offhook to connected, and idle to
        // disconnected.
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        call(125, "");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(Arrays.asList("125,disconnected", "125,incoming", "125,connected", "125,disconnected"), callbacks(NATIVE));

        // After 126 stops listening, a further state change adds no callback, so the count stays
        // at four.
        call(126, "");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(4, callbacks(NATIVE).size());
    }

    @Test
    public void otherPlatformCallsOfTheGame() throws Exception {
        // These static calls go straight to BasePlatform rather than through IDs. The mail subject
        // joins the version name, the device model and the Android release with commas.
        assertEquals("Vector Game", BasePlatform.getApplicationName(activity));
        assertEquals("1.0," + Build.MODEL + "," + Build.VERSION.RELEASE, BasePlatform.getMailSubject(activity));
        assertFalse(BasePlatform.isOtherMusic(activity));
        String cut = BasePlatform.getCutScreenPath();
        assertTrue(cut.endsWith("/share/share.png") && new File(cut).getParentFile().isDirectory());

        // Facebook counts as enabled only once com.facebook.katana answers image/jpeg sends. The
        // share then uses the cut-screen file as its stream.
        assertFalse(BasePlatform.isFacebookEnable(activity));
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/jpeg");
        install("com.facebook.katana", send);
        assertTrue(BasePlatform.isFacebookEnable(activity));
        BasePlatform.fbShare(activity, "Hi", cut);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(cut)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fixedAnswers() {
        // ID 127 answers "false", an unknown ID gives "", and ID 100 returns the bridge name.
        assertEquals("false", call(127, ""));
        assertEquals("", call(999, ""));
        assertEquals("VectorNative", call(100, ""));
    }
}
