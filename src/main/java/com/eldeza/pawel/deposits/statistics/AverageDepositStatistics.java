/*
 * Turns each monthly amount sum of a year into an average per month since the first deposit. It
 * divides the sum by one plus the month difference that LocaleUtils reports between the first
 * deposit's start and the first day of that month.
 */
package com.eldeza.pawel.deposits.statistics;

import Deposits.Deposit;

import android.content.Context;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.math.BigDecimal;
import java.util.Calendar;

public class AverageDepositStatistics {

    protected AmountStatistics amountStatistics;
    protected BigDecimal[] data;

    public AverageDepositStatistics(Context ctx, int year) {
        LocaleUtils lu = LocaleUtils.getInstance();
        Calendar cal = Calendar.getInstance();
        amountStatistics = new AmountStatistics(ctx, year);
        // This is the new AmountStatistics' own array, divided in place. The cached amount data is
        // not touched.
        data = amountStatistics.getData();

        Deposit firstDeposit = DepositRepository.getFirst(ctx);
        // Stays 0 when there is no deposit, so each divisor is 1 and the sums are returned as they
        // are.
        long diff = 0;

        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, i);
            // Comparing against the 1st of each month keeps the day of the month out of the
            // difference.
            cal.set(Calendar.DAY_OF_MONTH, 1);

            if (firstDeposit != null) {
                diff = lu.getMonthDiff(firstDeposit.getPeriodFrom(), cal.getTime());
            }

            // For example, a sum of 1200 with a diff of 11 gives 1200 / 12 = 100.00, to two places
            // with HALF_UP.
            data[i] = data[i].divide(new BigDecimal(1 + diff), 2, BigDecimal.ROUND_HALF_UP);
        }
    }

    public BigDecimal[] getData() {
        return data;
    }

}
