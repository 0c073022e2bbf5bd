/*
 * Keeps one TotalInterestPayableStatistics per year in a lazily created process-wide singleton.
 * Each year's cumulative query runs on first request, and the result is reused until resetInstance
 * drops the singleton, after which a new, empty cache takes its place.
 */
package com.eldeza.pawel.deposits.statistics;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.HashMap;

public class TotalInterestPayableStatisticsCache {

    private static TotalInterestPayableStatisticsCache instance = null;

    /**
     * Keyed by year. Entries stay until the whole instance is reset.
     */
    HashMap<Integer, TotalInterestPayableStatistics> cache;

    protected TotalInterestPayableStatisticsCache(){
        cache = new HashMap<Integer, TotalInterestPayableStatistics>();
    }

    public static TotalInterestPayableStatisticsCache getInstance() {
        // Created on first use. The inner check keeps a concurrent caller from building a second
        // instance.
        if (instance == null) {
            synchronized (AverageDepositStatisticsCache.class) {
                if (instance == null) {
                    instance = new TotalInterestPayableStatisticsCache();
                }
            }
        }

        return instance;
    }

    /**
     * StatisticsCacheManager calls this together with the other resets.
     */
    public static void resetInstance() {
        if (instance != null) {
            synchronized (TotalInterestPayableStatisticsCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public TotalInterestPayableStatistics getForYear(int year) {
        // A miss runs the heavier nested query synchronously, using the application context.
        if (cache.containsKey(year) == false) {
            cache.put(year, new TotalInterestPayableStatistics(DepositsApplication.getInstance(), year));
        }

        return cache.get(year);
    }

}
