/*
 * Runs the app's screens under Robolectric the way a person would. Each test starts at the
 * launcher or at a given activity through AppDriver, types into views, and taps buttons, drawer
 * rows and menu items. It then follows the activities that were started and checks on-screen text,
 * field errors, toasts and the repository contents. Deposits are dated relative to today wherever
 * a screen shows the current month. The private helpers find the main screen's content fragment
 * and the current month's page, and read text, colour and dates as the screens format them.
 */
package com.eldeza.pawel.deposits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldeza.pawel.deposits.backend.repository.DepositMonthRepository;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.session.SessionManager;
import com.eldeza.pawel.deposits.ui.activity.AuthorizationActivity_;
import com.eldeza.pawel.deposits.ui.activity.DepositNewActivity_;
import com.eldeza.pawel.deposits.ui.activity.DepositShowActivity_;
import com.eldeza.pawel.deposits.ui.activity.MainActivity_;
import com.eldeza.pawel.deposits.ui.activity.SettingsActivity;
import com.eldeza.pawel.deposits.ui.fragment.BackupFragment_;
import com.eldeza.pawel.deposits.ui.fragment.DepositListContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.DepositListFragment_;
import com.eldeza.pawel.deposits.ui.fragment.MonthSummaryFragment_;
import com.eldeza.pawel.deposits.ui.fragment.QuantityStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import Deposits.Deposit;
import Deposits.DepositMonth;

