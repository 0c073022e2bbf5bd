/*
 * Keeps one InterestPayableStatistics per year in a lazily created process-wide singleton. Each
 * year is queried once on first request and reused until resetInstance drops the singleton, after
 * which a new cache starts empty.
 */
package com.eldeza.pawel.deposits.statistics;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.HashMap;

public class InterestPayableStatisticsCache {

    private static InterestPayableStatisticsCache instance = null;

    /**
     * Keyed by year. An entry lives as long as this instance.
     */
    HashMap<Integer, InterestPayableStatistics> cache;

    protected InterestPayableStatisticsCache(){
        cache = new HashMap<Integer, InterestPayableStatistics>();
    }

    public static InterestPayableStatisticsCache getInstance() {
        // The instance is built on first use. The inner null check keeps it to one instance when
        // threads race.
        if (instance == null) {
            synchronized (AverageDepositStatisticsCache.class) {
                if (instance == null) {
                    instance = new InterestPayableStatisticsCache();
                }
            }
        }

        return instance;
    }

    /**
     * Callers holding the old instance still see its cached data. New calls to getInstance get an
     * empty cache.
     */
    public static void resetInstance() {
        if (instance != null) {
            synchronized (InterestPayableStatisticsCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public InterestPayableStatistics getForYear(int year) {
        // A miss runs the SQL query immediately, on the calling thread.
        if (cache.containsKey(year) == false) {
            cache.put(year, new InterestPayableStatistics(DepositsApplication.getInstance(), year));
        }

        return cache.get(year);
    }

}
