package com.eldeza.pawel.deposits;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import Deposits.Deposit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would under Robolectric: the launcher start, the activities each
 * screen starts, and deposits saved through the app's own repository.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows the activities it starts. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return follow(start(launcher));
    }

    /** Starts, one after the other, the activities that the given one started; returns the last. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Builds the intent's activity through its whole start (create, start, resume, visible). */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps a row of the main screen's drawer as a person would: opens the drawer, taps the row and
     * lets the drawer close, which is when MainActivity swaps the content. Returns the content.
     */
    public static Fragment clickDrawerRow(Activity main, int position) {
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.mDrawerLayout);
        ListView rows = (ListView) main.findViewById(R.id.mDrawerList);
        layout.openDrawer(rows);
        runFrames(main);
        rows.performItemClick(null, position, position);
        runFrames(main);
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The drawer slides only as the window is drawn: draws it frame by frame for a second. */
    private static void runFrames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(canvas);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A date at midnight; month is zero-based as in Calendar. */
    public static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day);
        return cal.getTime();
    }

    /** Today's midnight moved by the given number of days. */
    public static Date daysFromToday(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /** Saves a deposit through DepositRepository.save, as the new-deposit form does. */
    public static Deposit save(String amount, String interestRate, String taxRate, Date from, Date to, boolean active, int compound) {
        Deposit deposit = new Deposit();
        deposit.setAmount(amount);
        deposit.setInterestRate(interestRate);
        deposit.setTaxRate(taxRate);
        deposit.setPeriodFrom(from);
        deposit.setPeriodTo(to);
        deposit.setStatus(active);
        deposit.setCompound(compound);
        deposit.setDescription("");
        DepositRepository.save(RuntimeEnvironment.getApplication(), deposit);
        return deposit;
    }
}
