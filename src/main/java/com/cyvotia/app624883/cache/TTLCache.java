package com.cyvotia.app624883.cache;

import android.content.Context;

import com.cyvotia.app624883.error.ErrorHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * An in-memory cache whose entries live until their time to live runs out (defaultTTL when put
 * without one; -1 or less never expires). A reaper thread removes expired entries every reapCycle
 * ms (-1: no reaper). Past maxCapacity entries, or maxCapacityBytes in all, the oldest entries are
 * evicted. Every expiry and eviction calls the entry's onRemove(context, true).
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	protected Context context;

	/** in insertion order, so the first entry is the oldest */
	private final LinkedHashMap<K, Holder> entries;
	private final int maxCapacity;
	private long maxCapacityBytes = -1;
	private long defaultTTL = -1;
	private long reapCycle = -1;
	private ICacheableFactory<K, E> objectFactory;
	private Reaper reaper;
	private volatile boolean paused = false;

	public TTLCache(Context context, int capacity, int maxCapacity) {
		this.context = context;
		this.entries = new LinkedHashMap<K, Holder>(Math.max(capacity, 1));
		this.maxCapacity = maxCapacity;
	}

	public TTLCache(Context context, int capacity) {
		this(context, capacity, Integer.MAX_VALUE);
	}

	public TTLCache(Context context) {
		this(context, 16);
	}

	public void init(Context context) {
		this.context = context;
		startReaper();
	}

	public void destroy(Context context) {
		stopReaper();
		clear();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Returns the live entry for key after its onGet; an expired entry, or one whose onGet fails,
	 * is removed. On a miss, with an object factory set, a new entry is created and put.
	 */
	public synchronized E get(K key) {
		Holder holder = entries.get(key);
		if (holder != null && (holder.isExpired() || !holder.object.onGet(context))) {
			remove(key, true);
			holder = null;
		}
		if (holder != null) {
			return holder.object;
		}
		if (objectFactory != null) {
			E object = objectFactory.create(key);
			put(key, object);
			return object;
		}
		return null;
	}

	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	public synchronized boolean put(K key, E object, long ttl) {
		entries.remove(key);
		entries.put(key, new Holder(object, ttl));
		boolean stored = object.onPut(context, key);
		evict();
		return stored;
	}

	/**
	 * Drops every entry; onRemove(context, false) lets each free its memory but keep its files.
	 */
	public synchronized void clear() {
		for (Holder holder : entries.values()) {
			holder.object.onRemove(context, false);
		}
		entries.clear();
	}

	/** a copy of the keys, safe to walk while the cache changes */
	public synchronized Set<K> ketSet() {
		return new TreeSet<K>(entries.keySet());
	}

	public final void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	public final void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		if (context != null) {
			startReaper();
		}
	}

	/** removes every expired entry and answers how many */
	private synchronized int reap() {
		List<K> expired = new ArrayList<K>();
		for (Map.Entry<K, Holder> entry : entries.entrySet()) {
			if (entry.getValue().isExpired()) {
				expired.add(entry.getKey());
			}
		}
		for (K key : expired) {
			remove(key, true);
		}
		return expired.size();
	}

	private void evict() {
		while (entries.size() > maxCapacity) {
			remove(entries.keySet().iterator().next(), true);
		}
		if (maxCapacityBytes > 0) {
			long bytes = 0;
			for (Holder holder : entries.values()) {
				bytes += holder.object.getSizeInBytes(context);
			}
			Iterator<K> oldest = new ArrayList<K>(entries.keySet()).iterator();
			while (bytes > maxCapacityBytes && entries.size() > 1 && oldest.hasNext()) {
				K key = oldest.next();
				bytes -= entries.get(key).object.getSizeInBytes(context);
				remove(key, true);
			}
		}
	}

	private void remove(K key, boolean evicted) {
		Holder holder = entries.remove(key);
		if (holder != null) {
			try {
				holder.object.onRemove(context, evicted);
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}

	private synchronized void startReaper() {
		stopReaper();
		if (reapCycle > 0) {
			reaper = new Reaper(reapCycle);
			reaper.setDaemon(true);
			reaper.start();
		}
	}

	private synchronized void stopReaper() {
		if (reaper != null) {
			reaper.running = false;
			reaper.interrupt();
			reaper = null;
		}
	}

	private final class Holder {
		final E object;
		final long expires;

		Holder(E object, long ttl) {
			this.object = object;
			this.expires = (ttl < 0) ? Long.MAX_VALUE : System.currentTimeMillis() + ttl;
		}

		boolean isExpired() {
			return System.currentTimeMillis() >= expires;
		}
	}

	private final class Reaper extends Thread {
		volatile boolean running = true;
		private final long cycle;

		Reaper(long cycle) {
			super("TTLCache reaper");
			this.cycle = cycle;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(cycle);
				} catch (InterruptedException e) {
					return;
				}
				if (running && !paused) {
					reap();
				}
			}
		}
	}
}
