/*
 * Shows one month's deposit figures next to their change from the month before, and sends taps on
 * its rows to the matching deposit list or yearly statistics screen. init reads year and month
 * from the arguments, takes active and inactive counts from DepositRepository and five per-year
 * statistic arrays from their singleton caches, and subtracts the previous month's entries from
 * the shown month's. For January the previous month is December of year - 1. init runs after view
 * injection and again on every onResume, and the click handlers reuse the year and month fields it
 * sets.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.statistics.AmountStatistics;
import com.eldeza.pawel.deposits.statistics.AmountStatisticsCache;
import com.eldeza.pawel.deposits.statistics.AverageDepositStatistics;
import com.eldeza.pawel.deposits.statistics.AverageDepositStatisticsCache;
import com.eldeza.pawel.deposits.statistics.InterestPayableStatistics;
import com.eldeza.pawel.deposits.statistics.InterestPayableStatisticsCache;
import com.eldeza.pawel.deposits.statistics.InterestRateStatistics;
import com.eldeza.pawel.deposits.statistics.InterestRateStatisticsCache;
import com.eldeza.pawel.deposits.statistics.TotalInterestPayableStatistics;
import com.eldeza.pawel.deposits.statistics.TotalInterestPayableStatisticsCache;
import com.eldeza.pawel.deposits.ui.activity.DepositListPeriodContainerActivity_;
import com.eldeza.pawel.deposits.ui.activity.DepositNewActivity_;
import com.eldeza.pawel.deposits.ui.activity.MainActivity;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.math.BigDecimal;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Displays the statistics of a single month together with their change against the previous month.
 */
@EFragment(R.layout.fragment_month_summary)
public class MonthSummaryFragment extends Fragment {
    /**
     * Each value label is paired with a change label for the same figure; all of them are injected
     * from the layout, so they are null until the views exist.
     */
    @ViewById TextView amount;
    @ViewById TextView amountChange;
    @ViewById TextView interestPayable;
    @ViewById TextView interestPayableChange;
    @ViewById TextView totalInterestPayable;
    @ViewById TextView totalInterestPayableChange;
    @ViewById TextView numberOfDepositsActive;
    @ViewById TextView numberOfDepositsActiveChange;
    @ViewById TextView numberOfDepositsInactive;
    @ViewById TextView numberOfDepositsInactiveChange;
    @ViewById TextView averageDeposit;
    @ViewById TextView averageDepositChange;
    @ViewById TextView interestRate;
    @ViewById TextView interestRateChange;

    /**
     * The shown period, set by init and passed on by the click handlers; month is zero-based as in
     * Calendar, 0 for January through 11 for December.
     */
    protected int year;
    protected int month;

