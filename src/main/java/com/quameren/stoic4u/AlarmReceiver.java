/*
 * Posts the morning quote notification when its alarm broadcast arrives; tapping the notification
 * opens MainActivity.
 */
package com.quameren.stoic4u;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        Intent intentAlarm = new Intent(context, MainActivity.class);
        // CLEAR_TOP makes a tap return to an existing MainActivity by closing any activities
        // stacked above it, instead of piling a new copy on top.
        intentAlarm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager nm = NotificationHelper.getNotificationManager(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC, intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT);
        // ALARM_TYPE_RTC is both the PendingIntent request code and the notification id, so each
        // firing replaces the previous notification rather than adding another.
        nm.notify(NotificationHelper.ALARM_TYPE_RTC,buildLocalNotification(context, pendingIntent).build());
    }
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent){
        return new NotificationCompat.Builder(context, "notifyStoic4U")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher2)
                .setContentTitle("Stoic4U App")
                .setContentText("Good morning! It is time of your daily stoic quote.")
                .setAutoCancel(true);
    }
}
