/*
 * Keeps one AmountStatistics per year in a process-wide singleton, computing each year on first
 * request. resetInstance drops the singleton, so the next getInstance begins with an empty map,
 * and every year is queried again.
 */
package com.eldeza.pawel.deposits.statistics;

import com.eldeza.pawel.deposits.DepositsApplication;

import java.util.HashMap;

public class AmountStatisticsCache {

    private static AmountStatisticsCache instance = null;

    /**
     * Keyed by year. An entry is never refreshed until the whole instance is reset.
     */
    HashMap<Integer, AmountStatistics> cache;

    protected AmountStatisticsCache(){
        cache = new HashMap<Integer, AmountStatistics>();
    }

    public static AmountStatisticsCache getInstance() {
        // Double-checked creation, so only the first caller builds the instance.
        if (instance == null) {
            synchronized (AmountStatisticsCache.class) {
                if (instance == null) {
                    instance = new AmountStatisticsCache();
                }
            }
        }

        return instance;
    }

    /**
     * Existing references to the old instance keep their cached data. Only later getInstance calls
     * see a fresh one.
     */
    public static void resetInstance() {
        if (instance != null) {
            synchronized (AmountStatisticsCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public AmountStatistics getForYear(int year) {
        // The application context is used, so the cache does not depend on any caller's context.
        if (cache.containsKey(year) == false) {
            cache.put(year, new AmountStatistics(DepositsApplication.getInstance(), year));
        }

        return cache.get(year);
    }

}