    @AfterViews
    public void init() {
        Calendar c = Calendar.getInstance();
        LocaleUtils lu = LocaleUtils.getInstance();

        // The arguments bundle must be present or this line throws; a missing key falls back to
        // the current year or month.
        year = getArguments().getInt("year", c.get(Calendar.YEAR));
        month = getArguments().getInt("month", c.get(Calendar.MONTH));

        // Counts for the shown month itself; the previous month's counts are fetched in the branch
        // below.
        long mNumberOfDepositsActive = DepositRepository.getCountActiveForYearAndMonth(getActivity(), year, month);
        long mNumberOfDepositsInactive = DepositRepository.getCountInactiveForYearAndMonth(getActivity(), year, month);

        // Each cache returns one object per year whose getData() array is indexed by Calendar
        // month, so getData()[month] is the value for the shown month.
        AmountStatistics amountStatistics = AmountStatisticsCache.getInstance().getForYear(year);
        InterestPayableStatistics interestPayableStatistics = InterestPayableStatisticsCache.getInstance().getForYear(year);
        TotalInterestPayableStatistics totalInterestPayableStatistics = TotalInterestPayableStatisticsCache.getInstance().getForYear(year);
        AverageDepositStatistics averageDepositStatistics = AverageDepositStatisticsCache.getInstance().getForYear(year);
        InterestRateStatistics interestRateStatistics = InterestRateStatisticsCache.getInstance().getForYear(year);

        BigDecimal mAmountChange;
        BigDecimal mInterestPayableChange;
        BigDecimal mTotalInterestPayableChange;
        BigDecimal mAverageDepositChange;
        BigDecimal mInterestRateChange;
        long mNumberOfDepositsActiveChange;
        long mNumberOfDepositsInactiveChange;
        long numberOfDepositsActivePreviousPeriod;
        long numberOfDepositsInactivePreviousPeriod;

        // January has no earlier entry in the same year's arrays, so both the counts and the
        // statistics are compared with December of year - 1, read from that year's caches.
        // Example: for month 0 of year Y, the change is data[0] of Y minus data[11] of Y - 1.
        if(month == Calendar.JANUARY) {
            numberOfDepositsActivePreviousPeriod = DepositRepository.getCountActiveForYearAndMonth(getActivity(), year - 1, Calendar.DECEMBER);
            numberOfDepositsInactivePreviousPeriod = DepositRepository.getCountInactiveForYearAndMonth(getActivity(), year - 1, Calendar.DECEMBER);

            AmountStatistics amountStatisticsPreviousYear = AmountStatisticsCache.getInstance().getForYear(year - 1);
            InterestPayableStatistics interestPayableStatisticsPreviousYear = InterestPayableStatisticsCache.getInstance().getForYear(year - 1);
            TotalInterestPayableStatistics totalInterestPayableStatisticsPreviousYear = TotalInterestPayableStatisticsCache.getInstance().getForYear(year - 1);
            AverageDepositStatistics averageDepositStatisticsPreviousYear = AverageDepositStatisticsCache.getInstance().getForYear(year - 1);
            InterestRateStatistics interestRateStatisticsPreviousYear = InterestRateStatisticsCache.getInstance().getForYear(year - 1);

            mAmountChange = amountStatistics.getData()[month].subtract(amountStatisticsPreviousYear.getData()[Calendar.DECEMBER]);
            mInterestPayableChange = interestPayableStatistics.getData()[month].subtract(interestPayableStatisticsPreviousYear.getData()[Calendar.DECEMBER]);
            mTotalInterestPayableChange = totalInterestPayableStatistics.getData()[month].subtract(totalInterestPayableStatisticsPreviousYear.getData()[Calendar.DECEMBER]);
            mAverageDepositChange = averageDepositStatistics.getData()[month].subtract(averageDepositStatisticsPreviousYear.getData()[Calendar.DECEMBER]);
            mInterestRateChange = interestRateStatistics.getData()[month].subtract(interestRateStatisticsPreviousYear.getData()[Calendar.DECEMBER]);
        } else {
            // Any other month compares with index month - 1 of the same year, e.g. month 5 against
            // month 4.
            numberOfDepositsActivePreviousPeriod = DepositRepository.getCountActiveForYearAndMonth(getActivity(), year, month - 1);
            numberOfDepositsInactivePreviousPeriod = DepositRepository.getCountInactiveForYearAndMonth(getActivity(), year, month - 1);

            mAmountChange = amountStatistics.getData()[month].subtract(amountStatistics.getData()[month - 1]);
            mInterestPayableChange = interestPayableStatistics.getData()[month].subtract(interestPayableStatistics.getData()[month - 1]);
            mTotalInterestPayableChange = totalInterestPayableStatistics.getData()[month].subtract(totalInterestPayableStatistics.getData()[month - 1]);
            mAverageDepositChange = averageDepositStatistics.getData()[month].subtract(averageDepositStatistics.getData()[month - 1]);
            mInterestRateChange = interestRateStatistics.getData()[month].subtract(interestRateStatistics.getData()[month - 1]);
        }

        // Count changes are plain differences: 7 active now and 5 the month before gives 2, which
        // is later shown as +2.
        mNumberOfDepositsActiveChange = mNumberOfDepositsActive - numberOfDepositsActivePreviousPeriod;
        mNumberOfDepositsInactiveChange = mNumberOfDepositsInactive - numberOfDepositsInactivePreviousPeriod;

        // Counts are shown as bare numbers; money figures get the formatted amount and the
        // currency code, and the interest rate uses the same formatter followed by a percent sign.
        numberOfDepositsActive.setText("" + mNumberOfDepositsActive);
        numberOfDepositsInactive.setText("" + mNumberOfDepositsInactive);

        amount.setText(lu.formatCurrencyShow(amountStatistics.getData()[month]) + " " + lu.getCurrencyCode());
        interestPayable.setText(lu.formatCurrencyShow(interestPayableStatistics.getData()[month]) + " " + lu.getCurrencyCode());
        totalInterestPayable.setText(lu.formatCurrencyShow(totalInterestPayableStatistics.getData()[month]) + " " + lu.getCurrencyCode());
        averageDeposit.setText(lu.formatCurrencyShow(averageDepositStatistics.getData()[month]) + " " + lu.getCurrencyCode());
        interestRate.setText(lu.formatCurrencyShow(interestRateStatistics.getData()[month]) + "%");

        // The change labels are filled with the formatted difference first, because the blocks
        // below read that text back and prepend "+" to it.
        numberOfDepositsActiveChange.setText("" + mNumberOfDepositsActiveChange);
        numberOfDepositsInactiveChange.setText("" + mNumberOfDepositsInactiveChange);
        amountChange.setText(lu.formatCurrencyShow(mAmountChange) + " " + lu.getCurrencyCode());
        interestPayableChange.setText(lu.formatCurrencyShow(mInterestPayableChange) + " " + lu.getCurrencyCode());
        totalInterestPayableChange.setText(lu.formatCurrencyShow(mTotalInterestPayableChange) + " " + lu.getCurrencyCode());
        averageDepositChange.setText(lu.formatCurrencyShow(mAverageDepositChange) + " " + lu.getCurrencyCode());
        interestRateChange.setText(lu.formatCurrencyShow(mInterestRateChange) + "%");

        // Only a change above zero gets "+" and the positive color; zero lands in the else branch
        // and is shown in the negative color, and a negative count already carries its minus sign
        // from the string conversion.
        if(mNumberOfDepositsActiveChange > 0) {
            numberOfDepositsActiveChange.setText("+" + numberOfDepositsActiveChange.getText());
            numberOfDepositsActiveChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            numberOfDepositsActiveChange.setTextColor(getResources().getColor(R.color.text_negative));
        }
        if(mNumberOfDepositsInactiveChange > 0) {
            numberOfDepositsInactiveChange.setText("+" + numberOfDepositsInactiveChange.getText());
            numberOfDepositsInactiveChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            numberOfDepositsInactiveChange.setTextColor(getResources().getColor(R.color.text_negative));
        }
        // compareTo ignores scale, so 0 and 0.00 are both treated as zero and take the negative
        // color.
        if(mAmountChange.compareTo(BigDecimal.ZERO) > 0) {
            amountChange.setText("+" + amountChange.getText());
            amountChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            amountChange.setTextColor(getResources().getColor(R.color.text_negative));
        }
        if(mInterestPayableChange.compareTo(BigDecimal.ZERO) > 0) {
            interestPayableChange.setText("+" + interestPayableChange.getText());
            interestPayableChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            interestPayableChange.setTextColor(getResources().getColor(R.color.text_negative));
        }
        if(mTotalInterestPayableChange.compareTo(BigDecimal.ZERO) > 0) {
            totalInterestPayableChange.setText("+" + totalInterestPayableChange.getText());
            totalInterestPayableChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            totalInterestPayableChange.setTextColor(getResources().getColor(R.color.text_negative));
        }
        if(mAverageDepositChange.compareTo(BigDecimal.ZERO) > 0) {
            averageDepositChange.setText("+" + averageDepositChange.getText());
            averageDepositChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            averageDepositChange.setTextColor(getResources().getColor(R.color.text_negative));
        }

        if(mInterestRateChange.compareTo(BigDecimal.ZERO) > 0) {
            interestRateChange.setText("+" + interestRateChange.getText());
            interestRateChange.setTextColor(getResources().getColor(R.color.text_positive));
        } else {
            interestRateChange.setTextColor(getResources().getColor(R.color.text_negative));
        }
    }

