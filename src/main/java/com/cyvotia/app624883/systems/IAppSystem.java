/*
 * Lifecycle contract for app systems, with hooks that each take a Context and may throw, plus the
 * isAutoInit flag that BaseSystem defaults to true.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

public interface IAppSystem {
	public void onCreate(Context context) throws Exception;
	public void onStart(Context context) throws Exception;
	public void onStop(Context context) throws Exception;
	public void onPause(Context context) throws Exception;
	public void onResume(Context context) throws Exception;
	public void onDestroy(Context context) throws Exception;
	public boolean isAutoInit();
}
