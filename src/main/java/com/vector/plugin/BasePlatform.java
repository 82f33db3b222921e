/*
 * Static helpers the game calls for platform features: store and web links, general, Twitter and
 * Facebook sharing, email, vibration, app name and version text, local notifications through
 * AlarmManager, phone call state reported to the game, and a music check. Image paths that start
 * with "assets" are first copied from the APK assets into one fixed share.png under an external
 * "share" folder, so each such share overwrites the file that getCutScreenPath also hands out.
 * rate, moreGame, otherGame, shareInternal and twShare catch and print exceptions. twFollow,
 * fbLike, mailUS and Vibrate do not catch them.
 */
package com.vector.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vector.VectorNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BasePlatform {

    /**
     * Computed once when the class loads. It ends in a slash, so file names can be appended
     * directly.
     */
    private static String sdcardSharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share/";

    /**
     * Deletes any old share.png and makes sure the folder exists, so the caller gets a fresh path
     * to write into. This is the same file the asset-copying share methods overwrite.
     */
    public static String getCutScreenPath() {
        File file = new File(sdcardSharePath, "share.png");
        if (file.exists())
            file.delete();

        File shareDir = new File(sdcardSharePath);
        shareDir.mkdirs();
        return sdcardSharePath + "share.png";
    }

    /**
     * Sends a Play Store web link to the Play Store app's launch component when that app is
     * installed. Any other URL, or a device without the store, is left for the system to resolve.
     */
    public static void rate(Activity activity, String url) {
        try {
            Uri hrefUri = Uri.parse(url);
            Intent browser = new Intent(Intent.ACTION_VIEW, hrefUri);
            if (url.contains("play.google.com") && isGooglePlayEnable(activity)) {
                browser.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void moreGame(Activity activity) {
        try {
            String moregameUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio";
            Uri hrefUri = Uri.parse(moregameUrl);
            Intent browser = new Intent(Intent.ACTION_VIEW, hrefUri);
            if (isGooglePlayEnable(activity)) {
                browser.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void otherGame(Activity activity, String market_id) {
        try {
            if (isGooglePlayEnable(activity)) {
                String url = "market://details?id=" + market_id;
                {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } else {
                String url = String.format("https://play.google.com/store/apps/details?id=%s", market_id);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests whether the package exists by asking for its package info. A not-found package is
     * printed and returns false.
     */
    public static boolean isGooglePlayEnable(Context context) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageinfo == null)
            return false;
        else
            return true;
    }

    /**
     * Same presence test as isGooglePlayEnable, applied to the Facebook app package.
     */
    public static boolean isFacebookEnable(Context context)
    {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageinfo == null)
            return false;
        else
            return true;
    }

    public static void share(Activity activity, String content, String imagepath) {
        shareInternal(activity, content, imagepath);
    }

    /**
     * There are three path cases. An empty path shares text only. A path starting with "assets" is
     * copied out to share.png first. Any other path is used directly as a file URI.
     */
    private static void shareInternal(Context activity, String content, String path) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("assets")) {
                    File file = new File(sdcardSharePath, "share.png");
                    if (file.exists())
                        file.delete();

                    File shareDir = new File(sdcardSharePath);
                    shareDir.mkdirs();
                    // Drops the first seven characters, so "assets/img/a.png" opens "img/a.png"
                    // from the APK assets.
                    String substr = path.substring(7, path.length());
                    // Both streams are closed even when a read or write fails.
                    try (InputStream inputstream = activity.getAssets().open(substr);
                         OutputStream outputstream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int readlen = 0;
                        while ((readlen = inputstream.read(buffer)) != -1) {
                            outputstream.write(buffer, 0, readlen);
                        }
                        outputstream.flush();
                    }
                    path = sdcardSharePath + "share.png";
                    uri = Uri.parse("file://" + path);
                }else{
                    uri = Uri.parse("file://" + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        //如果没有设置uri，可以分享文本
        //否则，分享图片
        if (uri == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Text is attached whether or not an image is present.
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        try {
            activity.startActivity(Intent.createChooser(intent, "Share Funny Game via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the intent at a Twitter app activity when one resolves it. With several matches the
     * loop keeps the last one. With none, the plain view intent goes to whatever handles the link,
     * and a failure to start is not caught.
     */
    public static void twFollow(Context activity, String twitterLink) {
        Intent tweetIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(twitterLink));
        PackageManager packManager = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
            }
        }

        activity.startActivity(tweetIntent);
    }

    /**
     * Unlike shareInternal, a non-asset path is parsed as given, without adding a file scheme.
     */
    public static void twShare(Context activity, String content, String imgPath) {
        Uri uri = null;
        try {
            if(!TextUtils.isEmpty(imgPath)) {
                if(imgPath.startsWith("assets")){
                    File file = new File(sdcardSharePath, "share.png");
                    if(file.exists())
                        file.delete();

                    File shareDir = new File(sdcardSharePath);
                    shareDir.mkdirs();
                    String substr = imgPath.substring(7, imgPath.length());
                    try (InputStream inputstream = activity.getAssets().open(substr);
                         OutputStream outputstream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int readlen = 0;
                        while((readlen = inputstream.read(buffer)) != - 1){
                            outputstream.write(buffer, 0, readlen);
                        }
                        outputstream.flush();
                    }

                    imgPath = sdcardSharePath + "share.png";
                    uri = Uri.parse("file://" + imgPath);
                }else{
                    uri = Uri.parse(imgPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            URL url = null;
            // The link comes from the app metadata key VN_ShareLink. If it is not a valid URL, the
            // URL constructor throws and nothing is launched.
            String link = Utility.readAppMetaValue(activity, "VN_ShareLink");
            url = new URL(link);

            // The Twitter app is tried first. When no Twitter package resolves the send intent,
            // the web tweet page is used instead.
            Intent intent = createTwitterIntent(activity, content, uri, url);

            if (intent == null) {
                intent = createWebIntent(content, uri, url);
            }

            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent createTwitterIntent(Context activity, String text, Uri imageUri,
                                              URL url) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        if (url != null) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(url.toString());
        }

        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        intent.setType("text/plain");
        // An image switches the type from text/plain to image/jpeg and attaches the stream.
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/jpeg");
        }

        PackageManager packManager = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                intent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        // Picks the first Twitter match and stops. It returns null so the caller can choose the
        // web fallback.
        return resolved ? intent : null;
    }

    /**
     * Opens the given page with whatever app handles it, and a failure to start is not caught.
     */
    public static void fbLike(Activity activity, String fbFace) {

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(fbFace));
        browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(browser);
    }

    public static void fbShare(Context activity, String content, String imgPath) {
        // The lowercase "facebook" is the substring matched against handler names in
        // internalShareTarget.
        internalShareTarget(activity, "facebook", imgPath, content);
    }

    /**
     * milliseconds is the length of one vibration.
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Gathers every image/jpeg send handler whose package or activity name, lowercased, contains
     * targetStr. The first match becomes the chooser's main intent and the rest are added as
     * initial intents. If handlers exist but none match, remove(0) throws and the silent catch
     * means nothing is shown.
     */
    private static void internalShareTarget(Context context, String targetStr, String imgPath,
                                            String message) {
        try {
            List<Intent> shareIntentList = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");

                    if (info.activityInfo.packageName.toLowerCase().contains(targetStr) ||
                            info.activityInfo.name.toLowerCase().contains(targetStr)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, message);
                        targetedShare.putExtra(Intent.EXTRA_TEXT, message);
                        // imgPath is wrapped as a file URI as given, with no asset copying.
                        targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                        shareIntentList.add(targetedShare);
                    }
                }
                Intent chooserIntent = Intent.createChooser(shareIntentList.remove(0), "Select app to Share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both parts go through urlEncode, so spaces in the text become "+" and a null url gives an
     * empty url parameter.
     */
    private static Intent createWebIntent(String text, Uri imageUri, URL url) {
        String link = url != null ? url.toString() : "";
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", urlEncode(text), urlEncode(link));
        Uri tweetUri = Uri.parse(tweetUrl);
        return new Intent(Intent.ACTION_VIEW, tweetUri);
    }

    /**
     * A null input returns an empty string. The checked encoding exception is rethrown as a
     * RuntimeException.
     */
    private static String urlEncode(String s) {
        if (s == null)
            return "";
        try {
            return URLEncoder.encode(s, "UTF8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads the label from this app's own ApplicationInfo.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * key is the URI used to tell alarms apart: PendingIntent equality looks at the data URI, so
     * each key has one alarm, and rescheduling replaces the earlier one. delayTime is in seconds
     * from now; badgeNum is not used.
     */
    public static void scheduleNewNotification(Context context, String key, String content, int delayTime, int badgeNum) {
        // Cancelling first keeps one pending alarm per key.
        removeSingleNotification(context, key);

        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        alarmIntent.setClass(context, NotificationReceiver.class);
        alarmIntent.setData(Uri.parse(key));
        alarmIntent.putExtra("content", content);
        int requestCode = 0;
        // FLAG_UPDATE_CURRENT lets the new content extra replace the one in a matching pending
        // intent. The explicit immutability flag is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar calendar = Calendar.getInstance();
        // delayTime counts seconds from now, so 3600 fires about one hour later.
        calendar.add(Calendar.SECOND, delayTime);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. Since Android 4.4, set may deliver
        // the alarm inexactly.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        System.out.println("_invokeNative,notifica : send");
    }

    /**
     * Rebuilds the same component, data URI and request code, so the PendingIntent matches the
     * scheduled one. Extras play no part in that match.
     */
    public static void removeSingleNotification(Context context, String key) {
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        alarmIntent.setClass(context, NotificationReceiver.class);
        alarmIntent.setData(Uri.parse(key));

        int requestCode = 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
        System.out.println("_invokeNative,notifica : cancel");
    }

    /**
     * Returns "version,model,release", for example "1.2,ModelX,13". If the version lookup fails,
     * the string starts with a comma.
     */
    public static String getMailSubject(Activity activity) {
        String app_ver = "";
        try {
            app_ver = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e2) {
        }
        String android_phone_model = Build.MODEL;
        String android_sdk = Build.VERSION.RELEASE;
        return app_ver + "," + android_phone_model + "," + android_sdk;
    }

    /**
     * The mailto data limits handlers to email apps. A device without one throws from
     * startActivity.
     */
    public static void mailUS(Activity activity, String receiver, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + receiver));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(emailIntent);
    }

    /**
     * Reports call states to the game under code 125. Ringing sends "incoming", an answered or
     * dialled call sends "connected", and a return to idle sends "disconnected".
     */
    static PhoneStateListener phonecallListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    VectorNative.invokeGameInMainLooper(125, "disconnected");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    VectorNative.invokeGameInMainLooper(125, "connected");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    VectorNative.invokeGameInMainLooper(125, "incoming");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * The one static listener is shared, so unregisterPhoneCall stops the same instance by
     * listening with LISTEN_NONE.
     */
    public static void registerPhoneCall(Context activity) {
        ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(phonecallListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static void unregisterPhoneCall(Context activity) {
        ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(phonecallListener,
                PhoneStateListener.LISTEN_NONE);
    }

    /**
     * isMusicActive covers music playing anywhere on the device, including this app's own audio.
     */
    public static boolean isOtherMusic(Context activity) {
        AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr.isMusicActive()) {
            return true;
        } else {
            return false;
        }
    }
}
