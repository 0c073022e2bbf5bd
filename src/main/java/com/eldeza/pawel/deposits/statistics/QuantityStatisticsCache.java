/*
 * Keeps one QuantityStatistics per year in a lazily created process-wide singleton. Each year is
 * computed once on first request, and the whole map is thrown away when resetInstance clears the
 * singleton.
 */
package com.eldeza.pawel.deposits.statistics;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.HashMap;

public class QuantityStatisticsCache {

    private static QuantityStatisticsCache instance = null;

    /**
     * Keyed by year. Entries are built on demand and kept until a reset.
     */
    HashMap<Integer, QuantityStatistics> cache;

    protected QuantityStatisticsCache(){
        cache = new HashMap<Integer, QuantityStatistics>();
    }

    public static QuantityStatisticsCache getInstance() {
        // The first check avoids locking once the instance exists. The second stops a duplicate
        // being made in a race.
        if (instance == null) {
            synchronized (QuantityStatisticsCache.class) {
                if (instance == null) {
                    instance = new QuantityStatisticsCache();
                }
            }
        }

        return instance;
    }

    /**
     * Clearing the reference lets the old map go, and later calls recompute every year.
     */
    public static void resetInstance() {
        if (instance != null) {
            synchronized (QuantityStatisticsCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public QuantityStatistics getForYear(int year) {
        // A miss queries the database right away, using the application context.
        if (cache.containsKey(year) == false) {
            cache.put(year, new QuantityStatistics(DepositsApplication.getInstance(), year));
        }

        return cache.get(year);
    }

}
