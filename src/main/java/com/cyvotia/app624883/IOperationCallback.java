package com.cyvotia.app624883;

/**
 * Outcome of a background operation (login, message postage), reported on the UI thread.
 */
public interface IOperationCallback {
	public void onOperationSucceeded();
	public void onOperationFailed(int errorCode);
}
