/*
 * Posts a notification that arrives already built inside the broadcast intent, under the id
 * carried in that same intent.
 */
package com.quameren.stoic4u;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // SettingsActivity hands over the notification ready-built, with its id.
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // With no id extra the id is 0, so such notifications replace one another.
        NotificationHelper.getNotificationManager(context).notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
