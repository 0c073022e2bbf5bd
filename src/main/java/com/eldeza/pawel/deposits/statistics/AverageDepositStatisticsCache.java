/*
 * Keeps one AverageDepositStatistics per year in a lazily created process-wide singleton. Each
 * year is computed on its first request, and all of them are thrown away together when
 * resetInstance clears the singleton.
 */
package com.eldeza.pawel.deposits.statistics;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.HashMap;

public class AverageDepositStatisticsCache {

    private static AverageDepositStatisticsCache instance = null;

    /**
     * Keyed by year. Values are computed once and reused until a reset.
     */
    HashMap<Integer, AverageDepositStatistics> cache;

    protected AverageDepositStatisticsCache(){
        cache = new HashMap<Integer, AverageDepositStatistics>();
    }

    public static AverageDepositStatisticsCache getInstance() {
        // The check outside the lock skips synchronizing once the instance exists. The check
        // inside stops two threads from both creating one.
        if (instance == null) {
            synchronized (AverageDepositStatisticsCache.class) {
                if (instance == null) {
                    instance = new AverageDepositStatisticsCache();
                }
            }
        }

        return instance;
    }

    /**
     * After this call, the next getInstance builds an empty cache, so averages are recomputed from
     * the database.
     */
    public static void resetInstance() {
        if (instance != null) {
            synchronized (AverageDepositStatisticsCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public AverageDepositStatistics getForYear(int year) {
        // Uses the application instance as the context for the database query.
        if (cache.containsKey(year) == false) {
            cache.put(year, new AverageDepositStatistics(DepositsApplication.getInstance(), year));
        }

        return cache.get(year);
    }

}
