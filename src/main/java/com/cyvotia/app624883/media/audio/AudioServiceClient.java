package com.cyvotia.app624883.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app624883.systems.LogSystem;

/**
 * Binds an activity to AudioService. Once bound it hands the service the callback, calls
 * onReady, and starts the track given to init, if any.
 */
public class AudioServiceClient {

	private Context context;
	private String url;
	private String title;
	private IAudioServiceClientCallback callback;
	private AudioService service;
	private boolean bound = false;

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (!(binder instanceof AudioService.LocalBinder)) {
				return;
			}
			service = ((AudioService.LocalBinder) binder).getService();
			service.setCallback(callback);
			if (callback != null) {
				callback.onReady();
			}
			if (url != null) {
				LogSystem.getLogger().info("Starting audio [" + title + "]");
				service.play(url);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	/**
	 * Binds to the service; url (may be null) is the track to start, title its caption. The
	 * feed and entry urls name the entry the track belongs to.
	 */
	public void init(Context context, String url, String title, String feedUrl, String entryUrl,
			IAudioServiceClientCallback callback) {
		this.context = context;
		this.url = url;
		this.title = (title != null) ? title : entryUrl;
		this.callback = callback;
		LogSystem.getLogger().debug("Audio client for [" + feedUrl + "] [" + entryUrl + "]");
		doBindService();
	}

	public boolean isPlaying() {
		return service != null && service.isPlaying();
	}

	/** stops and frees the player */
	public void release() {
		if (service != null) {
			service.release();
		}
	}

	public void unbind() {
		doUnbindService();
	}

	public void doBindService() {
		if (!bound) {
			bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}

	public void doUnbindService() {
		if (bound) {
			if (service != null) {
				service.setCallback(null);
			}
			context.unbindService(connection);
			bound = false;
			service = null;
		}
	}
}
