/*
 * Extends the generated master with an open helper that seeds the MONTHS table after the schema is
 * created and picks an upgrade path from the old version. The application builds this helper,
 * opens a writable database from it, and wraps that database in a CustomDaoMaster to create its
 * session.
 */
package com.eldeza.pawel.deposits.backend;

import Deposits.DaoMaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CustomDaoMaster extends DaoMaster {

    public CustomDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    public static class CustomOpenHelper extends OpenHelper {

        public CustomOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables must be created first, because the inserts below need MONTHS to exist.
            super.onCreate(db);

            // Twelve rows with ids 1 to 12, each with a days value; id 2 gets 28.
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(1, 31)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(2, 28)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(3, 31)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(4, 30)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(5, 31)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(6, 30)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(7, 31)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(8, 31)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(9, 30)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(10, 31)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(11, 30)");
            db.execSQL("INSERT INTO MONTHS(_id, days) VALUES(12, 31)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
            // A downgrade or an equal version does nothing. From version 1 only the 1-to-2
            // migration runs; any other old version drops every table and reruns onCreate, which
            // loses stored data and reseeds MONTHS.
            if( newVersion > oldVersion ) {
                switch( oldVersion ) {
                    case 1:
                        DatabaseUpdater.from1to2(db);
                        break;
                    default:
                        dropAllTables(db, true);
                        onCreate(db);
                }
            }
        }
    }
}
