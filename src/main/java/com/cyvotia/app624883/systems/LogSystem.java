/*
 * Holds the app's single AndroidLogger, set to debug level on creation, and hands it out
 * statically by looking this system up in the SystemManager.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.log.AndroidLogger;
import com.cyvotia.app624883.log.Logger;

public class LogSystem extends BaseSystem {
    private AndroidLogger logger = new AndroidLogger();

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        if (logger != null) {
            logger.setLogLevel(AndroidLogger.DEBUG);
        }

        return true;
    }

    public static final Logger getLogger() {
        // The cast assumes the manager registers a LogSystem under LOG_SYSTEM.
        return ((LogSystem) SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
    }

}
