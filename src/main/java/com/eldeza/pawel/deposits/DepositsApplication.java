package com.eldeza.pawel.deposits;

import Deposits.DaoSession;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.pawel.deposits.backend.CustomDaoMaster;

public class DepositsApplication extends Application {

    public static final String BACKUP_FILE_NAME = "Deposits.data";

    private static DepositsApplication instance;

    public DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        // The session is built before instance is published, so code reaching instance also finds
        // daoSession set.
        setupDatabase();
        instance = this;
    }

    public static DepositsApplication getInstance() {
        return instance;
    }

    /**
     * Set up the database. Allocate a DaoMaster object to create a session.
     * After that we can create the DaoSession object which will allow us the
     * access to the DAO.
     */
    private void setupDatabase() {
        CustomDaoMaster.CustomOpenHelper helper = new CustomDaoMaster.CustomOpenHelper(this, "deposits-db", null);
        // Opening the database runs CustomOpenHelper.onCreate or onUpgrade when the file is new or
        // its version changed.
        SQLiteDatabase db = helper.getWritableDatabase();

        CustomDaoMaster daoMaster = new CustomDaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Returns an instance of DaoSession configured with the database.
     * @return DaoSession object
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
