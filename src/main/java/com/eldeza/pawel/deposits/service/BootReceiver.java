/*
 * Reschedules the alarm that starts NotificationService, using the interval in days and the
 * "HH:MM" time of day kept in default shared preferences. It first cancels any earlier alarm for
 * the same PendingIntent. A new alarm is set only when the interval is above zero, so an interval
 * of "0" (the default) leaves no alarm at all.
 */
package com.eldeza.pawel.deposits.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The preference is stored as a string. It is the same value NotificationService uses as
        // its look-ahead window in days.
        int notificationServiceIntervalInDays = Integer.parseInt(preferences.getString("notificationServiceIntervalInDays", "0"));
        String notificationServiceTime = preferences.getString("notificationServiceTime", "10:00");
        // Expects "HH:MM". For example, "10:00" splits into hour 10 and minute 0.
        String[] hourMinute = notificationServiceTime.split(":");
        int notificationServiceTimeHour = Integer.parseInt(hourMinute[0]);
        int notificationServiceTimeMinute = Integer.parseInt(hourMinute[1]);

        Intent i = new Intent(context, NotificationService.class);
        // The service intent and request code 0 must match the ones used for earlier alarms, or
        // the cancel below would not find the old alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // Cancelling first means calling this twice never leaves two repeating alarms. When the
        // interval is 0, nothing else is done.
        alarmManager.cancel(pi);

        if (notificationServiceIntervalInDays > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, notificationServiceTimeHour);
            calendar.set(Calendar.MINUTE, notificationServiceTimeMinute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // If today's slot is now or already past, the first run moves to tomorrow. For
            // example, at 11:30 with a 10:00 setting, the alarm first fires at 10:00 on the next
            // day.
            if (Calendar.getInstance().getTimeInMillis() >= calendar.getTimeInMillis()) {
                calendar.add(Calendar.DATE, 1);
            }

            // The alarm repeats daily whatever the interval is. The interval only decides whether
            // the alarm exists.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pi);
        }
    }
}
