/*
 * Static helpers that store and load DepositMonth rows through the DAO held by the application's
 * session, which is found from whatever context is passed in.
 */
package com.eldeza.pawel.deposits.backend.repository;

import Deposits.DepositMonth;
import Deposits.DepositMonthDao;

import android.content.Context;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.List;

public class DepositMonthRepository {

    public static void insertOrUpdate(Context context, DepositMonth depositMonth) {
        // Inserts when no row has this key; otherwise replaces the whole stored row with this
        // object.
        getDao(context).insertOrReplace(depositMonth);
    }

    public static void deleteAll(Context context) {
        getDao(context).deleteAll();
    }

    public static void delete(Context context, long id) {
        // Costs a load before the delete, because the DAO deletes by entity here.
        getDao(context).delete(findById(context, id));
    }

    public static void delete(Context context, List<DepositMonth> depositMonths) {
        getDao(context).deleteInTx(depositMonths);
    }

    public static DepositMonth findById(Context context, long id) {
        return getDao(context).load(id);
    }

    public static List<DepositMonth> getAll(Context context) {
        return getDao(context).loadAll();
    }

    protected static DepositMonthDao getDao(Context context) {
        // The cast requires the application object to be a DepositsApplication.
        return ((DepositsApplication) context.getApplicationContext()).getDaoSession().getDepositMonthDao();
    }
}
