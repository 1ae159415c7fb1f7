package com.cyvotia.app624883.media.audio;

/**
 * What AudioService reports to its bound client. Percentages run 0..100.
 */
public interface IAudioServiceClientCallback {
	public void onBufferUpdate(float percentComplete);
	public void onComplete();
	public void onError(String error);
	public void onPrepared();
	public void onProgressUpdate(float percentComplete);
	/** the client is bound to the service */
	public void onReady();
	public void onSeekComplete();
	public void onStart();
	public void onResume();
	public void onPause();
	public void onRelease();
}
