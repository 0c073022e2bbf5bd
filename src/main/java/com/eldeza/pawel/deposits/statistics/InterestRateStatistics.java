/*
 * Computes the amount-weighted average interest rate of active, non-compound deposits for each
 * month of a year. One query returns both the sum of amount times rate and the sum of amounts per
 * month, and the rate is their quotient. Months that have no data, or whose total amount is zero,
 * report zero.
 */
package com.eldeza.pawel.deposits.statistics;

import Deposits.Deposit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

public class InterestRateStatistics {

    protected List<Deposit> deposits;
    protected BigDecimal[] data;

    public InterestRateStatistics(Context ctx, int year) {
        data = new BigDecimal[12];

        Arrays.fill(data, BigDecimal.ZERO);

        // Reads through the database of the application's DAO session.
        SQLiteDatabase db = ((DepositsApplication) ctx.getApplicationContext()).getDaoSession().getDatabase();

        // Both sums range over the same joined rows, so the quotient weights each rate by that
        // row's amount.
        Cursor c = db.rawQuery("SELECT m._id as period, " +
                "COALESCE(SUM(CAST(dm.AMOUNT as DECIMAL) * CAST(d.INTEREST_RATE as DECIMAL)), 0) as weighted_interest_rate, " +
                "COALESCE(SUM(CAST(dm.AMOUNT as DECIMAL)), 0) as total_amount " +
                "FROM Months m " +
                "LEFT JOIN deposit_month dm ON dm.PERIOD_YEAR = " + year + " AND dm.PERIOD_MONTH = m._id " +
                "LEFT JOIN deposit d ON dm.DEPOSIT_ID = d._id " +
                "WHERE d.STATUS = 1 AND COMPOUND = 0 " +
                "GROUP BY m._id", null);

        if (c != null) {
            if  (c.moveToFirst()) {
                do {
                    // Reading the text form builds the BigDecimal from the value SQLite returns,
                    // without going through a double.
                    BigDecimal weightedInterestRate = new BigDecimal(c.getString(c.getColumnIndex("weighted_interest_rate")));
                    BigDecimal totalAmount = new BigDecimal(c.getString(c.getColumnIndex("total_amount")));

                    // A zero total would make divide throw ArithmeticException, so the month is
                    // set to zero instead.
                    if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                        data[c.getInt(c.getColumnIndex("period")) - 1] = BigDecimal.ZERO;
                    } else {
                        // For example, 1000 at 3 and 3000 at 5 give 18000 / 4000 = 4.50, rounded
                        // HALF_UP to two places.
                        data[c.getInt(c.getColumnIndex("period")) - 1] = weightedInterestRate.divide(totalAmount, 2, RoundingMode.HALF_UP);
                    }
                } while (c.moveToNext());
            }

            c.close();
        }
    }

    /**
     * The array is shared with the caller, not copied.
     */
    public BigDecimal[] getData() {
        return data;
    }

}
