/*
 * Declares the level checks and the debug, info, warn and error calls that a concrete logger
 * implements, with error and warn each also taking a Throwable.
 */
package com.cyvotia.app624883.log;

/**
 * Base class for providing pluggable logging facilities.
 */
public abstract class Logger {
	
	public abstract boolean isDebugEnabled();
	public abstract boolean isInfoEnabled();
	public abstract void debug(final String msg);
	public abstract void error(final String msg);
	public abstract void error(final String msg, final Throwable exception);
	public abstract void info(final String msg);
	public abstract void warn(final String msg);
	public abstract void warn(final String msg, final Throwable exception);
	
}
