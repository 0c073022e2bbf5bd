/*
 * Shows one stored deposit read-only. onResume calls init, which loads the deposit whose id came
 * in the "id" intent extra and writes its amounts, rates, dates, status, compounding and
 * description into the injected text views using LocaleUtils formatting. The edit item opens the
 * form activity with the same id, and since init reruns on every resume, changes made there appear
 * when the user comes back. The delete item asks for confirmation, removes the deposit through
 * DepositRepository and closes the screen.
 */
package com.eldeza.pawel.deposits.ui.activity;

import Deposits.Deposit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_deposit_show)
@OptionsMenu(R.menu.deposit_show)
public class DepositShowActivity extends ApplicationActivity {

    @ViewById TextView amount;
    @ViewById TextView interestRate;
    @ViewById TextView taxRate;
    @ViewById TextView interestEarned;
    @ViewById TextView interestPayable;
    @ViewById TextView tax;
    @ViewById TextView amountPayable;
    @ViewById TextView effectiveInterestRate;
    @ViewById TextView periodFrom;
    @ViewById TextView periodTo;
    @ViewById TextView status;
    @ViewById TextView compound;
    @ViewById TextView description;

    /**
     * Reloaded by every init call, so it holds the deposit as last read from the repository; the
     * edit and delete handlers take its id from here.
     */
    Deposit mDeposit;
    String[] mStatuses;
    String[] mCompounds;

    LocaleUtils lu;

    public void init() {

        lu = LocaleUtils.getInstance();

        // A missing extra reads as id 0. When the repository returns null for the id, the screen
        // shows a message and finishes without touching the views.
        long depositId = getIntent().getLongExtra("id", 0);
        mDeposit = DepositRepository.findById(this, depositId);
        if (mDeposit == null) {
            Toast.makeText(this, R.string.deposit_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mStatuses = getResources().getStringArray(R.array.deposit_statuses_array);
        mCompounds = getResources().getStringArray(R.array.compound_array);

        // Money fields show the formatted value, a space, then the currency code from LocaleUtils;
        // the percent fields use "%1$s%%", which appends a literal percent sign, so a rate
        // formatted as 3.5 shows as "3.5%".
        amount.setText( String.format("%1$s %2$s", lu.formatCurrencyShow(mDeposit.getAmountBigDecimal()),lu.getCurrencyCode()) );
        interestRate.setText( String.format("%1$s%%", lu.formatDecimalShow(mDeposit.getInterestRateBigDecimal())) );
        taxRate.setText( String.format("%1$s%%", lu.formatDecimalShow(mDeposit.getTaxRateBigDecimal())) );
        periodFrom.setText( lu.formatDateMedium(mDeposit.getPeriodFrom()) );
        periodTo.setText( lu.formatDateMedium(mDeposit.getPeriodTo()) );
        // A true status picks the first entry of deposit_statuses_array and false the second;
        // getCompound is used directly as an index into compound_array, so it has to fall within
        // that array.
        status.setText( mStatuses[mDeposit.getStatus() ? 0 : 1] );
        compound.setText( mCompounds[mDeposit.getCompound()] );

        // The typeface is set in both branches because init runs on each resume: an italic
        // placeholder from an earlier pass must turn back to normal once a description exists.
        if (mDeposit.getDescription().length() > 0 ) {
            description.setText(mDeposit.getDescription());
            description.setTypeface(null, Typeface.NORMAL);
        } else {
            description.setText(getResources().getString(R.string.empty));
            description.setTypeface(null, Typeface.ITALIC);
        }

        interestEarned.setText( String.format("%1$s %2$s", lu.formatCurrencyShow(mDeposit.getTotalInterestEarnedBigDecimal()),lu.getCurrencyCode()) );
        tax.setText( String.format("%1$s %2$s", lu.formatCurrencyShow(mDeposit.getTotalTaxBigDecimal()),lu.getCurrencyCode()) );
        interestPayable.setText( String.format("%1$s %2$s", lu.formatCurrencyShow(mDeposit.getTotalProfitBigDecimal()),lu.getCurrencyCode()) );
        amountPayable.setText( String.format("%1$s %2$s", lu.formatCurrencyShow(mDeposit.getAmountPayableBigDecimal()),lu.getCurrencyCode()) );
        effectiveInterestRate.setText( String.format("%1$s%%", lu.formatDecimalShow(mDeposit.getEffectiveInterestRateBigDecimal())) );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The up button closes the screen and returns true as handled; any other item goes to
            // the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;

    }

    @OptionsItem(R.id.action_edit)
    void menuEdit() {

        // The form gets the current id; when it finishes, onResume reruns init and the edited
        // values show.
        Intent i = new Intent(this, DepositNewActivity_.class);
        i.putExtra("id", mDeposit.getId());
        startActivity(i);

    }

    @OptionsItem(R.id.action_delete)
    void menuDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.dialog_delete_item_title));
        // Not cancelable, so the dialog stays until the user picks yes or no.
        builder.setMessage(R.string.dialog_delete_item_content).setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The deposit is deleted before finish, so this screen never comes back showing a
                // removed record.
                DepositRepository.delete(DepositShowActivity.this, mDeposit.getId());

                dialog.cancel();
                finish();

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();

    }

    @Override
    public void onResume() {

        super.onResume();
        // Calling init here instead of once at creation is what refreshes the views after editing.
        init();

    }

}
