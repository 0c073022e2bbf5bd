/*
 * Clears all six statistics caches together, so every yearly figure is recomputed from the
 * database on its next request.
 */
package com.eldeza.pawel.deposits.statistics;

public class StatisticsCacheManager {

    public static void resetCache() {
        QuantityStatisticsCache.resetInstance();
        AmountStatisticsCache.resetInstance();
        AverageDepositStatisticsCache.resetInstance();
        InterestPayableStatisticsCache.resetInstance();
        TotalInterestPayableStatisticsCache.resetInstance();
        InterestRateStatisticsCache.resetInstance();
    }

}
