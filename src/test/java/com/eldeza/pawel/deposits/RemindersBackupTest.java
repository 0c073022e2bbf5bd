/*
 * Robolectric tests for the daily reminder of deposits that are ending soon, and for the backup
 * screen's export and import. setUp sends AsyncTask work to a paused executor, so background tasks
 * run only when finishTasks calls runAll and then idles the main looper; press and runService both
 * end with that step. The reminder tests check the alarm set when the main screen launches and
 * when the boot receiver runs. They then start the service from the alarm's saved intent and read
 * the notifications it posts. The backup tests write and read Deposits.data in the external
 * storage directory and check the toasts and the stored deposits.
 */
package com.eldeza.pawel.deposits;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.service.BootReceiver;
import com.eldeza.pawel.deposits.service.NotificationService;
import com.eldeza.pawel.deposits.ui.activity.MainActivity_;
import com.eldeza.pawel.deposits.ui.fragment.DepositListContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import Deposits.Deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Closing reminders, backup export and backup import. */
@RunWith(RobolectricTestRunner.class)
public class RemindersBackupTest {

    /**
     * The first line of the backup file, with ten quoted columns in the order each deposit row is
     * written.
     */
    private static final String HEADER = "\"Id\",\"Amount\",\"Interest rate\",\"Tax rate\",\"Period from\","
            + "\"Period to\",\"Status\",\"Description\",\"Created at\",\"Compound\"";
    /**
     * Format of the period dates and the created-at date in the file, also used by values.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tasks queued here do not run until runAll is called.
     */
    private final PausedExecutorService background = new PausedExecutorService(); // AsyncTasks
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Has to be set before any activity launches so that the app's AsyncTasks queue on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void mainScreenAndBootSetDailyAlarmForNotificationService() throws Exception {
        // The manifest must register exactly one boot-completed receiver in this package. It is
        // instantiated by reflection from the class name the manifest gives.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
        BroadcastReceiver boot = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();

        notificationPrefs("7", "10:00");
        AppDriver.launch();
        // Launching the main screen schedules the alarm at the preferred time.
        assertDailyAlarmAt(10, 0);

