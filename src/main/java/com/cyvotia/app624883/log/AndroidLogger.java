/*
 * Writes messages to the Android log under one fixed tag and drops any message below a numeric
 * threshold. Levels rise from DEBUG (1) to ERROR (4), and a message is written when the threshold
 * is at or below its level. The threshold starts at DEBUG, so every level is written until
 * setLogLevel changes it.
 */
package com.cyvotia.app624883.log;

import android.util.Log;

public class AndroidLogger extends Logger {
	
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	
	private static final String defaultTag = "CyvoTia";
	
	private int logLevel;
	
	public AndroidLogger() {
		logLevel = DEBUG;
	}
	
	@Override
	public boolean isDebugEnabled() {
		return this.logLevel <= DEBUG;
	}
	
	@Override
	public boolean isInfoEnabled() {
		return this.logLevel <= INFO;
	}
	
	@Override
	public void debug(String msg) {
		if(isDebugEnabled()) Log.d(defaultTag, msg);
	}
	
	@Override
	public void error(String msg) {
		if(this.logLevel <= ERROR) {
			Log.e(defaultTag, msg);
		}
	}
	
	@Override
	public void error(String msg, Throwable exception) {
		if(this.logLevel <= ERROR) {
			Log.e(defaultTag, msg, exception);
		}
	}
	
	@Override
	public void info(String msg) {
		if(this.logLevel <= INFO) {
			Log.i(defaultTag, msg);
		}
	}
	
	@Override
	public void warn(String msg) {
		if(this.logLevel <= WARN) {
			Log.w(defaultTag, msg);
		}
	}
	
	@Override
	public void warn(String msg, Throwable exception) {
		if(this.logLevel <= WARN) {
			Log.w(defaultTag, msg, exception);
		}
	}
	
	public final int getLogLevel() {
		return this.logLevel;
	}
	
	/**
	 * Any int is accepted: 5 or more silences every level, and 0 or less behaves like DEBUG.
	 */
	public final void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
	
}
