package com.cyvotia.app624883.media.video;

import android.widget.VideoView;

/**
 * Polls a VideoView on its own thread and reports the position as a 0..1 fraction of the duration
 * and the buffer as a 0..100 percentage (the buffer once at first and then on each change).
 * pause() and unpause() stop and resume the position reports; finish() ends the thread.
 */
public abstract class VideoViewWatcher extends Thread {

	private static final long POLL_MS = 250;

	private final VideoView view;
	private volatile boolean running = true;
	private volatile boolean paused = false;

	public VideoViewWatcher(VideoView view) {
		super("VideoViewWatcher");
		this.view = view;
		setDaemon(true);
	}

	public abstract void onPositionChange(float fractionDone);

	public abstract void onBufferChange(float percentBuffered);

	@Override
	public void run() {
		int lastBuffer = -1;
		while (running) {
			int buffer = view.getBufferPercentage();
			if (buffer != lastBuffer) {
				lastBuffer = buffer;
				onBufferChange(buffer);
			}
			int duration = view.getDuration();
			if (!paused && duration > 0) {
				onPositionChange((float) view.getCurrentPosition() / duration);
			}
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void pause() {
		paused = true;
	}

	public void unpause() {
		paused = false;
	}

	public void finish() {
		running = false;
		interrupt();
	}
}
