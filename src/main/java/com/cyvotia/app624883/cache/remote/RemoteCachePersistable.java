package com.cyvotia.app624883.cache.remote;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.cache.async.IAsyncCacheable;
import com.cyvotia.app624883.cache.store.AndroidCachePersistable;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.provider.IProvidable;
import com.cyvotia.app624883.systems.ConnectionSystem;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * extends {@link IAsyncCacheable} for ease of loading over async / remote
 * network with persistability
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable {

	/**
	 * Also the cache key and the source of the file name, so changing it changes both.
	 */
	protected String url;

	/**
	 * Overwritten by setLastResult or deserialize; nothing in this class reads it.
	 */
	protected int lastResult = Result.RESULT_NEW;
	
	protected int attempts = 0;
	
	/**
	 * Stays -1 until a provider load succeeds; it is serialized, so it survives a restore.
	 */
	protected long lastTimeLoadedFromProvider = -1;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLastResult() {
		return lastResult;
	}

	public void setLastResult(int lastResult) {
		this.lastResult = lastResult;
	}

	public String getFileName() {
		return HashUtils.getMd5Hash(url);
	}

	public void deserialize(Context context, Map<String, String> props) {
		// A missing "result" or "lastTimeLoadedFromProvider" entry makes parse throw
		// NumberFormatException.
		lastResult = Integer.parseInt(props.get("result"));
		lastTimeLoadedFromProvider = Long.parseLong(props.get("lastTimeLoadedFromProvider"));
		url = props.get("url");
	}

	public Map<String, String> serialize(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", String.valueOf(lastResult));
		map.put("url", url);
		map.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
		return map;
	}

	/**
	 * loads from here first, and if unable to, uses the provider.
	 */
	public <T> int loadData(Context context, ICallback<T> callback) {

		// Local store first; the provider is only tried on the two codes tested below.
		int result = loadFromLocalStore(context, callback);

		//if final fail - go to provider
		if((result & Result.MASK) == Result.RESULT_FAIL){
			// Only the bits under MASK decide the branch. RESULT_FAIL and SUCCESS are one bit each
			// of that mask.
			result = doProviderLoad(context, callback);
			//if success...get the timestamp of the last time we loaded from the provider
			if((result & Result.MASK) == Result.SUCCESS){
				lastTimeLoadedFromProvider = System.currentTimeMillis();
			}
		}else if(result == Result.RESULT_SUCCESS_EXPIRED){
			//if expired - try to also reload these from source
			
			LogSystem.getLogger().info(url + " has expired, force load from provider...");
			
			// Here the match is exact, not masked. If the provider load fails, the local expired
			// result is still returned.
			int expiredResult = doProviderLoad(context, callback);
			if((expiredResult & Result.MASK) == Result.SUCCESS){
				lastTimeLoadedFromProvider = System.currentTimeMillis();

				result = expiredResult;
			}
		}
		
		return result;
	}
	
	/**
	 * calls provider.loadFromProvider - will load from remote origin - also
	 * passes callback through so async can function as well
	 * 
	 * @param <T> type
	 * @param context context running on, for loading resources
	 * @param callback the callback
	 * 
	 * @return a result code, a failure code when not connected
	 */
	private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
		ConnectionSystem.State connection = SystemManager.getInstance().getConnectionSystem().getConnectionState();

		// When not connected, loadFromProvider is never called. RESULT_FAIL_NO_CONNECTION masks
		// to RESULT_FAIL, the same class loadData treats as a final failure.
		return connection.equals(ConnectionSystem.State.CONNECTED) ? loadFromProvider(context, callback) :
				Result.RESULT_FAIL_NO_CONNECTION;
	}

	@Override
	public boolean restore(Context context) throws Exception {
		//noop
		return true; 
	}

	public String getKey() {
		return url;
	}

	public final int getAttempts() {
		return attempts;
	}

	public final void incrementAttempts() {
		this.attempts++;
	}
	
	public final long getLastTimeLoadedFromProvider(){
		return this.lastTimeLoadedFromProvider;
	}
	
	/**
	 * overridable - should load locally and return a result code
	 * @param <T> T any type
	 * @param context the android context
	 * @param callback the ICallback.onSuccess(T) to set result to
	 * @return a result code
	 */
	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
	
	/**
	 * loads from remote provider
	 * @param <T> any type
	 * @param context the android context
	 * @param callback the callback.onSuccess(T) passed through
	 * @return a result code
	 */
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);

}