    /**
     * Opens the new-deposit screen with no extras.
     */
    @Click(R.id.button_deposit_new)
    public void buttonNewDepositClicked() {
        Intent intent = new Intent(getActivity(), DepositNewActivity_.class);
        startActivity(intent);
    }

    /**
     * Opens the deposit list for the shown period, passing year and month under the same keys this
     * fragment reads from its own arguments.
     */
    @Click(R.id.row_number_of_deposits)
    public void numberOfDepositsRowClicked() {
        Intent intent = new Intent(getActivity(), DepositListPeriodContainerActivity_.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        startActivity(intent);
    }

    /**
     * Opens the yearly amount statistics for the shown year only; the month is not passed on. The
     * hosting activity must be a MainActivity, or the cast throws ClassCastException.
     */
    @Click(R.id.row_amount)
    public void amountRowClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);

        ApplicationFragment fragment = new AmountStatisticsContainerFragment_();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).displayFragment(fragment);
    }

    /**
     * Same steps as the amount row, opening the yearly interest payable statistics.
     */
    @Click(R.id.row_interest_payable)
    public void interestPayableRowClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);

        ApplicationFragment fragment = new InterestPayableStatisticsContainerFragment_();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).displayFragment(fragment);
    }

    /**
     * Same steps as the amount row, opening the yearly total interest payable statistics.
     */
    @Click(R.id.row_total_interest_payable)
    public void totalInterestPayableClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);

        ApplicationFragment fragment = new TotalInterestPayableStatisticsContainerFragment_();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).displayFragment(fragment);
    }

    /**
     * Same steps as the amount row, opening the yearly average deposit statistics.
     */
    @Click(R.id.row_average_deposit)
    public void averageDepositRowClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);

        ApplicationFragment fragment = new AverageDepositStatisticsContainerFragment_();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).displayFragment(fragment);
    }

    /**
     * Same steps as the amount row, opening the yearly interest rate statistics.
     */
    @Click(R.id.row_interest_rate)
    public void interestRateRowClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);

        ApplicationFragment fragment = new InterestRateStatisticsContainerFragment_();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).displayFragment(fragment);
    }

    /**
     * Calling init again on resume rereads the repository and caches, so the figures are rebuilt
     * after the user comes back, e.g. from the new-deposit screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        init();
    }
}
