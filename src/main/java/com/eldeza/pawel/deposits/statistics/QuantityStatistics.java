/*
 * Counts, for each month of a year, the joined deposit rows of deposits with STATUS 1 and no
 * PARENT_ID. Unlike the other statistics, it does not filter on COMPOUND. The counts are stored as
 * BigDecimal so they fit the same twelve-slot array shape as the other statistics.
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

public class QuantityStatistics {

    protected List<Deposit> deposits;
    protected BigDecimal[] data;

    public QuantityStatistics(Context ctx, int year) {
        data = new BigDecimal[12];

        // Months the query leaves out keep zero.
        Arrays.fill(data, BigDecimal.ZERO);

        SQLiteDatabase db = ((DepositsApplication) ctx.getApplicationContext()).getDaoSession().getDatabase();

        // COUNT(d._id) counts non-null deposit ids over the joined rows. The WHERE removes empty
        // months altogether, so they never appear with a count of 0.
        Cursor c = db.rawQuery("SELECT m._id as period, COUNT(d._id) as cnt " +
                "FROM Months m " +
                "LEFT JOIN deposit_month dm ON dm.PERIOD_YEAR = " + year + " AND dm.PERIOD_MONTH = m._id " +
                "LEFT JOIN deposit d ON dm.DEPOSIT_ID = d._id " +
                "WHERE d.STATUS = 1 AND d.PARENT_ID IS NULL " +
                "GROUP BY m._id", null);

        if (c != null) {
            if  (c.moveToFirst()) {
                do {
                    // The count comes back as integer text and is parsed exactly.
                    data[c.getInt(c.getColumnIndex("period")) - 1] = new BigDecimal(c.getString(c.getColumnIndex("cnt")));
                } while (c.moveToNext());
            }

            c.close();
        }
    }

    /**
     * The caller gets the internal array itself.
     */
    public BigDecimal[] getData() {
        return data;
    }

}
