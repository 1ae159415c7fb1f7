/*
 * Plays audio URLs in a bound service. play() releases any old MediaPlayer, builds a new one with
 * this service as every listener, and prepares it asynchronously. onPrepared starts playback and
 * the progress runnable, which reposts itself once a second on the handler while the player plays.
 * release() is the teardown shared by play, onError, onDestroy and play's failure branch, and it
 * drops pending progress posts before freeing the player. Each event goes to the callback set by
 * setCallback, which may be null, so every call is guarded.
 */
package com.cyvotia.app624883.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.systems.LogSystem;

/**
 * Plays one audio URL at a time with a MediaPlayer and reports prepared, buffering, progress,
 * completion and errors to its bound client.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

	private static final long PROGRESS_INTERVAL_MS = 1000;

	private final IBinder binder = new LocalBinder();
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * progress ticks run on that thread.
	 */
	private final Handler handler = new Handler();
	private MediaPlayer player;
	private String url;
	private IAudioServiceClientCallback callback;

	public final class LocalBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	private final Runnable progress = new Runnable() {
		public void run() {
			if (player != null && player.isPlaying()) {
				if (callback != null && player.getDuration() > 0) {
					// With the position at 30000 ms of 120000 ms this reports 25.0. The duration
					// check keeps the division finite while the length is still unknown.
					callback.onProgressUpdate(100f * player.getCurrentPosition() / player.getDuration());
				}
				// It reposts only while playing, so the loop ends by itself on pause or completion
				// and needs a new post to restart.
				handler.postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	public void setCallback(IAudioServiceClientCallback callback) {
		this.callback = callback;
	}

	/**
	 * Stops whatever plays and starts preparing url; playback starts once it is prepared.
	 */
	public void play(String url) {
		// Releasing first drops the previous player and its pending ticks, and fires onRelease
		// when a player existed.
		release();
		this.url = url;
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnSeekCompleteListener(this);
			player.setDataSource(url);
			// This returns at once; onPrepared or onError follows later.
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// Frees a half-built player, so player is null again and isPlaying answers false.
			release();
			if (callback != null) {
				callback.onError(e.getMessage());
			}
		}
	}

	/** stops and frees the player */
	public void release() {
		handler.removeCallbacks(progress);
		if (player != null) {
			player.release();
			player = null;
			if (callback != null) callback.onRelease();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void onPrepared(MediaPlayer mp) {
		LogSystem.getLogger().info("Playing audio [" + url + "]");
		if (callback != null) callback.onPrepared();
		mp.start();
		// Posting rather than delaying sends the first progress report right away.
		handler.post(progress);
		if (callback != null) callback.onStart();
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (callback != null) callback.onBufferUpdate(percent);
	}

	public void onCompletion(MediaPlayer mp) {
		// Completion stops the ticks but keeps the player until the next release.
		handler.removeCallbacks(progress);
		if (callback != null) callback.onComplete();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogSystem.getLogger().warn("Audio [" + url + "] failed: " + what + "/" + extra);
		release();
		if (callback != null) callback.onError("Audio error " + what);
		// Returning true marks the error handled, so MediaPlayer does not call onCompletion
		// afterwards.
		return true;
	}

	public void onSeekComplete(MediaPlayer mp) {
		if (callback != null) callback.onSeekComplete();
	}
}
