/*
 * Checks the data layer under Robolectric against the application's own database. Each test saves
 * deposits through AppDriver.save, which runs DepositRepository.save. It then reads back the
 * figures that save worked out, the rows it wrote, or the statistics caches. db and count query
 * the same DaoSession the app uses, and assertFigures compares a year's twelve monthly values. The
 * upgrade test replaces the database file with a hand-built version-1 file before opening it.
 */
package com.eldeza.pawel.deposits;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.pawel.deposits.backend.CustomDaoMaster;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.statistics.AmountStatisticsCache;
import com.eldeza.pawel.deposits.statistics.AverageDepositStatisticsCache;
import com.eldeza.pawel.deposits.statistics.InterestPayableStatisticsCache;
import com.eldeza.pawel.deposits.statistics.InterestRateStatisticsCache;
import com.eldeza.pawel.deposits.statistics.QuantityStatisticsCache;
import com.eldeza.pawel.deposits.statistics.TotalInterestPayableStatisticsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import Deposits.DaoMaster;
import Deposits.Deposit;
import Deposits.DepositMonth;
import Deposits.DepositMonthDao;
import Deposits.MonthsDao;

import static com.eldeza.pawel.deposits.AppDriver.date;
import static com.eldeza.pawel.deposits.AppDriver.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The data layer: deposit arithmetic, delete, statistics and the database itself. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /** A plain deposit gets one row per touched month and its own interest and tax as totals. */
    @Test
    public void plainDepositMakesMonthRowsAndTotals() {
        // 15 Jan - 10 Mar 2021: 17 + 28 + 9 = 54 days; 1000 x 5% x 54 / 365 = 7.40, 19% tax 1.41.
        Deposit deposit = save("1000.00", "5.00", "19.00", date(2021, 0, 15), date(2021, 2, 10), true, 0);
        // Profit is interest less tax: 7.40 - 1.41 = 5.99.
        assertEquals("5.99", deposit.getTotalProfit());
        assertEquals("1.41", deposit.getTotalTax());

        List<DepositMonth> months = deposit.getDepositMonths();
        assertEquals(3, months.size());
        // Each row is {month number, month's interest after tax, running total}. January's 17 days
        // give 1000 x 5% x 17 / 365 = 2.33, less 19% = 1.89. Each month is rounded on its own, so
        // the running total ends at 6.00 while the deposit's profit is 5.99.
        String[][] expected = {{"1", "1.89", "1.89"}, {"2", "3.11", "5.00"}, {"3", "1.00", "6.00"}};
        for (int i = 0; i < 3; i++) {
            DepositMonth month = months.get(i);
            assertEquals(2021, (int) month.getPeriodYear());
            // Month rows count from 1, while date() takes a zero-based month.
            assertEquals(expected[i][0], String.valueOf(month.getPeriodMonth()));
            assertEquals("1000.00", month.getAmount());
            assertEquals(expected[i][1], month.getInterestPayable());
            assertEquals(expected[i][2], month.getTotalInterestPayable());
        }

        // A period ending on the 1st of a month makes no row for that month.
        assertEquals(2, save("1000.00", "5.00", "19.00", date(2021, 0, 15), date(2021, 2, 1), true, 0).getDepositMonths().size());
    }

    /** Quarterly compounding over a year makes four children, each on the amount grown by the earlier profit. */
    @Test
    public void compoundingDepositMakesGrowingChildren() {
        Deposit parent = save("1000.00", "4.00", "19.00", date(2021, 0, 1), date(2022, 0, 1), true, 2);

        List<Deposit> children = parent.getChildDeposits();
        // Each child starts on the amount before it plus the previous child's profit: 1000.00 +
        // 7.99 = 1007.99, + 8.14 = 1016.13, + 8.29 = 1024.42. The first quarter's 90 days give
        // 1000 x 4% x 90 / 365 = 9.86, less 1.87 tax, leaving 7.99.
        String[] amounts = {"1000.00", "1007.99", "1016.13", "1024.42"};
        assertEquals(4, children.size());
        for (int i = 0; i < 4; i++) {
            Deposit child = children.get(i);
            assertEquals(amounts[i], child.getAmount());
            assertEquals(parent.getId(), child.getParentId());
            // Children do not compound further.
            assertEquals(0, child.getCompound());
            // Child i starts on the 1st of month 3i: January, April, July and October.
            assertEquals(date(2021, 3 * i, 1), child.getPeriodFrom());
            assertEquals(3, child.getDepositMonths().size());
        }
        assertEquals(date(2022, 0, 1), children.get(3).getPeriodTo());
        // Profits 7.99 + 8.14 + 8.29 + 8.37, taxes 1.87 + 1.91 + 1.95 + 1.96.
        assertEquals("32.79", parent.getTotalProfit());
        assertEquals("7.69", parent.getTotalTax());
        // Month rows belong only to the children; the parent keeps none of its own.
        assertEquals(0, parent.getDepositMonths().size());
    }

    /** Deleting a compounding deposit removes it, its children and all their month rows, and nothing else. */
    @Test
    public void deleteRemovesChildrenAndMonths() {
        Deposit kept = save("500.00", "3.00", "19.00", date(2021, 0, 1), date(2021, 2, 1), true, 0);
        Deposit gone = save("1000.00", "4.00", "19.00", date(2021, 0, 1), date(2021, 6, 1), true, 2);
        // Four rows: kept, gone, and gone's two quarterly children covering January to July.
        assertEquals(4, count("SELECT COUNT(*) FROM DEPOSIT"));
        // Eight rows: two for kept (January and February; no March row, since its period ends on 1
        // March) plus three for each child.
        assertEquals(8, count("SELECT COUNT(*) FROM DEPOSIT_MONTH"));

        DepositRepository.delete(RuntimeEnvironment.getApplication(), gone.getId());

        assertEquals(1, count("SELECT COUNT(*) FROM DEPOSIT"));
        // Only kept's two month rows are left.
        assertEquals(2, count("SELECT COUNT(*) FROM DEPOSIT_MONTH"));
        assertEquals(2, count("SELECT COUNT(*) FROM DEPOSIT_MONTH WHERE DEPOSIT_ID = " + kept.getId()));
    }

    /** The six statistics, read through their caches as the screens read them. */
    @Test
    public void statisticsGiveMonthlyFigures() {
        save("1000.00", "6.00", "0.00", date(2021, 1, 1), date(2021, 3, 1), true, 0);  // Feb 4.60, Mar 5.10
        save("3000.00", "2.00", "0.00", date(2021, 2, 1), date(2021, 4, 1), true, 0);  // Mar 5.10, Apr 4.93
        save("5000.00", "9.00", "0.00", date(2021, 2, 1), date(2021, 5, 1), false, 0); // inactive: left out

        // Index 0 is January, so the figures start in February. Quantity counts active deposits
        // with a row in the month: A in February, A and B in March, B in April.
        assertFigures(new double[]{0, 1, 2, 1, 0}, 0,
                QuantityStatisticsCache.getInstance().getForYear(2021).getData());
        assertFigures(new double[]{0, 1000, 4000, 3000, 0}, 0,
                AmountStatisticsCache.getInstance().getForYear(2021).getData());
        // March adds A's 5.10 and B's 5.10 to give 10.20. B's April is 3000 x 2% x 30 / 365 =
        // 4.93.
        assertFigures(new double[]{0, 4.60, 10.20, 4.93, 0}, 0,
                InterestPayableStatisticsCache.getInstance().getForYear(2021).getData());
        // Running totals per deposit (A 4.60, 9.70; B 5.10, 10.03), carried to the year's end.
        assertFigures(new double[]{0, 4.60, 14.80, 19.73, 19.73}, 19.73,
                TotalInterestPayableStatisticsCache.getInstance().getForYear(2021).getData());
        // Amount / (months since the first deposit's month + 1): 1000 / 1, 4000 / 2, 3000 / 3.
        assertFigures(new double[]{0, 1000, 2000, 1000, 0}, 0,
                AverageDepositStatisticsCache.getInstance().getForYear(2021).getData());
        // Weighted by amount: March (1000 x 6 + 3000 x 2) / 4000.
        assertFigures(new double[]{0, 6, 3, 2, 0}, 0,
                InterestRateStatisticsCache.getInstance().getForYear(2021).getData());
    }

    /** A new database holds the twelve months with their day counts. */
    @Test
    public void newDatabaseHoldsTwelveMonths() {
        // Ordered by _id, the DAYS column runs from January to December, with February holding 28.
        assertEquals("31,28,31,30,31,30,31,31,30,31,30,31",
                DatabaseUtils.stringForQuery(db(), "SELECT GROUP_CONCAT(DAYS) FROM (SELECT DAYS FROM MONTHS ORDER BY _id)", null));
    }

    /** A version-1 database is upgraded in place: rows kept, totals worked out. */
    @Test
    public void versionOneDatabaseIsUpgraded() {
        DepositsApplication app = (DepositsApplication) RuntimeEnvironment.getApplication();
        // The open database is closed before its file is deleted, so the version-1 file is built
        // fresh under the same name.
        db().close();
        app.deleteDatabase("deposits-db");

        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("deposits-db"), null);
        // The version-1 DEPOSIT table has no columns for parent, compound or totals; the asserts
        // below show the upgrade supplies them.
        v1.execSQL("CREATE TABLE 'DEPOSIT' ('_id' INTEGER PRIMARY KEY, 'AMOUNT' TEXT NOT NULL, 'INTEREST_RATE' TEXT NOT NULL, "
                + "'TAX_RATE' TEXT NOT NULL, 'PERIOD_FROM' INTEGER NOT NULL, 'PERIOD_TO' INTEGER NOT NULL, 'STATUS' INTEGER NOT NULL, "
                + "'DESCRIPTION' TEXT NOT NULL, 'CREATED_AT' INTEGER NOT NULL, 'UPDATED_AT' INTEGER)");
        // These two tables are created from the current DAO definitions.
        MonthsDao.createTable(v1, false);
        DepositMonthDao.createTable(v1, false);
        // 1 - 31 Jan 2021: 30 days, 1000 x 5% -> interest 4.11, 19% tax 0.78.
        v1.execSQL("INSERT INTO DEPOSIT VALUES (7, '1000.00', '5.00', '19.00', " + date(2021, 0, 1).getTime() + ", "
                + date(2021, 0, 31).getTime() + ", 1, 'old', 0, NULL)");
        v1.execSQL("INSERT INTO DEPOSIT_MONTH (DEPOSIT_ID, PERIOD_YEAR, PERIOD_MONTH, AMOUNT) VALUES (7, 2021, 1, '1000.00')");
        // Version 1 is what makes the helper run its upgrade when the file is opened below.
        v1.setVersion(1);
        v1.close();

        SQLiteDatabase db = new CustomDaoMaster.CustomOpenHelper(app, "deposits-db", null).getWritableDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        List<Deposit> deposits = new CustomDaoMaster(db).newSession().getDepositDao().loadAll();
        assertEquals(1, deposits.size());
        Deposit deposit = deposits.get(0);
        assertEquals("1000.00", deposit.getAmount());
        assertEquals("old", deposit.getDescription());
        assertNull(deposit.getParentId());
        assertEquals(0, deposit.getCompound());
        assertEquals("0.78", deposit.getTotalTax());
        // 4.11 - 0.78 = 3.33.
        assertEquals("3.33", deposit.getTotalProfit());
        // The upgrade keeps the one existing month row and adds none.
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM DEPOSIT_MONTH WHERE DEPOSIT_ID = 7", null));
    }

    private static SQLiteDatabase db() {
        return DepositsApplication.getInstance().getDaoSession().getDatabase();
    }

    private static long count(String sql) {
        return DatabaseUtils.longForQuery(db(), sql, null);
    }

    /** Checks the first months against expected and the rest against the given value. */
    private static void assertFigures(double[] expected, double rest, BigDecimal[] data) {
        assertEquals(12, data.length);
        for (int i = 0; i < 12; i++) {
            // Months past the end of the expected array are compared with rest, each within 0.001.
            assertEquals("month " + (i + 1), i < expected.length ? expected[i] : rest, data[i].doubleValue(), 0.001);
        }
    }
}
