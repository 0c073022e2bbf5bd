/*
 * Builds twelve monthly sums of deposit_month amounts for one year, counting only deposits with
 * STATUS 1 and COMPOUND 0. The array starts at zeros and is filled from one grouped SQL query.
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

public class AmountStatistics {

    protected List<Deposit> deposits;
    protected BigDecimal[] data;

    public AmountStatistics(Context ctx, int year) {
        data = new BigDecimal[12];

        // Months with no matching rows keep this zero.
        Arrays.fill(data, BigDecimal.ZERO);

        SQLiteDatabase db = ((DepositsApplication) ctx.getApplicationContext()).getDaoSession().getDatabase();

        // The WHERE on d.STATUS discards the null rows that the LEFT JOINs give for empty months,
        // so those months are absent from the result. year is an int, so concatenating it adds
        // only digits.
        Cursor c = db.rawQuery("SELECT m._id as period, COALESCE(SUM(CAST(dm.AMOUNT as DECIMAL)), 0) as amount " +
                "FROM Months m " +
                "LEFT JOIN deposit_month dm ON dm.PERIOD_YEAR = " + year + " AND dm.PERIOD_MONTH = m._id LEFT JOIN deposit d ON dm.DEPOSIT_ID = d._id " +
                "WHERE d.STATUS = 1 AND COMPOUND = 0 " +
                "GROUP BY m._id", null);

        if (c != null) {
            if  (c.moveToFirst()) {
                do {
                    // period starts at 1, so March (3) lands in data[2]. The amount is read as a
                    // double and kept at its shortest decimal form.
                    data[c.getInt(c.getColumnIndex("period")) - 1] = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("amount")));
                } while (c.moveToNext());
            }

            // The cursor is closed once every row has been read.
            c.close();
        }
    }

    /**
     * The internal array is returned itself, so callers can change the stored values.
     */
    public BigDecimal[] getData() {
        return data;
    }

}
