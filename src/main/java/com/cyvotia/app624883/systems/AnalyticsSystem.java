/*
 * Wires analytics sessions and crash reporting to values from the system and app configs.
 * doOnCreate caches the analytics id and initializes crash reporting with app metadata. onStart
 * and onStop open and close an analytics session, and the validSession flag they set gates both
 * reportError and the session close. The flurry.enabled switch is read again on every check.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.config.SystemConfig;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

	/**
	 * Eagerly built shared instance returned by getInstance.
	 */
	private static final AnalyticsSystem instance = new AnalyticsSystem();
	private String flurryId = null;
	/**
	 * Set by onStart and cleared by onStop, only while analytics is enabled.
	 */
	private boolean validSession = false;
	public static final AnalyticsSystem getInstance()
	{
		return instance;
	}
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		getFlurryId();
        initCrittercism(context);
		return true;
	}

	protected void initCrittercism(Context context) {

		// Credentials for crash reporting are read from system config properties.
		String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
		String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
		String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");

		Crittercism.init(context.getApplicationContext(), id, key, secret);

        try{
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            int appId = appConfig.getAppID();
            // Metadata is attached only for a positive app ID; an ID of 0 or less skips it.
            if (appId > 0)
            {
                JSONObject params = new JSONObject();

                params.put("APP_ID", String.valueOf(appId));

                params.put("BUILD_ID",appConfig.getBuildID());

                params.put("USER_ID", appConfig.getUser());

                params.put("Display name",appConfig.getAppName());

                params.put("Revision",appConfig.getVersion());

                Crittercism.setMetadata(params);
            }
        }
        catch (Exception e)
        {
            // A failure while building metadata is passed to ErrorHandler rather than failing
            // doOnCreate.
            ErrorHandler.handleException(e);
        }

	}
    
    public final void reportError(final Throwable e)
    {
    	// Errors before onStart or after onStop are dropped.
    	if(isEnabled() && validSession)
    	{
    		String errorMsg = e.getMessage();
    		// Exceptions without a message are reported under their simple class name, such as
    		// NullPointerException.
    		if(errorMsg == null)
    			errorMsg = e.getClass().getSimpleName();
    		
	    	FlurryAgent.onError(errorMsg, ErrorUtils.stackTraceToString(e, 255), e.getClass().getSimpleName());
    	}
    }

	public void recordAppSession() {
    	AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
     	int appId = appConfig.getAppID();
    	// Logs a SESSION event with the same five fields used for crash metadata, again only for a
    	// positive app ID.
    	if(appId > 0)
    	{
    		Map<String, String> params = new HashMap<String, String>();
    		
    		params.put("APP_ID", String.valueOf(appId));
    		params.put("BUILD_ID",appConfig.getBuildID());
    		params.put("USER_ID", appConfig.getUser());
    		params.put("Display name",appConfig.getAppName());
    		params.put("Revision",appConfig.getVersion());

        	FlurryAgent.logEvent("SESSION", params);
    	}
    }
    
    @Override
    public void onStart(Context context) throws Exception {
    	super.onStart(context);
    	if(isEnabled())
    	{
    		LogSystem.getLogger().info("Flurry start session");
    		// Lets a session resumed within 10000 ms, ten seconds, continue instead of starting a
    		// new one.
    		FlurryAgent.setContinueSessionMillis(10000);
    		FlurryAgent.onStartSession(context, getFlurryId());
            recordAppSession();
    		this.validSession = true;
    	}
    }
    
    @Override
    public void onStop(Context context) throws Exception {
    	super.onStop(context);
    	if(isEnabled() && validSession)
    	{
    		LogSystem.getLogger().info("Flurry end session");	    	
    		FlurryAgent.onEndSession(context);
    		this.validSession = false;
    	}
    }
    
    private final String getFlurryId()
    {
    	// Read lazily; a null property value is looked up again on the next call.
    	if(flurryId == null)
    		flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
    	return flurryId;
    }
    
    private final boolean isEnabled()
    {
    	final SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
    	// Disabled without a system config; enabled by default when flurry.enabled is unset.
    	return (sysConfig != null) ? sysConfig.getBooleanProperty("flurry.enabled", true) : false;    	
    }
}
