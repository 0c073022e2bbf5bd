/*
 * Keeps one InterestRateStatistics per year in a lazily created process-wide singleton. Each year
 * is computed on its first request and reused after that; resetInstance drops the singleton, so
 * later calls rebuild everything from the database.
 */
package com.eldeza.pawel.deposits.statistics;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.HashMap;

public class InterestRateStatisticsCache {

    private static InterestRateStatisticsCache instance = null;

    /**
     * Keyed by year. Nothing is evicted except by resetting the whole instance.
     */
    HashMap<Integer, InterestRateStatistics> cache;

    protected InterestRateStatisticsCache(){
        cache = new HashMap<Integer, InterestRateStatistics>();
    }

    public static InterestRateStatisticsCache getInstance() {
        // Double-checked locking on this class's monitor, so only one instance is created.
        if (instance == null) {
            synchronized (InterestRateStatisticsCache.class) {
                if (instance == null) {
                    instance = new InterestRateStatisticsCache();
                }
            }
        }

        return instance;
    }

    /**
     * The next getInstance call starts with an empty map.
     */
    public static void resetInstance() {
        if (instance != null) {
            synchronized (InterestRateStatisticsCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public InterestRateStatistics getForYear(int year) {
        // The computation runs synchronously on a miss, using the application context.
        if (cache.containsKey(year) == false) {
            cache.put(year, new InterestRateStatistics(DepositsApplication.getInstance(), year));
        }

        return cache.get(year);
    }

}
