/*
 * Keeps a process-wide map of integer keys to timestamped entries. Entries older than 60 seconds
 * are swept out only when the shared counter sits on a nonzero multiple of 11, and each sweep
 * resets the counter to the number of surviving entries.
 */
package com.sdk.smartdns.resolver;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bradaza.sdk.BradaZaImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CdnCache {
	
	public static class CdnCacheEntry {
		public long timestamp;			
		
	}

	private static BradaZaImpl context = null;
	
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, CdnCacheEntry> entries =
				new HashMap<Integer, CdnCache.CdnCacheEntry>();
	public static AtomicInteger clearCounter = new AtomicInteger(0);

	// 计数为11的非零倍数时，清理超过60秒的条目
	public static void clearExpired() {
		
		long now = System.currentTimeMillis();
		int counter = clearCounter.get();
		
		// For example, counter 22 triggers a sweep, while 0 or 23 return at once without taking
		// the class lock.
		if ( ( counter % 11 == 0 ) && counter != 0 ) {

			synchronized(CdnCache.class) {
				for (Iterator<Map.Entry<Integer, CdnCacheEntry>> it = entries.entrySet().iterator();
						it.hasNext(); ) {
					Map.Entry<Integer, CdnCacheEntry> e = it.next();
					CdnCacheEntry ent = e.getValue();
					// Age is measured in milliseconds, so an entry stamped 61000 ms ago is
					// dropped.
					if ( now - ent.timestamp > 60*1000 ) {
						it.remove();
						Log.i("bradaza", "BradazaCdn clear out of data");
					}
				}
				
				clearCounter.set(entries.size());
			}
		}
	}
	
	public static void setContext(BradaZaImpl c) {
		context = c;
	}	
	
}
