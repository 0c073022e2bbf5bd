/*
 * Builds twelve monthly sums of INTEREST_PAYABLE from deposit_month for one year, counting only
 * deposits with STATUS 1 and COMPOUND 0. It works like AmountStatistics but sums a different
 * column. Months without matching rows keep zero.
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

public class InterestPayableStatistics {

    protected List<Deposit> deposits;
    protected BigDecimal[] data;

    public InterestPayableStatistics(Context ctx, int year) {
        data = new BigDecimal[12];

        // This is the default for months the query does not return.
        Arrays.fill(data, BigDecimal.ZERO);

        SQLiteDatabase db = ((DepositsApplication)ctx.getApplicationContext()).getDaoSession().getDatabase();

        // The WHERE on d.STATUS removes the null-extended rows from the LEFT JOINs, so only months
        // that have data come back. COALESCE turns a null sum into 0.
        Cursor c = db.rawQuery("SELECT m._id as period, COALESCE(SUM(CAST(dm.INTEREST_PAYABLE as DECIMAL)), 0) as interestPayable " +
                "FROM Months m " +
                "LEFT JOIN deposit_month dm ON dm.PERIOD_YEAR = " + year + " AND dm.PERIOD_MONTH = m._id LEFT JOIN deposit d ON dm.DEPOSIT_ID = d._id " +
                "WHERE d.STATUS = 1 AND COMPOUND = 0 " +
                "GROUP BY m._id", null);

        if (c != null) {
            if  (c.moveToFirst()) {
                do {
                    // The sum is read as a double and kept at its shortest decimal form. The
                    // month number, which starts at 1, is shifted to a 0-based index.
                    data[c.getInt(c.getColumnIndex("period")) - 1] = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("interestPayable")));
                } while (c.moveToNext());
            }

            // Freed after the loop, whether or not any rows came back.
            c.close();
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    public BigDecimal[] getData() {
        return data;
    }

}
