/*
 * Robolectric tests that drive the app through its navigation drawer and check each screen it
 * reaches: the deposit list tabs, a month's list opened from the summary, the statistics charts
 * and their help, settings, the app password, the session timeout, and the about and privacy
 * pages. Each test seeds deposits with AppDriver.save, launches the app with AppDriver.launch and
 * switches screens by drawer row index. The started helper consumes the next launch queued on an
 * activity's shadow, so a test checks launches in the order they happened. page selects a
 * ViewPager page and idles the looper before fetching its fragment, and ids reads the deposits
 * shown in that page's list. Preferences are read from the application's default shared
 * preferences.
 */
package com.eldeza.pawel.deposits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.ui.activity.AuthorizationActivity_;
import com.eldeza.pawel.deposits.ui.activity.DepositListPeriodContainerActivity_;
import com.eldeza.pawel.deposits.ui.activity.DepositNewActivity_;
import com.eldeza.pawel.deposits.ui.activity.DepositShowActivity_;
import com.eldeza.pawel.deposits.ui.activity.MainActivity_;
import com.eldeza.pawel.deposits.ui.activity.SettingsActivity;
import com.eldeza.pawel.deposits.ui.dialog.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import Deposits.Deposit;

import static com.eldeza.pawel.deposits.AppDriver.date;
import static com.eldeza.pawel.deposits.AppDriver.daysFromToday;
import static com.eldeza.pawel.deposits.AppDriver.idle;
import static com.eldeza.pawel.deposits.AppDriver.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists, a month's list, statistics, settings, app password, session timeout, about. */
@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    /**
     * Put in place as the app password by the session test; the password test checks that what
     * settings store is not equal to it.
     */
    private static final String MD5_SECRET = "5eb65d433a752f20d1da4eb86c784c8a"; // md5("secret")

    /**
     * Seeds one closed deposit from 2020 and one open deposit around today, then checks which of
     * the six tabs lists each one and in what order.
     */
    @Test
    public void depositListTabsRowAndMenu() {
        Deposit closed = save("700.00", "3.00", "0", date(2020, 0, 1), date(2020, 6, 1), false, 0);
        Deposit open = save("1000.00", "4.00", "0", daysFromToday(-10), daysFromToday(20), true, 0);
        // Saving the closed deposit a second time is what gives it an update time, so tab 5 lists
        // it before the open deposit, which was never updated.
        DepositRepository.save(RuntimeEnvironment.getApplication(), closed); // an update sets updatedAt
        Activity main = AppDriver.launch();
        ViewPager pager = pager(AppDriver.clickDrawerRow(main, 2).getView());
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(open.getId()), ids(pager, 0));
        assertEquals(Arrays.asList(closed.getId()), ids(pager, 1));
        assertEquals(Arrays.asList(open.getId()), ids(pager, 2));
        assertEquals(Arrays.asList(closed.getId()), ids(pager, 3));
        // Compared as sets because the order on tab 4 is not part of what is checked.
        assertEquals(new HashSet<Long>(Arrays.asList(open.getId(), closed.getId())), new HashSet<Long>(ids(pager, 4)));
        assertEquals(Arrays.asList(closed.getId(), open.getId()), ids(pager, 5)); // never-updated last

        ((ListView) page(pager, 0).getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The -1 default makes the assert fail when the show screen is started without an "id"
        // extra.
        assertEquals((long) open.getId(), started(main, DepositShowActivity_.class).getLongExtra("id", -1));
        // The new-deposit item comes from the list screen's options menu, and started takes this
        // launch off the queue.
        shadowOf(main).clickMenuItem(R.id.menu_deposit_new);
        started(main, DepositNewActivity_.class);
    }

    /**
     * Clicking the summary's deposit-count row opens the period list for the month shown; that
     * list splits the month's deposits into an active tab and an inactive tab.
     */
    @Test
    public void monthListFromSummaryHasActiveAndInactiveTabs() {
        Deposit active = save("1000.00", "4.00", "0", date(2020, 2, 1), date(2020, 3, 1), true, 0);
        Deposit inactive = save("500.00", "4.00", "0", date(2020, 2, 10), date(2020, 3, 10), false, 0);
        // This deposit must not appear on either tab, because the checks for pages 0 and 1 each
        // expect a single id.
        save("800.00", "4.00", "0", date(2020, 4, 1), date(2020, 5, 1), true, 0); // May only
        Activity main = AppDriver.launch();
        // Pages run Mar..Jun 2020; today is outside them, so the first page (March 2020) shows.
        View summary = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        page(pager(summary), 0).getView().findViewById(R.id.row_number_of_deposits).performClick();
        Intent intent = started(main, DepositListPeriodContainerActivity_.class);
        assertEquals(2020, intent.getIntExtra("year", -1));
        // The month extra 2 follows the same zero-based months that date() takes, so it stands for
        // March, as date(2020, 2, 1) does.
        assertEquals(2, intent.getIntExtra("month", -1));

        // Building the activity from the captured intent hands the year and month extras to the
        // period screen.
        Activity month = AppDriver.start(intent);
        ViewPager pager = pager(month.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(active.getId()), ids(pager, 0));
        assertEquals(Arrays.asList(inactive.getId()), ids(pager, 1));
        assertNotNull(shadowOf(month).getOptionsMenu().findItem(R.id.menu_deposit_new));
        shadowOf(month).clickMenuItem(R.id.menu_deposit_new);
        started(month, DepositNewActivity_.class);
    }

    /**
     * Drawer row 5 is the amount statistics screen, which has one page per year that has deposits,
     * here only 2020.
     */
    @Test
    public void amountStatisticsShowYearChartTableAndEveryHelp() {
        save("1000.00", "4.00", "0", date(2020, 2, 15), date(2020, 5, 15), true, 0);
        save("500.00", "4.00", "0", date(2020, 4, 1), date(2020, 6, 1), true, 0);
        save("700.00", "4.00", "0", date(2020, 3, 1), date(2020, 4, 1), false, 0); // inactive
        Activity main = AppDriver.launch();
        ViewPager pager = pager(AppDriver.clickDrawerRow(main, 5).getView());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("2020", pager.getAdapter().getPageTitle(0).toString());
        View year = page(pager, 0).getView();
        // Mar-Apr 1000; May-Jun 1000 + 500 (15 Mar-15 Jun and 1 May-1 Jul); the inactive one counts nowhere.
        String[] expected = {"0.00", "0.00", "1,000.00", "1,000.00", "1,500.00", "1,500.00", "0.00", "0.00", "0.00", "0.00", "0.00", "0.00"};
        // The twelve month cells are found by their resource names data_0 to data_11. Each text
        // carries a grouping comma and the " USD" suffix.
        for (int i = 0; i < 12; i++) {
            int id = main.getResources().getIdentifier("data_" + i, "id", main.getPackageName());
            assertEquals("month " + i, expected[i] + " USD", ((TextView) year.findViewById(id)).getText().toString());
        }
        XYPlot plot = (XYPlot) year.findViewById(R.id.plot);
        assertEquals(1, plot.getSeriesSet().size());
        // Index 4 is the fifth point, May, because the months are counted from 0.
        assertEquals(1500.0, plot.getSeriesSet().iterator().next().getY(4).doubleValue(), 0.001); // May
        plot.calculateMinMaxVals(); // the axis ends at 1500 rounded up at its leading digit, in ten steps
        // The series maximum is 1500. Rounding up its leading digit 1 gives 2000, and 2000 / 10 =
        // 200 is the step.
        assertEquals(2000.0, plot.getCalculatedMaxY().doubleValue(), 0);
        assertEquals(200.0, plot.getRangeStepValue(), 0);

        // The help item of each of the six statistics screens (drawer rows 4-9) opens its own help.
        Set<String> helps = new HashSet<String>();
        // Rows 4 to 9 each replace the main frame's fragment, so the help item clicked next
        // belongs to that screen.
        for (int row = 4; row <= 9; row++) {
            AppDriver.clickDrawerRow(main, row);
            shadowOf(main).clickMenuItem(R.id.menu_help);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("row " + row, dialog instanceof HelpDialog && dialog.isShowing());
            String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString().trim();
            if (row == 5) {
                assertEquals("The sum of the deposit amounts in each month of the year, in USD.", text);
            }
            // The help texts must have their currency placeholder filled in and their HTML
            // rendered, not shown as raw tags.
            assertFalse(text, text.contains("__currency__") || text.contains("<p>"));
            helps.add(text);
            dialog.dismiss();
        }
        // The set drops duplicates, so six entries prove that all six screens showed six different
        // help texts.
        assertEquals(6, helps.size());
    }

    /**
     * With no deposits the largest value on every chart is 0, yet each range axis still runs to
     * 100 in steps of 10.
     */
    @Test
    public void statisticsChartsOfAYearWithoutDepositsRunToHundredInTenSteps() {
        Activity main = AppDriver.launch();
        for (int row = 4; row <= 9; row++) {
            XYPlot plot = (XYPlot) page(pager(AppDriver.clickDrawerRow(main, row).getView()), 0).getView().findViewById(R.id.plot);
            plot.calculateMinMaxVals();
            assertEquals("row " + row, 100.0, plot.getCalculatedMaxY().doubleValue(), 0);
            assertEquals("row " + row, 10.0, plot.getRangeStepValue(), 0);
        }
    }

    /**
     * Values set through the EditTextPreferences are persisted, and the new-deposit form then
     * shows them as its defaults. A language change restarts the main screen in that language.
     */
    @Test
    public void settingsShowPreferencesTaxRateCurrencyAndLanguageRestart() {
        Activity main = AppDriver.launch();
        PreferenceFragment settings = settings(main);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Six rows are expected in the preference list.
        assertEquals(6, list.getAdapter().getCount());

        ((EditTextPreference) settings.findPreference("defaultTaxRate")).setText("19");
        ((EditTextPreference) settings.findPreference("currency")).setText("EUR");
        // Reaches the new-deposit form the same way a user does, through the list screen's menu.
        AppDriver.clickDrawerRow(main, 2);
        shadowOf(main).clickMenuItem(R.id.menu_deposit_new);
        Activity form = AppDriver.start(started(main, DepositNewActivity_.class));
        assertEquals("19", ((EditText) form.findViewById(R.id.taxRate)).getText().toString());
        assertEquals("EUR", ((TextView) form.findViewById(R.id.currency)).getText().toString());

        ListPreference language = (ListPreference) settings.findPreference("language");
        assertEquals("[English, Polski]", Arrays.toString(language.getEntries()));
        assertEquals("en", language.getValue());
        // Choosing Polish changes the JVM default locale, so the finally block restores it and
        // later tests keep English.
        Locale before = Locale.getDefault();
        try {
            // The language row's dialog: picking "Polski" runs the change listener, then stores it.
            list.performItemClick(null, 0, 0);
            idle();
            // The second entry is "Polski". Idling afterwards lets the dialog's click reach the
            // preference before the assertions read it.
            shadowOf((AlertDialog) language.getDialog()).clickOnItem(1);
            idle();
            assertEquals("pl", prefs().getString("language", null));
            assertEquals("pl", Locale.getDefault().getLanguage());
            // After the change, the settings activity starts the main screen, which now shows its
            // title in Polish.
            Activity restarted = AppDriver.start(started(settings.getActivity(), MainActivity_.class));
            assertEquals("Podsumowanie", ((MainActivity_) restarted).getSupportActionBar().getTitle());
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * A mismatched pair keeps the dialog open with an error and stores nothing. A matching pair
     * closes it and stores a salted value that differs on each save. The authorization screen then
     * accepts only the exact password, and an empty pair stores an empty string.
     */
    @Test
    public void appPasswordDialogChecksStoresAndRemoves() {
        PreferenceFragment settings = settings(AppDriver.launch());
        // Counted in seconds, the same unit as last_action_at.
        long before = System.currentTimeMillis() / 1000;

        AlertDialog dialog = password(settings, "secret", "secreT");
        assertTrue(dialog.isShowing());
        assertEquals("The passwords are different", ((TextView) dialog.findViewById(R.id.passwordError)).getText().toString());
        assertNull(prefs().getString("appPassword", null));

        assertFalse(password(settings, "secret", "secret").isShowing());
        String stored = prefs().getString("appPassword", null);
        assertNotEquals(MD5_SECRET, stored);
        assertFalse(password(settings, "secret", "secret").isShowing());
        assertNotEquals(stored, prefs().getString("appPassword", null)); // a new salt each time
        // Once a password is stored, launching the app opens the authorization screen.
        Activity auth = AppDriver.launch();
        EditText entered = auth.findViewById(R.id.password);
        // Differs from the stored password only in letter case, which must still be rejected.
        entered.setText("Secret");
        auth.findViewById(R.id.buttonOk).performClick();
        assertEquals("Invalid password", entered.getError().toString());
        entered.setText("secret");
        auth.findViewById(R.id.buttonOk).performClick();
        started(auth, MainActivity_.class);
        long lastActionAt = settings.getActivity().getSharedPreferences("DepositsSession", 0).getLong("last_action_at", 0);
        // A successful login records the session's last action time, which must fall between the
        // start of the test and now.
        assertTrue(lastActionAt >= before && lastActionAt <= System.currentTimeMillis() / 1000);

        assertFalse(password(settings, "", "").isShowing());
        // The key stays present with an empty value rather than being removed.
        assertEquals("", prefs().getString("appPassword", null));
    }

    /**
     * After login, navigating within a live session starts nothing. Once last_action_at is pushed
     * back six minutes, the next drawer click starts authorization and resets the time to 0.
     */
    @Test
    public void sessionTimeoutLogsOutOnNextNavigation() {
        // Writing the stored value directly sets up the password "secret" without going through
        // the settings dialog.
        prefs().edit().putString("appPassword", MD5_SECRET).commit();
        Activity auth = AppDriver.launch();
        ((EditText) auth.findViewById(R.id.password)).setText("secret");
        auth.findViewById(R.id.buttonOk).performClick();
        // Opens the main activity that the authorization screen started.
        Activity main = AppDriver.follow(auth);
        SharedPreferences session = main.getSharedPreferences("DepositsSession", 0);

        AppDriver.clickDrawerRow(main, 2); // live session: no logout
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(session.getLong("last_action_at", 0) > 0);

        session.edit().putLong("last_action_at", System.currentTimeMillis() / 1000 - 6 * 60).commit();
        AppDriver.clickDrawerRow(main, 4);
        started(main, AuthorizationActivity_.class);
        assertEquals(0, session.getLong("last_action_at", 0));
    }

    /**
     * Rows 13 and 14 show the about and privacy texts, which are rendered from HTML and so must
     * not contain raw paragraph tags.
     */
    @Test
    public void aboutAndPrivacyPolicyShowHtmlTexts() {
        Activity main = AppDriver.launch();
        View about = AppDriver.clickDrawerRow(main, 13).getView();
        String text = ((TextView) about.findViewById(R.id.aboutContent)).getText().toString();
        assertTrue(text, text.contains("Keep track of your bank deposits") && !text.contains("<p>"));
        assertTrue(((TextView) about.findViewById(R.id.aboutContent3)).getText().toString().startsWith("Your data stays on this device"));
        text = ((TextView) AppDriver.clickDrawerRow(main, 14).getView().findViewById(R.id.privacyPolicyContent)).getText().toString();
        assertTrue(text, text.startsWith("The deposits you enter are kept in the database of the app on this device.") && !text.contains("<p>"));
    }

    /**
     * Row 11 starts SettingsActivity instead of swapping a fragment. Its preference fragment sits
     * in android.R.id.content and is found through the platform fragment manager, not the support
     * one.
     */
    private static PreferenceFragment settings(Activity main) {
        AppDriver.clickDrawerRow(main, 11);
        Activity settings = AppDriver.start(started(main, SettingsActivity.class));
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the "appPassword" row (4th: language, currency, defaultTaxRate, appPassword) and confirms. */
    private static AlertDialog password(PreferenceFragment settings, String password, String confirmation) {
        ((ListView) settings.getView().findViewById(android.R.id.list)).performItemClick(null, 3, 3);
        // Lets the preference show its dialog before getDialog reads it.
        idle();
        AlertDialog dialog = (AlertDialog) ((android.preference.DialogPreference) settings.findPreference("appPassword")).getDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.passwordConfirmation)).setText(confirmation);
        // When the passwords do not match, the dialog stays showing, which is why callers check
        // isShowing on the returned dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call checks the
     * next launch. The call fails when nothing was started or when a different class was started.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ViewPager pager(View root) {
        return (ViewPager) root.findViewById(R.id.containerPager);
    }

    /**
     * Selecting the page and idling makes the adapter create that page's fragment and its view
     * before instantiateItem returns the fragment for the position.
     */
    private static Fragment page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Returns the ids in the adapter's order, so callers compare lists when the order matters and
     * sets when it does not.
     */
    private static List<Long> ids(ViewPager pager, int position) {
        ListView list = (ListView) page(pager, position).getView().findViewById(R.id.list);
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Deposit) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