        notificationPrefs("0", "10:00");
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED)); // 0 days: no alarm
        // The alarm scheduled at launch is gone as well, so a zero interval removes an existing
        // alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        notificationPrefs("7", "23:45");
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A new time leaves exactly one alarm, now at 23:45.
        assertDailyAlarmAt(23, 45);
    }

    @Test
    public void serviceNotifiesOfActiveDepositsEndingWithinIntervalAndTapOpensList() throws Exception {
        notificationPrefs("7", "10:00");
        // Ends in 8 days, beyond the 7-day interval. The next two are an inactive deposit and one
        // that ended yesterday, so the first run posts nothing.
        ending(8, true, 0);
        ending(3, false, 0);
        ending(-1, true, 0);
        Activity main = AppDriver.launch();
        Intent alarmIntent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        runService(alarmIntent);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        ending(3, true, 0);
        ending(7, true, 1); // compounding monthly: its last step ends on day 7 too
        runService(alarmIntent);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // One notification covers both matching deposits and gives their count.
        assertEquals(1, posted.size());
        assertEquals("2 deposits end soon", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), tap.getComponent().getClassName());
        // The tap intent is delivered to the running main activity, which must switch its frame to
        // the deposit list container.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tap); // singleTop
        AppDriver.idle();
        assertTrue(((MainActivity_) main).getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof DepositListContainerFragment);
    }

    @Test
    public void exportWritesTopLevelDepositsAndShowsLastSavedTime() throws Exception {
        saveCompoundingPair();
        View backup = openBackup();
        TextView lastSavedAt = (TextView) backup.findViewById(R.id.lastSavedAt);
        // The text shown before any export.
        assertEquals("Not saved yet", lastSavedAt.getText().toString());

        press(backup, R.id.buttonExport);

        assertEquals("Deposits exported", ShadowToast.getTextOfLatestToast());
        File file = new File(Environment.getExternalStorageDirectory(), "Deposits.data");
        String today = DAY.format(new Date());
        // Only ids 1 and 2 are written, although the compounding deposit also has child steps
        // stored.
        assertEquals(Arrays.asList(HEADER,
                "\"1\",\"1000.00\",\"5.00\",\"19.00\",\"2020-01-01\",\"2021-01-01\",\"true\",\"\",\"" + today + "\",\"0\"",
                "\"2\",\"2000.00\",\"4.00\",\"19.00\",\"2020-01-15\",\"2020-07-15\",\"true\",\"\",\"" + today + "\",\"3\""),
                Files.readAllLines(file.toPath()));
        // The last-saved line is the file's modification time, formatted as a medium date and time
        // in the default locale.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(file.lastModified())),
                lastSavedAt.getText().toString());
    }

    @Test
    public void importReplacesDepositsWithExportedOnesRecomputed() throws Exception {
        saveCompoundingPair();
        View backup = openBackup();
        press(backup, R.id.buttonExport);
        // Saved after the export and absent after the import, which shows that the import replaces
        // every stored deposit.
        AppDriver.save("500.00", "3.00", "19.00", AppDriver.date(2022, 0, 1), AppDriver.date(2023, 0, 1), true, 0);

        press(backup, R.id.buttonImport);

        assertEquals("Deposits imported", ShadowToast.getTextOfLatestToast());
        List<Deposit> parents = DepositRepository.getAllParents(app);
        assertEquals(2, parents.size());
        // Two parents plus the two steps of the compounding deposit make 4.
        assertEquals(4, DepositRepository.getAll(app).size());
        // 1000.00 x 5% x 366 days = 50.14, tax 19% 9.53
        assertEquals("1 1000.00 5.00 19.00 2020-01-01 2021-01-01 true 0 40.61 9.53", values(parents.get(0)));
        // compounded every 3 months, steps of 91 days: 2000.00 -> 19.95 - 3.79; 2016.16 -> 20.11 - 3.82
        assertEquals("2 2000.00 4.00 19.00 2020-01-15 2020-07-15 true 2 32.45 7.61", values(parents.get(1)));
        List<Deposit> steps = parents.get(1).getChildDeposits();
        assertEquals(2, steps.size());
        // The second step starts from the first step's amount plus its net profit: 2000.00 + 19.95
        // - 3.79 = 2016.16.
        assertEquals("2016.16", steps.get(1).getAmount());
    }

    @Test
    public void importOfMissingOrBadFileFailsWithToast() throws Exception {
        saveCompoundingPair();
        View backup = openBackup();

        press(backup, R.id.buttonImport); // no file yet
        assertEquals("Import failed", ShadowToast.getTextOfLatestToast());
        // The failed import leaves all four stored deposits in place.
        assertEquals(4, DepositRepository.getAll(app).size());

        // A good row, then one with a bad date or a bad amount: the import fails and the stored deposits stay.
        String good = "\"1\",\"700.00\",\"5.00\",\"19.00\",\"2020-01-01\",\"2021-01-01\",\"true\",\"\",\"2020-01-01\",\"0\"";
        for (String bad : new String[]{
                "\"2\",\"2000.00\",\"4.00\",\"19.00\",\"01.01.2020\",\"2021-01-01\",\"true\",\"\",\"2020-01-01\",\"2\"",
                "\"2\",\"2,000.00\",\"4.00\",\"19.00\",\"2020-01-01\",\"2021-01-01\",\"true\",\"\",\"2020-01-01\",\"2\""}) {
            // Clears earlier toasts so the check sees the one from this attempt.
            ShadowToast.reset();
            try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "Deposits.data"))) {
                out.write(HEADER + "\n" + good + "\n" + bad + "\n");
            }
            press(backup, R.id.buttonImport);
            assertEquals("Import failed", ShadowToast.getTextOfLatestToast());
            assertEquals(4, DepositRepository.getAll(app).size());
            // The first parent still holds 1000.00, not the good row's 700.00, so even the valid
            // row is not applied when a later row fails.
            assertEquals("1000.00", DepositRepository.getAllParents(app).get(0).getAmount());
        }
    }

    private void notificationPrefs(String days, String time) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("notificationServiceIntervalInDays", days).putString("notificationServiceTime", time).commit();
    }

    /**
     * Saves a 60-day deposit of 1000.00 that ends the given number of days from today.
     */
    private static void ending(int days, boolean active, int compound) {
        AppDriver.save("1000.00", "5.00", "19.00", AppDriver.daysFromToday(days - 60), AppDriver.daysFromToday(days), active, compound);
    }

    /**
     * Expects exactly one RTC_WAKEUP alarm repeating daily, first due within the next day. Its
     * operation must start a service that the manifest resolves to NotificationService.
     */
    private void assertDailyAlarmAt(int hour, int minute) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long now = System.currentTimeMillis();
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compares seconds of the day, so the trigger must land on the minute with zero seconds.
        assertEquals(hour * 3600 + minute * 60, at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND));
        assertTrue(shadowOf(alarm.operation).isService());
        Intent service = shadowOf(alarm.operation).getSavedIntent(); // resolved through the manifest
        assertEquals(NotificationService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
    }

    /** Starts the service the alarm's intent names; lets its PollTask finish. */
    private void runService(Intent intent) throws Exception {
        // The service class is taken from the intent's component, and startCommand passes flags 0
        // and start id 1.
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
        finishTasks();
    }

    /** Launches the app and opens the drawer's Backup row (12); returns the screen's view. */
    private View openBackup() {
        MainActivity_ main = (MainActivity_) AppDriver.launch();
        // Must run before the backup row is opened, because the backup tasks show a
        // ProgressDialog.
        useFrameworkClassLoader(main);
        return AppDriver.clickDrawerRow(main, 12).getView();
    }

    /**
     * AppCompat 23's TintResources takes the system class loader (a device's framework, here the
     * JVM's), so the backup tasks' ProgressDialog could not make its spinner drawable.
     */
    private static void useFrameworkClassLoader(Activity activity) {
        ReflectionHelpers.setField(Resources.class, activity.getResources(), "mClassLoader", Drawable.class.getClassLoader());
        ReflectionHelpers.setField(Resources.class, activity.getResources(), "mDrawableInflater", null);
    }

    private void press(View screen, int button) {
        screen.findViewById(button).performClick();
        finishTasks();
    }

    private void finishTasks() {
        // Runs the queued background work, then idles the main looper so the tasks' results are
        // delivered on it.
        background.runAll();
        AppDriver.idle();
    }

    /**
     * A plain one-year deposit and a six-month deposit saved with compound 2, which gives two
     * parents and four stored deposits.
     */
    private static void saveCompoundingPair() {
        AppDriver.save("1000.00", "5.00", "19.00", AppDriver.date(2020, 0, 1), AppDriver.date(2021, 0, 1), true, 0);
        AppDriver.save("2000.00", "4.00", "19.00", AppDriver.date(2020, 0, 15), AppDriver.date(2020, 6, 15), true, 2);
    }

    /**
     * Joins the fields into one line so a single assert checks them all.
     */
    private static String values(Deposit d) {
        return d.getId() + " " + d.getAmount() + " " + d.getInterestRate() + " " + d.getTaxRate() + " " + DAY.format(d.getPeriodFrom())
                + " " + DAY.format(d.getPeriodTo()) + " " + d.getStatus() + " " + d.getCompound() + " " + d.getTotalProfit() + " " + d.getTotalTax();
    }
}
