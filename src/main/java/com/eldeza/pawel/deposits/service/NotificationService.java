/*
 * A started service that an alarm wakes to look for deposits closing soon. On each start it takes
 * a partial wake lock and runs PollTask off the main thread. PollTask counts the deposits that
 * close within the preferred number of days and, if there are any, posts one notification that
 * opens the main activity. When the task finishes, the service stops itself, and onDestroy
 * releases the wake lock, so the lock is held from start until the poll is done.
 */
package com.eldeza.pawel.deposits.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.ui.activity.MainActivity_;

public class NotificationService extends Service {

    /**
     * Created lazily in handleIntent and released in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * The tag the wake lock is created under.
     */
    public static final String WAKE_LOCK_TAG = "dp_tag";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    private void handleIntent(Intent intent) {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the poll works after an RTC_WAKEUP
        // alarm. It is released in onDestroy. A second start reuses the one lock, which is not
        // reference counted, so that single release frees it.
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();

        // The AsyncTask runs doInBackground on a worker thread and onPostExecute back on the main
        // thread.
        new PollTask().execute();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The older start callback, delivered on platforms that do not call onStartCommand. Both
        // paths lead to handleIntent.
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // If the process is killed, the service is not recreated; the next alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the single release that matches the acquire in handleIntent.
        mWakeLock.release();
    }

    private class PollTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Context context = NotificationService.this;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The same preference BootReceiver reads. Here it sets how many days ahead to look.
            int notificationServiceIntervalInDays = Integer.parseInt(preferences.getString("notificationServiceIntervalInDays", "0"));

            long numDeposits = DepositRepository.countDepositsThatWillBeClosedWithinDays(context, notificationServiceIntervalInDays);

            if (numDeposits > 0) {
                // The count picks the plural form and is also the format argument. The int cast is
                // only for choosing the quantity.
                String message = context.getResources().getQuantityString(R.plurals.notificationService_message, (int) numDeposits, numDeposits);

                Intent intent = new Intent(context, MainActivity_.class);
                // An extra flag for MainActivity_ to read when the notification is tapped.
                intent.putExtra("redirectToDepositList", true);
                // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take
                // this intent's extras.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentIntent(pIntent)
                        .setContentTitle(context.getString(R.string.notificationService_title))
                        .setContentText(message)
                        .setSubText(context.getString(R.string.notificationService_subText))
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_pig))
                        .setSmallIcon(R.drawable.ic_pig)
                        .setTicker(message);

                // A fixed id of 0 below means each new poll replaces the previous notification
                // instead of adding another.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //noinspection deprecation
                notificationManager.notify(0, builder.build());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Stopping leads to onDestroy, which releases the wake lock. If no deposits matched,
            // the service still stops here.
            stopSelf();
        }

    }

}
