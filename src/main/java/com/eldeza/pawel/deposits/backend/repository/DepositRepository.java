/*
 * Stores and queries deposits through the greenDAO session held by the application object. Saving
 * runs in one SQLite transaction. The deposit row is written and its month rows are rebuilt. Its
 * child deposits, one per compounding period, are then regenerated, and their interest and tax
 * totals are written back onto the parent. Deleting removes month rows and children along with the
 * deposit. The query methods build date windows with Calendar in the default time zone, and most
 * of them keep to top-level deposits, whose parent id is null.
 */
package com.eldeza.pawel.deposits.backend.repository;

import Deposits.Deposit;
import Deposits.DepositDao;
import Deposits.DepositMonth;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.pawel.deposits.DepositsApplication;
import com.eldeza.pawel.deposits.statistics.StatisticsCacheManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods; each one takes a Context solely to reach the DAO.
 */
public class DepositRepository {

    /**
     * Insert or update given deposit.
     *
     * @param context
     * @param deposit
     */
    public static void save(Context context, Deposit deposit) {
        // The transaction is opened on the DAO's own database, so it covers every write made by
        // insertOrUpdate and supplementChildDeposits. If either throws, endTransaction runs
        // without setTransactionSuccessful and all those writes roll back.
        SQLiteDatabase db = DepositRepository.getDao(context).getDatabase();

        db.beginTransaction();
        try {
            DepositRepository.insertOrUpdate(context, deposit);
            // Runs after the parent row is written, because each child copies the parent's id as
            // its parent id.
            supplementChildDeposits(context, deposit);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rebuilds the children that split a compounding deposit's period into steps. Each child's
     * amount is the principal plus the interest earned by the earlier children, so interest
     * compounds. The parent's total profit and tax come from the sum over the children, or from
     * the deposit itself when there is no compounding.
     */
    protected static void supplementChildDeposits(Context context, Deposit deposit) {
        List<Deposit> childDeposits = deposit.getChildDeposits();
        // Old children go first, so a changed period or compounding setting leaves no stale rows
        // behind.
        DepositRepository.delete(context, childDeposits);

        if (deposit.getCompound() > 0) {
            // Compound 1 gives monthly steps and 2 gives quarterly steps; any other positive value
            // falls back to yearly steps.
            int compoundMonthDiff = 12;
            switch (deposit.getCompound()) {
                case 2:
                    compoundMonthDiff = 3;
                    break;
                case 1:
                    compoundMonthDiff = 1;
                    break;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(deposit.getPeriodFrom());

            BigDecimal totalProfit = new BigDecimal("0.00");
            BigDecimal totalTax = new BigDecimal("0.00");

            // A do-while always makes at least one child, so a period shorter than one step still
            // gets a single child ending at periodTo.
            do {
                Deposit childDeposit = new Deposit(deposit);

                // Example: with a principal of 1000, if the first child earns 10, the second
                // child's amount is 1010.
                childDeposit.setAmount(deposit.getAmountBigDecimal().add(totalProfit));
                childDeposit.setParentId(deposit.getId());
                // Compound 0 makes supplementDepositMonths build month rows for the child. The
                // parent itself gets none.
                childDeposit.setCompound(0);

                childDeposit.setPeriodFrom(cal.getTime());

                // Calendar.add clamps the day to the target month's length, and the clamped day
                // carries forward. For example, Jan 31 plus one month gives Feb 28 in a non-leap
                // year, and the next step gives Mar 28.
                cal.add(Calendar.MONTH, compoundMonthDiff);
                int initialDay = cal.get(Calendar.DAY_OF_MONTH);
                int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                if (initialDay > maxDay) {
                    cal.set(Calendar.DAY_OF_MONTH, maxDay);
                } else {
                    cal.set(Calendar.DAY_OF_MONTH, initialDay);
                }

                // The last child is cut at the parent's end date. Example: Jan 15 to Aug 1 with
                // quarterly steps gives Jan 15–Apr 15, Apr 15–Jul 15 and Jul 15–Aug 1.
                if (cal.getTime().compareTo(deposit.getPeriodTo()) <= 0) {
                    childDeposit.setPeriodTo(cal.getTime());
                } else {
                    childDeposit.setPeriodTo(deposit.getPeriodTo());
                }

                // The child's computed interest is added to the running total before the next
                // child is built, which raises the next child's amount.
                totalProfit = totalProfit.add(childDeposit.getInterestPayableBigDecimal());
                totalTax = totalTax.add(childDeposit.getTaxBigDecimal());

                DepositRepository.insertOrUpdate(context, childDeposit);

                // go to next
            } while (cal.getTime().compareTo(deposit.getPeriodTo()) < 0);

            deposit.setTotalProfit(totalProfit);
            deposit.setTotalTax(totalTax);
        } else {
            // Without compounding, the totals are simply the deposit's own interest and tax.
            deposit.setTotalProfit(deposit.getInterestPayableBigDecimal());
            deposit.setTotalTax(deposit.getTaxBigDecimal());
        }

        // A second write stores the totals computed above. Calling the DAO directly leaves the
        // timestamps set by insertOrUpdate unchanged.
        getDao(context).insertOrReplace(deposit);
        // Clears the cached child list, so the next getChildDeposits call loads the new rows.
        deposit.resetChildDeposits();
    }

    /**
     * Inserts or updates given deposit, but doesn't do it in transaction
     * so transaction have to be started before and ended later.
     *
     * @param context
     * @param deposit
     */
    protected static void insertOrUpdate(Context context, Deposit deposit) {
        // A null id marks a new row, which gets only createdAt. An existing row gets updatedAt, so
        // a deposit that was never re-saved keeps a null updatedAt.
        if (deposit.getId() == null) {
            deposit.setCreatedAt(Calendar.getInstance().getTime());
        } else {
            deposit.setUpdatedAt(Calendar.getInstance().getTime());
        }

        getDao(context).insertOrReplace(deposit);
        // Month rows are rebuilt after every write, whether the row is a parent or a child.
        supplementDepositMonths(context, deposit);
    }

    /**
     * Recalculates and persists DepositMonth objects associated with given deposit.
     *
     * @param context
     * @param deposit
     */
    protected static void supplementDepositMonths(Context context, Deposit deposit) {
        // The running total is kept as BigDecimal with two decimals, so no binary rounding builds
        // up across months.
        BigDecimal totalInterestPayable = new BigDecimal("0.00");
        List<DepositMonth> allDepositMonths = deposit.getDepositMonths();

        // Existing month rows are removed first, so the rows written below replace them instead of
        // adding to them.
        DepositMonthRepository.delete(context, allDepositMonths);

        // Only non-compounding deposits get month rows. A compounding parent loses its rows above,
        // and its compound-0 children get rows instead.
        if (deposit.getCompound() == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(deposit.getPeriodFrom());
            // Starting on the first of the month makes each row one calendar month. Example: Mar
            // 20 to Jun 10 gives rows for Mar, Apr, May and Jun, since Jun 1 is before Jun 10.
            cal.set(Calendar.DAY_OF_MONTH, 1);

            do {
                DepositMonth depositMonth = new DepositMonth();

                depositMonth.setDepositId(deposit.getId());
                depositMonth.setPeriod(cal.getTime());
                depositMonth.setPeriodYear(cal.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so 1–12 is stored here, while the two getters
                // below receive the zero-based month.
                depositMonth.setPeriodMonth(cal.get(Calendar.MONTH) + 1);
                depositMonth.setAmount(deposit.getAmountBigDecimal(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)).toString());
                depositMonth.setInterestPayable(deposit.getInterestPayableBigDecimal(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)).toString());

                // The total is re-read from the stored string, so each row's running total matches
                // the per-month values as stored.
                totalInterestPayable = totalInterestPayable.add(new BigDecimal(depositMonth.getInterestPayable()));
                depositMonth.setTotalInterestPayable(totalInterestPayable.toString());

                DepositMonthRepository.insertOrUpdate(context, depositMonth);

                cal.add(Calendar.MONTH, 1);
            } while (cal.getTime().compareTo(deposit.getPeriodTo()) < 0);
        }

        deposit.resetDepositMonths();
        // The cached statistics are cleared after every rebuild, since they depend on month rows.
        StatisticsCacheManager.resetCache();
    }

    public static void deleteAll(Context context) {
        // Removes every deposit, children included, and then every month row.
        DepositRepository.getDao(context).deleteAll();
        DepositMonthRepository.deleteAll(context);
        StatisticsCacheManager.resetCache();
    }

    /**
     * Deletes deposit by id.
     *
     * @param context
     * @param id
     */
    public static void delete(Context context, long id) {
        // For an id with no row, load gives null, and the next line then throws
        // NullPointerException.
        Deposit deposit = DepositRepository.findById(context, id);

        List<DepositMonth> allDepositMonths = deposit.getDepositMonths();
        DepositMonthRepository.delete(context, allDepositMonths);

        List<Deposit> childDeposits = deposit.getChildDeposits();
        // The list delete below also removes the children's own month rows.
        DepositRepository.delete(context, childDeposits);

        getDao(context).delete(deposit);
        StatisticsCacheManager.resetCache();
    }

    /**
     * Deletes all deposits provided in input list.
     *
     * @param context
     * @param deposits
     */
    public static void delete(Context context, List<Deposit> deposits) {
        // Month rows are removed for each deposit in the list, and then all the deposits are
        // deleted in one transaction. This method does not reset the statistics cache itself.
        for (Deposit deposit : deposits) {
            DepositMonthRepository.delete(context, deposit.getDepositMonths());
        }
        DepositRepository.getDao(context).deleteInTx(deposits);
    }

    public static Deposit findById(Context context, long id) {
        return DepositRepository.getDao(context).load(id);
    }

    public static List<Deposit> getAll(Context context) {
        return DepositRepository.getDao(context).loadAll();
    }

    /**
     * Returns only top-level deposits, in ascending id order.
     */
    public static List<Deposit> getAllParents(Context context) {
        DepositDao dao = DepositRepository.getDao(context);
        QueryBuilder<Deposit> query = dao.queryBuilder();

        query.where(
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderAsc(DepositDao.Properties.Id);

        return query.list();
    }

    /**
     * Returns dao object to make queries.
     *
     * @param context
     * @return
     */
    protected static DepositDao getDao(Context context) {
        // The context's application must be DepositsApplication, or the cast throws
        // ClassCastException.
        return ((DepositsApplication)context.getApplicationContext()).getDaoSession().getDepositDao();
    }

    /**
     * The window runs from Jan 1 of the year to Jan 1 of the next year, keeping the current time
     * of day, because the hour fields are not reset. Unlike the month queries, it has no parent
     * filter, so children are returned too.
     */
    public static List<Deposit> getActiveForYear(Context context, int year) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date from = cal.getTime();

        cal.set(Calendar.YEAR, year + 1);
        Date to = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(
                DepositDao.Properties.Status.eq(1),
                DepositDao.Properties.PeriodFrom.le(to.getTime()),
                DepositDao.Properties.PeriodTo.gt(from.getTime())
        ).build();
        query.orderAsc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    public static List<Deposit> getActiveForYearAndMonth(Context context, int year, int month) {
        DepositDao dao = DepositRepository.getDao(context);

        // month is zero-based (0 is January). The window starts at midnight on its first day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date from = cal.getTime();

        // For December (month 11), month + 1 rolls over to January of the next year. A deposit
        // starting at that first instant is left out, as in getCountActiveForYearAndMonth.
        cal.set(Calendar.MONTH, month + 1);
        Date to = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        // A deposit must be active, start before the next month begins and end after this month
        // starts. Dates are compared as epoch milliseconds.
        query.where(
                DepositDao.Properties.Status.eq(1),
                DepositDao.Properties.PeriodFrom.lt(to.getTime()),
                DepositDao.Properties.PeriodTo.gt(from.getTime()),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderAsc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    /**
     * Uses the same window as getActiveForYearAndMonth, but for status 0, and with le, so a
     * deposit starting exactly at the next month's first instant is included.
     */
    public static List<Deposit> getInactiveForYearAndMonth(Context context, int year, int month) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date from = cal.getTime();

        cal.set(Calendar.MONTH, month + 1);
        Date to = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(
                DepositDao.Properties.Status.eq(0),
                DepositDao.Properties.PeriodFrom.le(to.getTime()),
                DepositDao.Properties.PeriodTo.gt(from.getTime()),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderAsc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    public static long getCountActiveForYearAndMonth(Context context, int year, int month) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date from = cal.getTime();

        cal.set(Calendar.MONTH, month + 1);
        // Backing off one millisecond makes to the last instant of the month, so le here matches
        // lt on the next month's start in getActiveForYearAndMonth. Example: month 1 gives the
        // last millisecond of February.
        cal.add(Calendar.MILLISECOND, -1);
        Date to = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(
                DepositDao.Properties.Status.eq(1),
                DepositDao.Properties.PeriodFrom.le(to.getTime()),
                DepositDao.Properties.PeriodTo.gt(from.getTime()),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        return query.count();
    }

    /**
     * Uses the same window and le condition as getInactiveForYearAndMonth, so the count matches
     * that list's size.
     */
    public static long getCountInactiveForYearAndMonth(Context context, int year, int month) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date from = cal.getTime();

        cal.set(Calendar.MONTH, month + 1);
        Date to = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(
                DepositDao.Properties.Status.eq(0),
                DepositDao.Properties.PeriodFrom.le(to.getTime()),
                DepositDao.Properties.PeriodTo.gt(from.getTime()),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        return query.count();
    }

    public static List<Deposit> getOpen(Context context) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        // The cutoff is today's midnight, so a deposit ending earlier today still counts as open.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        // Open means ending today or later, whatever the status, with the soonest end first.
        query.where(
                DepositDao.Properties.PeriodTo.ge(date),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderAsc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    public static List<Deposit> getClosed(Context context) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        // This is the complement of getOpen: parents ending before today's midnight, with the most
        // recent end first.
        query.where(
                DepositDao.Properties.PeriodTo.lt(date.getTime()),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderDesc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    public static List<Deposit> getActive(Context context) {
        DepositDao dao = DepositRepository.getDao(context);

        QueryBuilder<Deposit> query = dao.queryBuilder();
        // Status 1 marks active deposits. They are listed with the latest end date first.
        query.where(
                DepositDao.Properties.Status.eq(1),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderDesc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    public static List<Deposit> getInactive(Context context) {
        DepositDao dao = DepositRepository.getDao(context);

        QueryBuilder<Deposit> query = dao.queryBuilder();
        // Status 0 marks inactive deposits, in the same order as getActive.
        query.where(
                DepositDao.Properties.Status.eq(0),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        query.orderDesc(DepositDao.Properties.PeriodTo);

        return query.list();
    }

    public static List<Deposit> getRecentlyCreated(Context context) {
        DepositDao dao = DepositRepository.getDao(context);

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(DepositDao.Properties.ParentId.isNull()).build();

        // Newest created first.
        query.orderDesc(DepositDao.Properties.CreatedAt);

        return query.list();
    }

    public static List<Deposit> getRecentlyModified(Context context) {
        DepositDao dao = DepositRepository.getDao(context);

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(DepositDao.Properties.ParentId.isNull()).build();

        // SQLite sorts NULL below every value, so deposits that were never updated, whose
        // updatedAt is null, come last in this descending order.
        query.orderDesc(DepositDao.Properties.UpdatedAt);

        return query.list();
    }

    public static int getFirstYear(Context context) {
        Calendar cal = Calendar.getInstance();

        DepositDao dao = DepositRepository.getDao(context);
        QueryBuilder<Deposit> query = dao.queryBuilder();
        // Children are included, though a child starts no earlier than its parent. With no rows,
        // the year falls back to the current year.
        query.orderAsc(DepositDao.Properties.PeriodFrom);
        query.limit(1);
        List<Deposit> list = query.list();

        if (list.size() > 0) {
            cal.setTime(list.get(0).getPeriodFrom());
        }

        return cal.get(Calendar.YEAR);
    }

    public static int getFirstMonth(Context context) {
        Calendar cal = Calendar.getInstance();

        DepositDao dao = DepositRepository.getDao(context);
        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.orderAsc(DepositDao.Properties.PeriodFrom);
        query.limit(1);
        List<Deposit> list = query.list();

        if (list.size() > 0) {
            cal.setTime(list.get(0).getPeriodFrom());
        }

        // Returns a zero-based month, and the current month when there are no deposits.
        return cal.get(Calendar.MONTH);
    }

    public static int getLastYear(Context context) {
        Calendar cal = Calendar.getInstance();

        DepositDao dao = DepositRepository.getDao(context);
        QueryBuilder<Deposit> query = dao.queryBuilder();
        // The latest end date among all deposits. With no rows, the year falls back to the current
        // year.
        query.orderDesc(DepositDao.Properties.PeriodTo);
        query.limit(1);
        List<Deposit> list = query.list();

        if (list.size() > 0) {
            cal.setTime(list.get(0).getPeriodTo());
        }

        return cal.get(Calendar.YEAR);
    }

    public static int getLastMonth(Context context) {
        Calendar cal = Calendar.getInstance();

        DepositDao dao = DepositRepository.getDao(context);
        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.orderDesc(DepositDao.Properties.PeriodTo);
        query.limit(1);
        List<Deposit> list = query.list();

        if (list.size() > 0) {
            cal.setTime(list.get(0).getPeriodTo());
        }

        // Returns a zero-based month, falling back to the current month.
        return cal.get(Calendar.MONTH);
    }

    public static Deposit getFirst(Context context) {
        DepositDao dao = DepositRepository.getDao(context);
        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.orderAsc(DepositDao.Properties.PeriodFrom);
        query.limit(1);
        List<Deposit> list = query.list();

        // Returns null when the table is empty.
        return list.size() > 0 ? list.get(0) : null;
    }

    public static long countDepositsThatWillBeClosedWithinDays(Context context, int days) {
        DepositDao dao = DepositRepository.getDao(context);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date from = cal.getTime();

        // Counts active parents ending between today's midnight and midnight a given number of
        // days later, both ends included. Example: days 7 on the 10th covers ends from the 10th to
        // midnight of the 17th. Days 0 matches only an end exactly at today's midnight.
        cal.add(Calendar.DAY_OF_MONTH, days);
        Date to = cal.getTime();

        QueryBuilder<Deposit> query = dao.queryBuilder();
        query.where(
                DepositDao.Properties.Status.eq(1),
                DepositDao.Properties.PeriodTo.ge(from.getTime()),
                DepositDao.Properties.PeriodTo.le(to.getTime()),
                DepositDao.Properties.ParentId.isNull()
        ).build();

        return query.count();
    }
}
