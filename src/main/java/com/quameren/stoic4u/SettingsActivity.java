/*
 * Lets the user switch the daily morning reminder on or off and choose its time, both stored in
 * the prefStoic4U preferences. On save, the time typed as "HH:MM" is validated and written without
 * its colon. The boot receiver is then enabled or disabled to match the switch, and
 * tratarNotificacao either schedules a repeating daily alarm or cancels it. Finally the activity
 * returns RESULT_OK with a "result" extra of true and closes. The alarm fires NotificationReceiver
 * with a prebuilt notification, using request code 200 both to schedule and to cancel.
 */
package com.quameren.stoic4u;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {
    Intent intentM;
    /**
     * Broadcast PendingIntent for the current alarm, set by either scheduling or cancelling.
     */
    PendingIntent pendingIntentM;
    SharedPreferences prefs;

    /**
     * First trigger time; tratarNotificacao must set it before scheduleNotificationM reads it.
     */
    Calendar calendarM;

    Switch swtReminderM;
    MaskedEditText edtHoraM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Get a reference
        swtReminderM = findViewById(R.id.swtReminderM);
        edtHoraM = findViewById(R.id.edtHoraM);

        prefs = getSharedPreferences("prefStoic4U", MODE_PRIVATE);

        //Set state of the checkbox according to saved prefs
        swtReminderM.setChecked(prefs.getBoolean("reminderM", true));
        //Set editText according to saved prefs
        edtHoraM.setText(prefs.getString("horaM", "1000"));

        // get a reference to the button
        Button button = findViewById(R.id.btGravar);
        //add a click listener
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SharedPreferences prefs = getSharedPreferences("prefStoic4U", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // The split on ':' expects the field text to carry a colon, as in "07:30"; an empty
                // or partly filled field, such as "07", is an invalid time.
                String arrHora[] = edtHoraM.getText().toString().split(":");
                int ant;
                int dep;
                try {
                    ant = Integer.parseInt(arrHora[0]);
                    dep = Integer.parseInt(arrHora[1]);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    Toast.makeText(SettingsActivity.this, "Invalid time", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Parsing alone accepts any integer, so the ranges are checked here: "25:00" or
                // "07:75" is rejected and nothing is saved.
                if (ant >= 24 || dep >= 60) {
                    Toast.makeText(SettingsActivity.this, "Invalid time", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putBoolean("reminderM", swtReminderM.isChecked());
                    // Strips the colon before storing, so "07:30" becomes "0730", the form that
                    // AlarmBootReceiver splits in half.
                    String sHr = edtHoraM.getText().toString().replaceAll("[:]", "");
                    editor.putString("horaM", sHr);

                    editor.apply();

                    NotificationHelper nh = new NotificationHelper();
                    // apply() updates the in-memory preferences at once, so this reads the value
                    // just put, even before it reaches disk.
                    if (prefs.getBoolean("reminderM", true)) {
                        nh.enableBootReceiver(SettingsActivity.this);
                    } else {
                        nh.disableBootReceiver(SettingsActivity.this);
                    }
                    // Must run after apply(), since it reads the reminder flag from prefs and
                    // reads the time from the field again.
                    tratarNotificacao();
                    //All set and objects are saved
                    Toast.makeText(SettingsActivity.this, "Settings saved!", Toast.LENGTH_SHORT).show();
                    Intent t = new Intent();
                    t.putExtra("result", true);
                    setResult(Activity.RESULT_OK, t);
                    finish();

                }
            }
        });
    }

    /**
     * Splits "07:30" into {"07", "30"}.
     */
    public String[] splitHoraMin(String time) {
        return time.split(":");
    }

    public void tratarNotificacao() {
        if (prefs.getBoolean("reminderM", true)) {

            String st = edtHoraM.getText().toString();

            // The click handler has already checked this text, so both parts exist and parse.
            String[] arrHora = splitHoraMin(st);
            int hora = Integer.parseInt(arrHora[0]);
            int minuto = Integer.parseInt(arrHora[1]);

            calendarM = NotificationHelper.proximoHorario(hora, minuto);

            scheduleNotificationM(this, 200);
        } else {
            // The alarm that scheduleNotificationM set: same receiver and request code.
            Intent cancelIntent = new Intent(SettingsActivity.this, NotificationReceiver.class);
            // PendingIntents match on component and request code, not on extras, so this one with
            // code 200 refers to the alarm set with the same code, and cancel() removes it.
            pendingIntentM = PendingIntent.getBroadcast(this, 200, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntentM);
        }
    }

    public void scheduleNotificationM(Context context, int notificationId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notifyStoic4U")
                .setContentTitle("Stoic4U App")
                .setContentText("Good morning! It is time of your daily stoic quote.")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher2);

        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);

        // notificationId doubles as the request code for this activity intent and for the
        // broadcast below.
        PendingIntent pendingIntent = PendingIntent.getActivity(SettingsActivity.this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        intent = new Intent(this, NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.NOTIFICATION_ID, notificationId);
        // The notification is built now and travels as an extra to NotificationReceiver, together
        // with its id.
        intent.putExtra(NotificationReceiver.NOTIFICATION, notification);
        // CANCEL_CURRENT drops any earlier PendingIntent with this code, so the alarm carries the
        // freshly built extras.
        pendingIntentM = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long futureInMillis = calendarM.getTimeInMillis();
        long repeatDuration = AlarmManager.INTERVAL_DAY; //Time interval to repeat the notification in millis (one day)
        // RTC_WAKEUP wakes the device at the wall-clock time in calendarM, and the alarm repeats
        // every 24 hours from then.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, futureInMillis, repeatDuration, pendingIntentM);
    }
}
