/*
 * Re-creates the daily morning reminder once the device finishes booting, since AlarmManager
 * alarms are cleared by a reboot. It reads the on/off flag and the time saved by SettingsActivity
 * and hands the hour and minute to NotificationHelper; any failure is printed and shown as a
 * toast.
 */
package com.quameren.stoic4u;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class AlarmBootReceiver extends BroadcastReceiver {
    @Override
    public  void onReceive(Context context, Intent intent){
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            try {
                SharedPreferences prefs = context.getSharedPreferences("prefStoic4U", Context.MODE_PRIVATE);

                boolean reminderM = prefs.getBoolean("reminderM", true);
                String horaM = prefs.getString("horaM","10:00");

                //define hora
                if(reminderM){
                    // The saved time has no colon, so halving its length splits it: "0730" has
                    // length 4, giving "07" and "30".
                    String hr = horaM.substring(0,horaM.length()/2);
                    String min = horaM.substring(horaM.length()/2);

                    NotificationHelper.scheduleRepeatingRTCNotification(context, hr, min);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,"Error Message: "+ e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
