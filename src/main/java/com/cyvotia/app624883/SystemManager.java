/*
 * Keeps one object per app system in a single registry, built when the class loads, and passes the
 * activity lifecycle to them. The constructor fills a map whose insertion order is the start
 * order. onCreate walks that map and creates only the systems that report auto-init; onStart,
 * onStop, onPause and onResume reach every system in the same order, and onDestroy walks it
 * backwards. Callers reach a system by name through getSystem or through the typed getters. Each
 * loop stops at the first system that throws, so the systems after it miss that call.
 */
package com.cyvotia.app624883;

import android.content.Context;

import com.cyvotia.app624883.systems.AdSystem;
import com.cyvotia.app624883.systems.AnalyticsSystem;
import com.cyvotia.app624883.systems.AudioSystem;
import com.cyvotia.app624883.systems.CacheSystem;
import com.cyvotia.app624883.systems.ConfigSystem;
import com.cyvotia.app624883.systems.ConnectionSystem;
import com.cyvotia.app624883.systems.DeviceSystem;
import com.cyvotia.app624883.systems.FeedSystem;
import com.cyvotia.app624883.systems.HistorySystem;
import com.cyvotia.app624883.systems.IAppSystem;
import com.cyvotia.app624883.systems.LocationSystem;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.systems.MessageSystem;
import com.cyvotia.app624883.systems.ORMSystem;
import com.cyvotia.app624883.systems.SessionSystem;
import com.cyvotia.app624883.systems.StorageSystem;
import com.cyvotia.app624883.systems.ViewSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of the app systems. Every system exists from the start, so LogSystem.getLogger()
 * works before anything is created; onCreate creates the auto-init ones in the order kept here
 * (each after the ones it needs), and the other lifecycle calls pass on to all of them.
 */
public final class SystemManager {

	/**
	 * Public so code outside this class can look up the log system by name; the other names stay
	 * private and are reached through the typed getters.
	 */
	public static final String LOG_SYSTEM = "log";
	private static final String CONFIG_SYSTEM = "config";
	private static final String DEVICE_SYSTEM = "device";
	private static final String STORAGE_SYSTEM = "storage";
	private static final String CONNECTION_SYSTEM = "connection";
	private static final String HISTORY_SYSTEM = "history";
	private static final String CACHE_SYSTEM = "cache";
	private static final String ORM_SYSTEM = "orm";
	private static final String FEED_SYSTEM = "feed";
	private static final String ANALYTICS_SYSTEM = "analytics";
	private static final String LOCATION_SYSTEM = "location";
	private static final String SESSION_SYSTEM = "session";
	private static final String AUDIO_SYSTEM = "audio";
	private static final String AD_SYSTEM = "ad";
	private static final String VIEW_SYSTEM = "view";
	private static final String MESSAGE_SYSTEM = "message";

	/**
	 * Created eagerly when the class loads, so every system object exists before any lifecycle
	 * call reaches it.
	 */
	private static final SystemManager instance = new SystemManager();

	/**
	 * A LinkedHashMap, so iteration follows the put order below; a plain HashMap would walk the
	 * systems in no set order.
	 */
	private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();

	/**
	 * The put order is the dependency order. Moving a system earlier can make it start before a
	 * system it uses.
	 */
	private SystemManager() {
		systems.put(LOG_SYSTEM, new LogSystem());
		systems.put(CONFIG_SYSTEM, new ConfigSystem());
		systems.put(DEVICE_SYSTEM, new DeviceSystem());
		systems.put(STORAGE_SYSTEM, new StorageSystem());
		systems.put(CONNECTION_SYSTEM, new ConnectionSystem());
		systems.put(HISTORY_SYSTEM, new HistorySystem());
		systems.put(CACHE_SYSTEM, new CacheSystem());
		systems.put(ORM_SYSTEM, new ORMSystem());
		systems.put(FEED_SYSTEM, new FeedSystem());
		// The analytics entry is the object from AnalyticsSystem.getInstance() rather than a new
		// one, the same call getAnalyticsSystem makes.
		systems.put(ANALYTICS_SYSTEM, AnalyticsSystem.getInstance());
		systems.put(LOCATION_SYSTEM, new LocationSystem());
		systems.put(SESSION_SYSTEM, new SessionSystem());
		systems.put(AUDIO_SYSTEM, new AudioSystem());
		systems.put(AD_SYSTEM, new AdSystem());
		// these two need the activity's layout
		systems.put(VIEW_SYSTEM, new ViewSystem());
		systems.put(MESSAGE_SYSTEM, new MessageSystem());
	}