import static com.eldeza.pawel.deposits.AppDriver.daysFromToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The password gate, main screen, month summary and a deposit's form, detail and delete, driven
 * from the launcher through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositScreensTest {

    /**
     * Error text that both the password field and the deposit form show for an empty required
     * field.
     */
    private static final String REQUIRED = "This field is required";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordGate() {
        // With no password stored, the launcher leads straight to the main screen.
        assertEquals(MainActivity_.class, AppDriver.launch().getClass());

        // Once a password is stored under appPassword, the same launch stops at the password
        // screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit() // md5("secret")
                .putString("appPassword", "5eb65d433a752f20d1da4eb86c784c8a").commit();
        Activity auth = AppDriver.launch();
        assertEquals(AuthorizationActivity_.class, auth.getClass());
        EditText password = auth.findViewById(R.id.password);
        View ok = auth.findViewById(R.id.buttonOk);
        ok.performClick();
        assertEquals(REQUIRED, password.getError().toString());
        // This input differs only in case from the accepted password, and it is rejected.
        password.setText("Secret");
        ok.performClick();
        assertEquals("Invalid password", password.getError().toString());
        // A rejected password starts no activity and records no session time, so the user stays
        // logged out.
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertEquals(0, new SessionManager(app).getLastActionAt());

        password.setText("secret");
        ok.performClick();
        // A correct password records the time of the last action, which is what the main screen's
        // session check reads.
        assertTrue(new SessionManager(app).getLastActionAt() > 0);
        // The password screen closes itself after a successful login.
        assertTrue(auth.isFinishing());
        // logged in, so the main screen's session check does not send it back to the password
        assertEquals(MainActivity_.class, AppDriver.follow(auth).getClass());
    }

    @Test
    public void drawerAndSettingsMenu() {
        MainActivity_ main = (MainActivity_) AppDriver.launch();
        // Positions are indexes into the drawer's rows: 4 opens quantity statistics and 12 opens
        // backup, and each also sets the action bar title.
        AppDriver.clickDrawerRow(main, 4);
        assertTrue(content(main) instanceof QuantityStatisticsContainerFragment_);
        assertEquals("Quantity", main.getSupportActionBar().getTitle());
        AppDriver.clickDrawerRow(main, 12);
        assertTrue(content(main) instanceof BackupFragment_);
        assertEquals("Backup", main.getSupportActionBar().getTitle());

        // Row 11 starts SettingsActivity instead of swapping the content, so the backup fragment
        // stays in place.
        AppDriver.clickDrawerRow(main, 11);
        assertEquals(SettingsActivity.class, AppDriver.follow(main).getClass());
        assertTrue(content(main) instanceof BackupFragment_);
        // The settings menu item opens the same activity.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class, AppDriver.follow(main).getClass());
    }

    @Test
    public void monthSummary() {
        // The first deposit began before this month and still runs, the second starts today, and
        // the third is inactive. So this month shows two active deposits where last month had one,
        // which gives +1.
        AppDriver.save("1000.00", "5.00", "19.00", daysFromToday(-100), daysFromToday(265), true, 0);
        AppDriver.save("500.00", "2.00", "19.00", daysFromToday(0), daysFromToday(30), true, 0);
        AppDriver.save("300.00", "3.00", "19.00", daysFromToday(-100), daysFromToday(265), false, 0);

        Activity main = AppDriver.launch();
        View page = currentMonthPage(main);
        assertEquals("2", text(page, R.id.numberOfDepositsActive));
        assertEquals("+1", text(page, R.id.numberOfDepositsActiveChange));
        assertEquals(0xFF2E7D32, color(page, R.id.numberOfDepositsActiveChange)); // text_positive
        assertEquals("1", text(page, R.id.numberOfDepositsInactive));
        assertEquals("0", text(page, R.id.numberOfDepositsInactiveChange));
        assertEquals(0xFFC62828, color(page, R.id.numberOfDepositsInactiveChange)); // text_negative
        // Only active deposits count, 1000 + 500, with the inactive 300 left out. The +500 is the
        // deposit that starts today.
        assertEquals("1,500.00 USD", text(page, R.id.amount));
        assertEquals("+500.00 USD", text(page, R.id.amountChange));
        assertEquals("4.00%", text(page, R.id.interestRate)); // (1000 x 5 + 500 x 2) / 1500
        // Last month only the 5% deposit ran, so the change is 4.00 - 5.00 = -1.00.
        assertEquals("-1.00%", text(page, R.id.interestRateChange));

        // The page's new-deposit button starts the form.
        page.findViewById(R.id.button_deposit_new).performClick();
        assertEquals(DepositNewActivity_.class, AppDriver.follow(main).getClass());
    }

    @Test
    public void newDepositForm() {
        Activity main = AppDriver.launch();
        currentMonthPage(main).findViewById(R.id.button_deposit_new).performClick();
        Activity form = AppDriver.follow(main);
        View done = form.findViewById(R.id.action_done);
        EditText amount = form.findViewById(R.id.amount);
        EditText rate = form.findViewById(R.id.interestRate);
        EditText periodTo = form.findViewById(R.id.periodTo);
        ((EditText) form.findViewById(R.id.taxRate)).setText("19");
        rate.setText("5");

        // With the amount left empty, done reports the required error on that field.
        done.performClick();
        assertEquals(REQUIRED, amount.getError().toString());
        amount.setText("10.123");
        done.performClick();
        assertEquals("Enter an amount with at most 2 decimal places", amount.getError().toString());
        amount.setText("1000");
        // The rate message echoes the rejected input.
        rate.setText("-5");
        done.performClick();
        assertEquals("-5 is not a number with at most 2 decimal places", rate.getError().toString());
        rate.setText("5");
        ((EditText) form.findViewById(R.id.periodFrom)).setText(date(daysFromToday(0)));
        // Start and end are both today, and an end date not after the start is refused.
        periodTo.setText(date(daysFromToday(0)));
        done.performClick();
        assertEquals("The end date must be after the start date", periodTo.getError().toString());
        // No invalid submit saves anything or closes the form.
        assertTrue(DepositRepository.getAll(app).isEmpty());
        assertFalse(form.isFinishing());

        // A 365-day period from today passes every check.
        periodTo.setText(date(daysFromToday(365)));
        done.performClick();
        List<Deposit> all = DepositRepository.getAll(app);
        assertEquals(1, all.size());
        // The amount is stored as typed, with no decimals added.
        assertEquals("1000", all.get(0).getAmount());
        // interest 1000 x 5% x 365/365 = 50.00, tax 19% of it 9.50
        assertEquals("40.50", all.get(0).getTotalProfit());
        assertEquals("9.50", all.get(0).getTotalTax());
        // A valid save shows a toast and closes the form.
        assertEquals("Deposit saved", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void detailFromList() {
        Deposit deposit = AppDriver.save("1000.00", "5.00", "19.00", daysFromToday(-100), daysFromToday(265), true, 0);
        MainActivity_ main = (MainActivity_) AppDriver.launch();
        AppDriver.clickDrawerRow(main, 2);
        assertTrue(content(main) instanceof DepositListContainerFragment_);
        ListView list = null;
        for (Fragment f : content(main).getChildFragmentManager().getFragments()) {
            if (f instanceof DepositListFragment_ && f.getArguments().getInt("list_type") == 0) {
                list = f.getView().findViewById(R.id.list); // the "open" tab
            }
        }
        // The third argument is the row id, given here as the deposit's id.
        list.performItemClick(list.getChildAt(0), 0, deposit.getId());
        Activity detail = AppDriver.follow(main);
        assertEquals(DepositShowActivity_.class, detail.getClass());

        assertEquals("1,000.00 USD", text(detail, R.id.amount));
        assertEquals("5.00%", text(detail, R.id.interestRate));
        assertEquals("19.00%", text(detail, R.id.taxRate));
        assertEquals(date(daysFromToday(-100)), text(detail, R.id.periodFrom));
        assertEquals(date(daysFromToday(265)), text(detail, R.id.periodTo));
        assertEquals("Active", text(detail, R.id.status));
        // Compound 0 reads "None", and an empty description reads "No description".
        assertEquals("None", text(detail, R.id.compound));
        assertEquals("No description", text(detail, R.id.description));
        // 365 days: interest 50.00, tax 9.50, payable 40.50; 40.50 x 36500 / (1000 x 365) = 4.05
        assertEquals("50.00 USD", text(detail, R.id.interestEarned));
        assertEquals("9.50 USD", text(detail, R.id.tax));
        assertEquals("40.50 USD", text(detail, R.id.interestPayable));
        // Amount payable is the amount plus payable interest: 1000 + 40.50.
        assertEquals("1,040.50 USD", text(detail, R.id.amountPayable));
        assertEquals("4.05%", text(detail, R.id.effectiveInterestRate));
    }

    @Test
    public void editFromDetail() {
        Deposit deposit = AppDriver.save("1000.00", "5.00", "19.00", daysFromToday(-100), daysFromToday(265), true, 0);
        Activity detail = showDetail(deposit.getId());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_edit));
        Activity form = AppDriver.follow(detail);
        assertEquals(DepositNewActivity_.class, form.getClass());
        // The form opens filled with the stored values.
        assertEquals("1000.00", text(form, R.id.amount));
        assertEquals(date(daysFromToday(265)), text(form, R.id.periodTo));

        ((EditText) form.findViewById(R.id.amount)).setText("2000");
        form.findViewById(R.id.action_done).performClick();
        assertTrue(form.isFinishing());
        List<Deposit> all = DepositRepository.getAll(app);
        assertEquals(1, all.size());
        // The id is unchanged and there is still one row, so editing updates the deposit in place.
        assertEquals(deposit.getId(), all.get(0).getId());
        assertEquals("2000", all.get(0).getAmount());
        assertEquals("81.00", all.get(0).getTotalProfit()); // interest 100.00 - tax 19.00

        // Resuming the detail screen makes it show the edited figures.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail); // back on the detail
        assertEquals("2,000.00 USD", text(detail, R.id.amount));
        assertEquals("81.00 USD", text(detail, R.id.interestPayable));
    }

    @Test
    public void deleteFromDetail() {
        // other lies in 2020. deposit compounds quarterly from January to July 2021, so it gets
        // two children.
        Deposit other = AppDriver.save("500.00", "2.00", "19.00", AppDriver.date(2020, 0, 1), AppDriver.date(2020, 2, 1), true, 0);
        Deposit deposit = AppDriver.save("1000.00", "5.00", "19.00", AppDriver.date(2021, 0, 1), AppDriver.date(2021, 6, 1), true, 2);
        Activity detail = showDetail(deposit.getId());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_delete));
        // nothing goes before the confirmation: other, the parent and its two quarterly children
        assertEquals(4, DepositRepository.getAll(app).size());
        // Confirming the dialog starts the delete, and idle lets queued main-thread work finish
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        assertTrue(detail.isFinishing());
        List<Deposit> all = DepositRepository.getAll(app);
        assertEquals(1, all.size());
        // Only other is left.
        assertEquals(other.getId(), all.get(0).getId());
        // only the other deposit's months (Jan, Feb 2020) stay; the children's six must go too
        List<DepositMonth> months = DepositMonthRepository.getAll(app);
        assertEquals(2, months.size());
        for (DepositMonth month : months) {
            assertEquals(other.getId(), (Long) month.getDepositId());
        }
    }

    private Activity showDetail(long id) { // as the deposit list starts it
        return AppDriver.start(new Intent(app, DepositShowActivity_.class).putExtra("id", id));
    }

    private static Fragment content(Activity main) {
        return ((MainActivity_) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Matches the page whose year and zero-based month arguments equal today's Calendar fields,
     * and fails the test if no such page is attached.
     */
    private static View currentMonthPage(Activity main) {
        Calendar now = Calendar.getInstance();
        for (Fragment f : content(main).getChildFragmentManager().getFragments()) {
            if (f instanceof MonthSummaryFragment_ && f.getArguments().getInt("year") == now.get(Calendar.YEAR)
                    && f.getArguments().getInt("month") == now.get(Calendar.MONTH)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for the current month");
    }

    /**
     * Searches the activity's whole window, starting from its decor view.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Uses the app's own medium date format, so the expected text matches the screens in any
     * locale.
     */
    private static String date(Date date) {
        return LocaleUtils.getInstance().formatDateMedium(date);
    }
}
