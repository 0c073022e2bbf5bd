/*
 * Writes the deposits returned by DepositRepository.getAllParents to a CSV backup file in the
 * external storage root on a background thread, with a progress dialog shown meanwhile.
 * onPreExecute shows the dialog, doInBackground writes a header row and then one row per deposit
 * and returns a Boolean, and onPostExecute dismisses the dialog, shows a result toast and notifies
 * the optional listener. ImportDepositsFromCSVTask reads these rows by column position, so the
 * column order here must stay in step with it.
 */
package com.eldeza.pawel.deposits.task;

import Deposits.Deposit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.eldeza.pawel.deposits.DepositsApplication;
import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Raw AsyncTask, so the Boolean from doInBackground arrives in onPostExecute as an Object and is
 * cast back there.
 */
public class ExportDepositsToCSVTask extends AsyncTask {

    Context context;
    /**
     * Optional; stays null when the one-argument constructor is used.
     */
    OnTaskCompleted listener;
    protected ProgressDialog dialog;
    protected File file;
    protected LocaleUtils lu = LocaleUtils.getInstance();

    public ExportDepositsToCSVTask(Context context) {
        this.context = context;
        dialog = new ProgressDialog(this.context);
    }

    public ExportDepositsToCSVTask(Context context, OnTaskCompleted listener) {
        this(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        this.dialog.setMessage(context.getString(R.string.backup_exporting_deposits));
        this.dialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        // An empty child name makes this the external storage directory itself; the result of
        // mkdirs is not checked.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        file = new File(exportDir, DepositsApplication.BACKUP_FILE_NAME);
        try {
            // If the backup file already exists, createNewFile does nothing and the FileWriter
            // below truncates it, so each export replaces the previous backup.
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            List<Deposit> deposits = DepositRepository.getAllParents(context);
            String arrHeaders[] = {
                    "Id",
                    "Amount",
                    "Interest rate",
                    "Tax rate",
                    "Period from",
                    "Period to",
                    "Status",
                    "Description",
                    "Created at",
                    "Compound"
            };
            // The import task skips any row whose first field equals "Id" ignoring case, which is
            // how it passes over this header.
            csvWrite.writeNext(arrHeaders);
            if (deposits.size() > 0) {
                for (Deposit deposit : deposits) {
                    String arrStr[] = {
                            deposit.getId() + "",
                            deposit.getAmount(),
                            deposit.getInterestRate(),
                            deposit.getTaxRate(),
                            lu.formatDateExport(deposit.getPeriodFrom()),
                            lu.formatDateExport(deposit.getPeriodTo()),
                            deposit.getStatus() + "",
                            deposit.getDescription(),
                            lu.formatDateExport(deposit.getCreatedAt()),
                            deposit.getCompoundInMonths() + ""
                    };
                    csvWrite.writeNext(arrStr);
                }
            }
            csvWrite.close();
        } catch (IOException e) {
            // Any I/O failure ends the task with false, which turns into the failure toast.
            Log.e("ExportDepositsToCSVTask", e.getMessage(), e);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Object success) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if ((Boolean) success) {
            Toast.makeText(context, context.getString(R.string.backup_export_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.backup_export_failed), Toast.LENGTH_SHORT).show();
        }
        // The listener is called after the toast on both success and failure.
        if (listener != null) {
            listener.onTaskCompleted();
        }
    }

}
