/*
 * Posts the reminder notification each time the broadcast arrives: it makes sure the channel
 * exists, then builds an intent that restarts the app at the splash in a fresh task and attaches
 * it as the tap action.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxSplashActivity;

/**
 * Receives the reminder alarm set when the user leaves the main screen and posts a notification
 * that opens the app at the splash.
 */
public class PiscesXxPushReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "reminder";
    /**
     * Every reminder uses this fixed id, so a new one replaces the one still shown rather than
     * stacking.
     */
    public static final int NOTIFICATION_ID = 12345;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one whose id already exists just updates its
        // name, so repeating this on every broadcast adds no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed when starting an activity from a receiver context, and CLEAR_TASK
        // discards any existing task so the tap always lands on the splash.
        Intent open = new Intent(context, PiscesXxSplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required from API 31, and UPDATE_CURRENT reuses the pending intent
        // with request code 0 while refreshing its intent data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.piscesxx_ic_excel_item_default)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.piscesxx_message_1))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
