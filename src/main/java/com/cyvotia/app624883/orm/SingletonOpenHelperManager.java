/*
 * Keeps one process-wide ORMLite open helper, built lazily from a settable factory under
 * double-checked locking and closed by release. If no factory was set before the first getHelper,
 * a ClassNameProvidedOpenHelperFactory is installed. After release, the next getHelper builds a
 * new helper.
 */
package com.cyvotia.app624883.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager {

    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();

    
    /**
     * Volatile so the unlocked first check in getHelper sees a fully built helper that another
     * thread published.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;
    private OpenHelperManager.SqliteOpenHelperFactory factory;

    private SingletonOpenHelperManager(){
        //singleton.
    }

    public static final SingletonOpenHelperManager getInstance(){
        return instance;
    }


    public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
        return factory;
    }


    /**
     * A factory set after the helper exists is not used until release clears the helper.
     */
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }


    /**
     * The context is used only when a helper is built; later calls return the existing helper
     * whatever context they pass.
     */
    public OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (null == helper) {
            synchronized (this) {
                if (null == helper) {
                    if (null == factory) {
                        this.setFactory(new ClassNameProvidedOpenHelperFactory());
                    }
                    helper = factory.getHelper(context);
                }
            }
        }
        return helper;
    }


    public void release() {
        synchronized (this) {
            if (null != helper) {
                try {
                    helper.close();
                } catch (NullPointerException e) {
                }
                helper = null;
            }
        }
    }

}
