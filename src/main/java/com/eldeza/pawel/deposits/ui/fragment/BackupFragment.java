/*
 * The backup screen shows the backup file name and when it was last written, with buttons that
 * start the CSV export and import tasks. The export task gets this fragment as its OnTaskCompleted
 * listener, so onTaskCompleted refreshes the timestamp after an export. The import task is started
 * without that callback.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.eldeza.pawel.deposits.DepositsApplication;
import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.task.ExportDepositsToCSVTask;
import com.eldeza.pawel.deposits.task.ImportDepositsFromCSVTask;
import com.eldeza.pawel.deposits.task.OnTaskCompleted;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.io.File;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_backup)
public class BackupFragment extends ApplicationFragment implements OnTaskCompleted {

    @ViewById
    TextView filename;

    @ViewById
    TextView lastSavedAt;

    @ViewById
    View buttonExport;

    @ViewById
    View buttonImport;

    LocaleUtils lu = LocaleUtils.getInstance();

    @AfterViews
    public void init() {
        filename.setText(DepositsApplication.BACKUP_FILE_NAME);
        refreshLastSavedAtTime();
    }

    @Click(R.id.buttonExport)
    public void buttonExportClicked() {
        new ExportDepositsToCSVTask(getActivity(), this).execute();
    }

    @Click(R.id.buttonImport)
    public void buttonImportClicked() {
        new ImportDepositsFromCSVTask(getActivity()).execute();
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_backup;
    }

    public void refreshLastSavedAtTime() {
        // Get directory location
        File exportDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        File file = new File(exportDir, DepositsApplication.BACKUP_FILE_NAME);

        // Show date
        if (file.exists()) {
            // lastModified is in milliseconds since the epoch and is wrapped in a Date for
            // LocaleUtils' full date format.
            Date lastModified = new Date(file.lastModified());
            lastSavedAt.setText(lu.formatDateFull(lastModified));
        } else {
            // When no file exists, the label shows the not-saved text instead of a date.
            lastSavedAt.setText(R.string.backup_notSaved);
        }
    }

    @Override
    public void onTaskCompleted() {
        refreshLastSavedAtTime();
    }
}
