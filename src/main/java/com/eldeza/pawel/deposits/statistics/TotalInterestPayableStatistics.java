/*
 * Computes, for each month of a year, the running total of TOTAL_INTEREST_PAYABLE over active,
 * non-compound deposits. The inner query takes each deposit's largest value from any earlier year,
 * or from this year up to that month. The outer query sums these per-deposit values for each
 * month.
 */
package com.eldeza.pawel.deposits.statistics;

import Deposits.Deposit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class TotalInterestPayableStatistics {

    protected List<Deposit> deposits;
    protected BigDecimal[] data;

    public TotalInterestPayableStatistics(Context ctx, int year) {
        data = new BigDecimal[12];

        Arrays.fill(data, BigDecimal.ZERO);

        SQLiteDatabase db = ((DepositsApplication)ctx.getApplicationContext()).getDaoSession().getDatabase();

        // AND binds tighter than OR, so the join reads as "earlier year, or same year and month at
        // most m". For example, a deposit with 10 in January and 25 in February gives 10 for
        // January, then 25 for February and for every later month, because MAX carries the last
        // value forward.
        Cursor c = db.rawQuery("SELECT period, SUM(totalInterestPayable) as totalInterestPayable " +
                "FROM( " +
                    "SELECT m._id as period, MAX(CAST(dm.TOTAL_INTEREST_PAYABLE as DECIMAL)) as totalInterestPayable " +
                    "FROM months m " +
                    "LEFT JOIN deposit_month dm ON dm.PERIOD_YEAR < " + year + " OR dm.PERIOD_YEAR = " + year + " AND dm.PERIOD_MONTH <= m._id " +
                    "LEFT JOIN deposit d ON dm.DEPOSIT_ID = d._id " +
                    "WHERE d.STATUS = 1 AND COMPOUND = 0 " +
                    "GROUP BY m._id, dm.DEPOSIT_ID " +
                ") a " +
                "GROUP BY period", null);

        if (c != null) {
            if  (c.moveToFirst()) {
                do {
                    // The total is read as a double. period starts at 1, hence the minus 1.
                    data[c.getInt(c.getColumnIndex("period")) - 1] = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("totalInterestPayable")));
                } while (c.moveToNext());
            }

            // The cursor is released once the months are copied.
            c.close();
        }

    }

    /**
     * Returns the stored array without copying it.
     */
    public BigDecimal[] getData() {
        return data;
    }

}
