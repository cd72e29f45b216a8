/*
 * Drives the app end to end under Robolectric. Each test launches MainActivity as the launcher
 * would, then builds each next activity from the intent the previous one recorded. The tests share
 * the preference file "prefStoic4U", which they read to check what screens saved. They also share
 * a reminder time one minute in the past, so a scheduled alarm must fall on the next day. Helpers
 * check that exactly one alarm or notification exists before returning it.
 */
package com.quameren.stoic4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Stoic4UTest {
    private Context context;
    private SharedPreferences prefs;
    // A reminder time that has just passed today, so that its first alarm is due tomorrow.
    private final Calendar earlier = Calendar.getInstance();
    private String horaM;

    @Before
    public void setUp() {
        // The host's stand-in for the sound device: every media source plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("prefStoic4U", Context.MODE_PRIVATE);
        earlier.add(Calendar.MINUTE, -1);
        // Zero-padded "HHmm": for example, 09:41 gives "0941", which the settings field shows as
        // "09:41".
        horaM = String.format("%02d%02d", earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
    }

    private ActivityController<MainActivity> startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolves the launcher intent against the manifest, so the test fails if another activity
        // becomes the entry point.
        String name = context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        // setup() runs create, start and resume, so today's quote is shown and any promo start is
        // already recorded.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Takes the next recorded activity start off the application's queue, or returns null when
     * none is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target first, so a wrong navigation fails here rather than later with a cast
        // error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first reminder is the next time horaM comes, never one already past.
        long now = System.currentTimeMillis();
        // For a horaM one minute ago, the trigger lies about 23 h 59 min ahead, inside this
        // window.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(earlier.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(earlier.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));
        return alarm;
    }

    private Notification onlyNotification() {
        List<Notification> posted = shadowOf(NotificationHelper.getNotificationManager(context)).getAllNotifications();
        assertEquals(1, posted.size());
        // The reminder must use the channel that MainActivity created.
        assertEquals("notifyStoic4U", posted.get(0).getChannelId());
        return posted.get(0);
    }

    private int bootReceiverState() {
        // Reads the state that NotificationHelper's enable and disable methods write.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, AlarmBootReceiver.class));
    }

    @Test
    public void startCopiesTheDatabaseAndShowsTodaysQuote() {
        MainActivity main = startApp().get();

        Calendar today = Calendar.getInstance();
        // Opens the copied file read-only to compare the screen with the stored rows; Calendar
        // months start at 0, hence the +1 for mes.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("stoic4u.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor days = db.rawQuery("SELECT COUNT(DISTINCT mes * 100 + dia), MIN(id), MAX(id), COUNT(*) FROM tbOrientacoes", null);
             Cursor row = db.rawQuery("SELECT autor FROM tbOrientacoes WHERE dia = ? AND mes = ?",
                     new String[]{String.valueOf(today.get(Calendar.DAY_OF_MONTH)), String.valueOf(today.get(Calendar.MONTH) + 1)})) {
            // One quote for each day of a leap year, with the ids that the random draw picks from.
            assertTrue(days.moveToFirst());
            // mes * 100 + dia gives each date its own key, for example 2 March gives 302, so 366
            // keys over 366 rows means no date repeats.
            assertEquals(366, days.getInt(0));
            assertEquals(0, days.getInt(1));
            assertEquals(365, days.getInt(2));
            assertEquals(366, days.getInt(3));
            assertTrue(row.moveToFirst());
            assertEquals(row.getString(0), text(main, R.id.txtAutor));
        }
        assertFalse(text(main, R.id.txtFrase).isEmpty());
        assertNotNull(NotificationHelper.getNotificationManager(main).getNotificationChannel("notifyStoic4U"));
        // The promo is expected on a first start, because no "divulgacao" value is saved yet.
        open(Divulgacao.class, nextStarted());
    }

    @Test
    public void randomQuoteMarkedAsFavouriteIsListedAndCanBeTakenOff() {
        ActivityController<MainActivity> app = startApp();
        MainActivity main = app.get();
        // Discards the promo start so that the favourites screen is the next one recorded.
        nextStarted();
        int today = main.orientacao.getId();
        // Marks today's quote, which gives the list its first entry.
        main.findViewById(R.id.chkFavorito).performClick();
        // Draws again until a quote other than today's is shown.
        while (main.orientacao.getId() == today) {
            main.findViewById(R.id.btRandom).performClick();
        }
        assertEquals(main.orientacao.getOrientac(), text(main, R.id.txtFrase));
        // The checkbox follows the stored mark of the newly drawn quote.
        assertFalse(((CheckBox) main.findViewById(R.id.chkFavorito)).isChecked());
        main.findViewById(R.id.chkFavorito).performClick();

        main.findViewById(R.id.btFavoritos).performClick();
        ActivityController<ListaFavoritos> lista = Robolectric.buildActivity(ListaFavoritos.class, nextStarted()).setup();
        ListView list = (ListView) lista.get().findViewById(R.id.listFavoritos);
        // Two favourites: today's quote and the random one.
        assertEquals(2, list.getAdapter().getCount());
        Orientacao first = (Orientacao) list.getAdapter().getItem(0);
        Orientacao second = (Orientacao) list.getAdapter().getItem(1);
        // Rows are expected in author order, with ties allowed.
        assertTrue(first.getAutor().compareTo(second.getAutor()) <= 0);

        // The quote shown on the main screen is opened and taken off.
        Orientacao shown = main.orientacao;
        // Opens whichever row holds the random quote that the main screen still shows.
        shadowOf(list).performItemClick(first.getId() == shown.getId() ? 0 : 1);
        // The list opens the quote for a result, so the intent is read from that queue instead of
        // nextStarted.
        Intent frase = shadowOf(lista.get()).getNextStartedActivityForResult().intent;
        assertEquals(shown.getId(), frase.getIntExtra("idDoItemFavorito", -1));
        FraseFavorita favorita = open(FraseFavorita.class, frase);
        assertEquals(shown.getOrientac(), text(favorita, R.id.txtFrase));
        favorita.findViewById(R.id.btRemover).performClick();
        // removerFavorito sets RESULT_OK and then finishes the screen.
        assertTrue(favorita.isFinishing());

        // The list is expected to reload on resume, leaving only today's quote.
        lista.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(today, ((Orientacao) list.getAdapter().getItem(0)).getId());
        // restart() calls onRestart, which rereads the shown quote, so its checkbox reflects the
        // removal made in FraseFavorita.
        app.pause().stop().restart();
        assertFalse(((CheckBox) main.findViewById(R.id.chkFavorito)).isChecked());
    }

    @Test
    public void settingsCheckTheTimeSaveItAndSetOrCancelTheDailyReminder() {
        MainActivity main = startApp().get();
        main.findViewById(R.id.btSettings).performClick();
        // Drops the promo from the plain queue; the settings screen sits in the for-result queue.
        nextStarted();
        Intent settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = open(SettingsActivity.class, settingsIntent);
        EditText hora = (EditText) settings.findViewById(R.id.edtHoraM);
        // Default time shown when no "horaM" has been saved.
        assertEquals("10:00", hora.getText().toString());

        // A field with no minutes yet, and an hour past 23.
        for (String invalid : new String[]{"07", "2400"}) {
            hora.setText(invalid);
            settings.findViewById(R.id.btGravar).performClick();
            assertEquals("Invalid time", ShadowToast.getTextOfLatestToast());
            // Rejected input saves nothing and leaves the screen open.
            assertFalse(prefs.contains("horaM"));
            assertFalse(settings.isFinishing());
        }

        hora.setText(horaM);
        // The masked field shows the four digits with a colon after the hour.
        assertEquals(horaM.substring(0, 2) + ":" + horaM.substring(2), hora.getText().toString());
        settings.findViewById(R.id.btGravar).performClick();
        assertEquals("Settings saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(horaM, prefs.getString("horaM", ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("result", false));
        assertTrue(settings.isFinishing());

        // Takes the intent the alarm would broadcast and hands it to NotificationReceiver
        // directly, because no time passes in the test.
        Intent fired = shadowOf(onlyAlarm().operation).getSavedIntent();
        new NotificationReceiver().onReceive(context, fired);
        onlyNotification();

        // Reopens the settings screen with the same intent, now with the saved time present.
        settings = open(SettingsActivity.class, settingsIntent);
        ((Switch) settings.findViewById(R.id.swtReminderM)).setChecked(false);
        settings.findViewById(R.id.btGravar).performClick();
        assertFalse(prefs.getBoolean("reminderM", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
        // Turning the reminder off cancels the alarm as well as disabling the boot receiver.
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootSetsTheSavedReminderWhoseNotificationOpensTheApp() {
        // Starting the app registers the channel that the posted reminder is checked against.
        startApp();
        // apply() updates the in-memory values at once, so the receiver below already sees them.
        prefs.edit().putBoolean("reminderM", true).putString("horaM", horaM).apply();

        // The boot receiver schedules the reminder from the preferences alone, without the
        // settings screen.
        new AlarmBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent fired = shadowOf(onlyAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        new AlarmReceiver().onReceive(context, fired);
        // Tapping the reminder must reopen MainActivity.
        Intent tap = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void promoPlaysOpensTheLinkAndStaysAwayOnceDismissed() {
        startApp();
        Intent promo = nextStarted();
        Divulgacao divulgacao = open(Divulgacao.class, promo);
        // mpRelax is playing as soon as the screen is set up; the media info given in setUp lets
        // it start.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(divulgacao.mpRelax).getState());

        divulgacao.findViewById(R.id.btAbrirLink).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://promo.example/app", link.getDataString());
        // From here, starting an activity that nothing can handle throws, so the second tap takes
        // the failure path and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        divulgacao.findViewById(R.id.btAbrirLink).performClick();
        assertEquals("Não foi possível abrir o link", ShadowToast.getTextOfLatestToast());

        divulgacao.findViewById(R.id.btFechar).performClick();
        assertTrue(divulgacao.isFinishing());

        divulgacao = open(Divulgacao.class, promo);
        CheckBox naoLembre = (CheckBox) divulgacao.findViewById(R.id.checkBoxNaoLembre);
        naoLembre.setChecked(true);
        // setChecked(true) followed by a click leaves the box unchecked, which must neither save
        // nor close the screen.
        naoLembre.performClick();
        assertFalse(prefs.contains("divulgacao"));
        assertFalse(divulgacao.isFinishing());
        // This click checks the box, stores 5 (the value MainActivity looks for) and closes the
        // promo.
        naoLembre.performClick();
        assertEquals(5, prefs.getInt("divulgacao", 0));
        assertTrue(divulgacao.isFinishing());

        startApp();
        // With 5 stored, the second start records no promo.
        assertNull(nextStarted());
    }
}
