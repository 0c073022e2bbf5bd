/*
 * Restores deposits from the CSV backup written by the export task, replacing every stored deposit
 * inside one SQLite transaction. Each row after the header must have three dates parseable by
 * LocaleUtils.parseDateExport; otherwise an exception aborts the whole import. The tenth column
 * (compound months) is optional, so shorter rows still load. Any failure makes doInBackground
 * return false, and onPostExecute shows a toast matching the result.
 */
package com.eldeza.pawel.deposits.task;

import Deposits.DaoSession;
import Deposits.Deposit;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import com.eldeza.pawel.deposits.DepositsApplication;
import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class ImportDepositsFromCSVTask extends AsyncTask {

    Context context;
    protected ProgressDialog dialog;
    protected File file;
    protected LocaleUtils lu = LocaleUtils.getInstance();

    public ImportDepositsFromCSVTask(Context context) {
        this.context = context;
        dialog = new ProgressDialog(this.context);
    }

    @Override
    protected void onPreExecute() {
        this.dialog.setMessage(context.getString(R.string.backup_importing_deposits));
        this.dialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        File backupDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        // Same external storage directory and file name that ExportDepositsToCSVTask writes.
        file = new File(backupDir, DepositsApplication.BACKUP_FILE_NAME);
        try {
            // A missing backup file throws here, before the transaction begins, so nothing has
            // been deleted when the outer catch returns false.
            CSVReader reader = new CSVReader(new FileReader(file));
            // The old deposits are deleted and the file's rows saved in one transaction, so a bad
            // row rolls the deletion back and the stored deposits stay.
            DaoSession session = ((DepositsApplication) context.getApplicationContext()).getDaoSession();
            SQLiteDatabase db = session.getDatabase();
            db.beginTransaction();
            String[] nextLine;
            try {
                DepositRepository.deleteAll(context);
                while ((nextLine = reader.readNext()) != null) {
                    // Only the header matches, since data rows start with a numeric id.
                    if (nextLine[0].equalsIgnoreCase("Id")) {
                        continue;
                    }
                    Deposit deposit = new Deposit();
                    Date periodFrom = lu.parseDateExport(nextLine[4]);
                    Date periodTo = lu.parseDateExport(nextLine[5]);
                    Date createdAt = lu.parseDateExport(nextLine[8]);
                    // A null from parseDateExport on any of the three dates throws, which rolls
                    // back the deletion along with all rows saved so far.
                    if (periodFrom != null && periodTo != null && createdAt != null) {
                        // Ids from the file are kept; a non-numeric id throws
                        // NumberFormatException, caught by the outer catch after the transaction
                        // has been rolled back.
                        deposit.setId(Long.parseLong(nextLine[0]));
                        deposit.setAmount(nextLine[1]);
                        deposit.setInterestRate(nextLine[2]);
                        deposit.setTaxRate(nextLine[3]);
                        deposit.setPeriodFrom(periodFrom);
                        deposit.setPeriodTo(periodTo);
                        deposit.setStatus(Boolean.parseBoolean(nextLine[6]));
                        deposit.setDescription(nextLine[7]);
                        deposit.setCreatedAt(createdAt);
                        // A row of exactly nine fields (indexes 0 to 8) skips this, leaving
                        // compound months at whatever the new Deposit holds by default.
                        if (nextLine.length > 9) {
                            deposit.setCompoundInMonths(Integer.parseInt(nextLine[9]));
                        }
                        DepositRepository.save(context, deposit);
                    } else {
                        throw new Exception("Invalid date format");
                    }
                }
                // Reached only after every row is saved; endTransaction in the finally block
                // commits only when this mark is set.
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                // Entities cached by the session may hold rows that were rolled back.
                session.clear();
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Object success) {
        if (this.dialog.isShowing()) this.dialog.dismiss();
        if ((Boolean) success) {
            Toast.makeText(context, context.getString(R.string.backup_import_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.backup_import_failed), Toast.LENGTH_SHORT).show();
        }
    }

}
