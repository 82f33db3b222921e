/*
 * Posts a high-importance, auto-cancelling notification whose text comes from the broadcast's
 * "content" extra and whose tap opens the app's launch activity. On Android O and later it first
 * creates a notification channel keyed by the package name, then builds the notification against
 * that channel; older releases build it without a channel. Every post uses id 1, so a new
 * broadcast replaces the notification still showing.
 */
package com.vector.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        System.out.println("_invokeNative,notifica : reciver");

        String content = intent.getStringExtra("content");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Dots become underscores, so a package "com.example.app" yields the channel id
        // "com_example_app"; the same id names the channel and the builder.
        String packageName = context.getPackageName().replace(".", "_");

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.out.println("_invokeNative,notifica : create channel " + packageName);

            NotificationChannel channel = new NotificationChannel(packageName, "channel_" + packageName, NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("description" + packageName);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on each broadcast keeps a single channel.
            notificationManager.createNotificationChannel(channel);

            // The small icon is found at run time by the drawable name "app_icon".
            Notification.Builder builder = new Notification.Builder(context, packageName)
                    .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))
                    .setTicker(content)
                    .setContentTitle(BasePlatform.getApplicationName(context))
                    .setContentText(content)
                    .setContentIntent(PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE))
                    .setNumber(1)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setOngoing(false);
            notification = builder.getNotification();
        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))
                    .setTicker(content)
                    .setContentTitle(BasePlatform.getApplicationName(context))
                    .setContentText(content)
                    .setContentIntent(PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0))
                    .setNumber(1)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setOngoing(false);

                notification = builder.getNotification();
        }

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 通过通知管理器来发起通知
        notificationManager.notify(1, notification);
    }

}
