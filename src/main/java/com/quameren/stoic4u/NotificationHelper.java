/*
 * Sets up the daily reminder alarm and switches the boot receiver on or off.
 * scheduleRepeatingRTCNotification turns hour and minute strings into the next matching moment
 * through proximoHorario. It then registers a wake-up alarm that repeats each day and broadcasts
 * to AlarmReceiver. enableBootReceiver and disableBootReceiver set the enabled state of
 * AlarmBootReceiver in the package manager.
 */
package com.quameren.stoic4u;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class NotificationHelper {
    public static final int ALARM_TYPE_RTC = 100;

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Sets the daily reminder that AlarmReceiver posts, first at the next hour:min to come.
    public static void scheduleRepeatingRTCNotification(Context context, String hour, String min) {
        // Both strings must be plain decimal numbers; anything else throws NumberFormatException
        // here.
        Calendar calendar = proximoHorario(Integer.parseInt(hour), Integer.parseInt(min));
        Intent intent = new Intent(context, AlarmReceiver.class);
        // The same request code and target give an equal PendingIntent each time, so scheduling
        // again replaces the earlier alarm instead of adding a second one.
        PendingIntent alarmIntentRTC = PendingIntent.getBroadcast(context, ALARM_TYPE_RTC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManagerRTC = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManagerRTC.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntentRTC);
    }

    // The next time that hora:minuto comes: today if it is still ahead, else tomorrow.
    public static Calendar proximoHorario(int hora, int minuto) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, minuto);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past. For example, at 10:05, asking for 10:04 gives
        // tomorrow at 10:04, while 10:06 stays today.
        if (!calendar.after(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    public void enableBootReceiver(Context context) {
        setBootReceiver(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public void disableBootReceiver(Context context) {
        setBootReceiver(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setBootReceiver(Context context, int state) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        // DONT_KILL_APP keeps the app's process running when the component's state changes.
        context.getPackageManager().setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
    }
}
