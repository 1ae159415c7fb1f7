/*
 * Builds the ORMLite database helper after config is available and tears it down. Creation reads
 * the version and name from system config, with defaults 1 and "cyvotia.db", or uses a random name
 * in test mode. It then installs a factory that builds the app's open helper and fetches the
 * shared helper. Outside test mode, a helper also starts a background purge task. Destruction
 * cancels the purger and releases the helper, and the DAO cache is cleared even if the release
 * fails.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.feed.FeedEntityPurgerTask;
import com.cyvotia.app624883.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app624883.orm.SingletonOpenHelperManager;
import com.cyvotia.app624883.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {

	private OrmLiteSqliteOpenHelper helper;
	private int dbVersion;
	private String dbName;

	private FeedEntityPurgerTask purger = null;

	//for unit test, so the same sqlite file doesn't get used across multiple tests
	private boolean testMode = false;

	/**
	 * Opting out of automatic creation matters because doOnCreate reads the config system, which
	 * must be ready first.
	 */
	@Override
	public boolean isAutoInit() {
		//this class depends on the config system
		return false;
	}
	

	@SuppressWarnings("deprecation")
	@Override
	protected boolean doOnCreate(final Context context) throws Exception {
		boolean inited = true;

		dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
		// setTestMode must be called before creation for the random name to apply.
		if (testMode) {
			//for testing, we want a new random database name
			dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
		}
		
		// The factory reads the dbName and dbVersion fields when it builds a helper, which is why
		// they are set before it is installed.
		OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
			}
		};
		
		SingletonOpenHelperManager.getInstance().setFactory(factory);
		helper = SingletonOpenHelperManager.getInstance().getHelper(context);

		//don't bother with the purging for unit test
		if(helper != null && !testMode) {
			// Cancelling first keeps a second creation from leaving two purge tasks running.
			if(purger != null) {
				purger.cancel(true);
			}
			purger = new FeedEntityPurgerTask();
			purger.execute(context);
		}
		
		// A null helper makes creation report failure, and no purger is started.
		if(helper == null) {
			inited = false;
		}
		
		return inited;
	}

	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		try {
			if(purger != null) {
				purger.cancel(true);
				purger = null;
			}
			
			SingletonOpenHelperManager.getInstance().release();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		} finally {
			DaoManager.clearCache();
		}
		
		super.doOnDestroy(context);
	}

	public final String getDbName() {
		return dbName;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
