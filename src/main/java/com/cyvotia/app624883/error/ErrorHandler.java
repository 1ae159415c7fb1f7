/*
 * Static helpers that send errors and warnings to the logger held by LogSystem. handleException
 * also forwards the error to the analytics system when one is set up. The error methods cope with
 * a missing logger, but the warning methods call it directly.
 */
package com.cyvotia.app624883.error;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.log.Logger;
import com.cyvotia.app624883.systems.LogSystem;

public final class ErrorHandler {
    public static final void logException(final Throwable e) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(e.getMessage(), e);
        } else {
            // With no logger yet, the full stack trace still goes to standard error, so nothing is
            // lost.
            e.printStackTrace();
        }
    }

    /**
     * Logs only "message:cause message" without a stack trace, and silently drops the entry when
     * there is no logger.
     */
    public static final void logSimpleException(final String message, final Throwable e) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(message + ":" + e.getMessage());
        }
    }

    public static final void handleException(Throwable e) {
        // Analytics reporting happens first and is skipped when the analytics system is null; the
        // error is logged in either case.
        if (SystemManager.getInstance().getAnalyticsSystem() != null) {
            SystemManager.getInstance().getAnalyticsSystem().reportError(e);
        }
        logException(e);
    }

    /**
     * Unlike the error helpers, both warning methods assume LogSystem already has a logger and do
     * not check for null.
     */
    public static final void handleWarning(final String msg, final Throwable e) {
        LogSystem.getLogger().warn(msg, e);

    }

    public static final void handleSimpleWarning(final String msg, final Throwable e) {
        if (e != null) {
            LogSystem.getLogger().warn(msg + ":" + e.getMessage());
        } else {
            LogSystem.getLogger().warn(msg);
        }
    }
}