	public static final SystemManager getInstance() {
		return instance;
	}

	/**
	 * Returns null for a name that is not registered here.
	 */
	public final IAppSystem getSystem(String name) {
		return systems.get(name);
	}

	/**
	 * Creates every auto-init system not created yet; ORMSystem is left to its callers.
	 */
	public void onCreate(Context context) throws Exception {
		// Systems whose isAutoInit is false are skipped here and must be created by whoever uses
		// them.
		for (IAppSystem system : systems.values()) {
			if (system.isAutoInit()) {
				system.onCreate(context);
			}
		}
	}

	public void onStart(Context context) throws Exception {
		// Unlike onCreate, this reaches every registered system, whether it is auto-init or not.
		for (IAppSystem system : systems.values()) {
			system.onStart(context);
		}
	}

	public void onStop(Context context) throws Exception {
		for (IAppSystem system : systems.values()) {
			system.onStop(context);
		}
	}

	public void onPause(Context context) throws Exception {
		for (IAppSystem system : systems.values()) {
			system.onPause(context);
		}
	}

	public void onResume(Context context) throws Exception {
		for (IAppSystem system : systems.values()) {
			system.onResume(context);
		}
	}

	/**
	 * Destroys in the reverse order of creation, so each system still has the ones it needs.
	 */
	public void onDestroy(Context context) throws Exception {
		// Works on a copy so the map's own order stays untouched; with the puts above, the message
		// system is destroyed first and the log system last.
		List<IAppSystem> reverse = new ArrayList<IAppSystem>(systems.values());
		Collections.reverse(reverse);
		for (IAppSystem system : reverse) {
			system.onDestroy(context);
		}
	}

	public final LogSystem getLogSystem() {
		// The cast matches the object put under this name in the constructor; registering another
		// type under the same name would make it throw ClassCastException.
		return (LogSystem) getSystem(LOG_SYSTEM);
	}

	public final ConfigSystem getConfigSystem() {
		return (ConfigSystem) getSystem(CONFIG_SYSTEM);
	}

	public final DeviceSystem getDeviceSystem() {
		return (DeviceSystem) getSystem(DEVICE_SYSTEM);
	}

	public final StorageSystem getStorageSystem() {
		return (StorageSystem) getSystem(STORAGE_SYSTEM);
	}

	public final ConnectionSystem getConnectionSystem() {
		return (ConnectionSystem) getSystem(CONNECTION_SYSTEM);
	}

	public final HistorySystem getHistorySystem() {
		return (HistorySystem) getSystem(HISTORY_SYSTEM);
	}

	public final CacheSystem getCacheSystem() {
		return (CacheSystem) getSystem(CACHE_SYSTEM);
	}

	public final ORMSystem getORMSystem() {
		return (ORMSystem) getSystem(ORM_SYSTEM);
	}

	public final FeedSystem getFeedSystem() {
		return (FeedSystem) getSystem(FEED_SYSTEM);
	}

	public final AdSystem getAdSystem() {
		return (AdSystem) getSystem(AD_SYSTEM);
	}

	public final ViewSystem getViewSystem() {
		return (ViewSystem) getSystem(VIEW_SYSTEM);
	}

	public final MessageSystem getMessageSystem() {
		return (MessageSystem) getSystem(MESSAGE_SYSTEM);
	}

	public final AnalyticsSystem getAnalyticsSystem() {
		// Goes to AnalyticsSystem.getInstance() directly instead of through the map.
		return AnalyticsSystem.getInstance();
	}

	public final LocationSystem getLocationSystem() {
		return (LocationSystem) getSystem(LOCATION_SYSTEM);
	}
}
