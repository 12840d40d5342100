/*
 * Tracks string entries inside a sliding time window and persists them through ObjectStore under
 * keys built from the prefix. Each entry is keyed by its insertion time in milliseconds, with one
 * table for values and one for expiry instants. Both tables are loaded at construction and saved
 * after each change. put and isAvailable purge expired entries first, so isAvailable reports
 * whether fewer than maxSize entries are still live.
 */
package com.config.util;

import android.content.Context;

import app.common.ObjectStore;

import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;
import java.util.Iterator;

public class ExpiringCache {
    private final Context context;
    private final String prefix;
	private final Hashtable<Long, Long> expireTimes;
	private final Hashtable<Long, String> values;
	private final int expireSeconds;
	private final int maxSize;

    public ExpiringCache(Context context, String prefix, int maxSize, int expireSeconds) {
        this.context = context;
        this.prefix = prefix;
        this.maxSize = maxSize;
        this.expireSeconds = expireSeconds;
        expireTimes = new Hashtable<>();
        values = new Hashtable<>();

        // For example, prefix "api" reads "api_timeApiMap". The two tables load independently, so
        // a key can end up in one table and not the other.
        Hashtable<Long, String> tempMap = ObjectStore.loadObject(context, key("timeApiMap"), new TypeToken<Hashtable<Long, String>>(){});
        if (tempMap != null) {
            values.putAll(tempMap);
        }

        Hashtable<Long, Long> tempMap1 = ObjectStore.loadObject(context, key("expireTimeMap"), new TypeToken<Hashtable<Long, Long>>(){});
        if (tempMap1 != null) {
            expireTimes.putAll(tempMap1);
        }

    }

	private void removeExpired() {
	    try {
			long currentTime = System.currentTimeMillis();
			// Remove through the iterator so every expired entry is dropped in one pass
			Iterator<Long> iterator = expireTimes.keySet().iterator();
			while (iterator.hasNext()) {
				long expireTime = iterator.next();
				// An entry expires once its expiry is strictly before now. A value whose key has
				// no expiry entry is never purged.
				if (expireTimes.get(expireTime) != null && expireTimes.get(expireTime) < currentTime) {
					iterator.remove();

					if(values.get(expireTime) != null){
						values.remove(expireTime);
					}
				}

			}
		}catch (Exception e){
            e.printStackTrace();
        }
		// Saves even when nothing expired, so each put writes both tables twice.
		save();
	}

    private String key(String suffix) {
        return prefix + "_" + suffix;
    }

    private void save() {
        ObjectStore.saveObject(context, key("timeApiMap"), values);
        ObjectStore.saveObject(context, key("expireTimeMap"), expireTimes);
    }

    public void put(String apiKey) {
		removeExpired();
		long currentTime = System.currentTimeMillis();
		// Two puts in the same millisecond share a key, so the second overwrites the first and the
		// count grows by one.
		values.put(currentTime, apiKey);
		// The multiplication is int arithmetic and overflows above 2,147,483 seconds. For example,
		// 60 seconds at time t gives expiry t + 60000.
		expireTimes.put(currentTime, currentTime + expireSeconds * 1000);
        save();
    }

    public boolean isAvailable() {
		removeExpired();
		// For example, with maxSize 5 and 5 live entries this returns false, and it returns true
		// again once the oldest expires.
		return values.size() < maxSize;
	}
}
