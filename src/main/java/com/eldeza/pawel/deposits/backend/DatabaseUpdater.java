/*
 * Migrates a version 1 database to version 2 by adding four DEPOSIT columns and back-filling the
 * two totals from each row's existing values.
 */
package com.eldeza.pawel.deposits.backend;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseUpdater {

    private static final String TAG = "DatabaseHelper";

    public static void from1to2(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE 'DEPOSIT' ADD 'PARENT_ID' INTEGER");
            db.execSQL("ALTER TABLE 'DEPOSIT' ADD 'COMPOUND' INTEGER NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE 'DEPOSIT' ADD 'TOTAL_PROFIT' TEXT");
            db.execSQL("ALTER TABLE 'DEPOSIT' ADD 'TOTAL_TAX' TEXT");
            // Dividing the date difference by 1000 and then by 86400 gives days, so 2,592,000,000
            // gives 30. Tax must be filled first, because profit subtracts it.
            db.execSQL("UPDATE 'DEPOSIT' SET TOTAL_TAX=round(((PERIOD_TO-PERIOD_FROM) / 1000 / 86400) * AMOUNT * INTEREST_RATE / 36500 * TAX_RATE / 100, 2)");
            db.execSQL("UPDATE 'DEPOSIT' SET TOTAL_PROFIT=round(((PERIOD_TO-PERIOD_FROM) / 1000 / 86400) * AMOUNT * INTEREST_RATE / 36500, 2) - TOTAL_TAX");
        } catch (SQLException e) {
            Log.e(TAG, "Error upgrading database to v2: ", e);
            throw e;
        }
    }
}
