/*
 * Records app usage sessions in a persisted queue and uploads them on a daemon thread. Creation
 * restores the queue, sets up a URL transport, and starts a new Sender, finishing any earlier one.
 * On first run it also saves and enqueues a one-time download record. Each onStart restores the
 * queue again, enqueues an open session if the throttle allows, and wakes the sender. The Sender
 * sends queued sessions through the transport, deletes each local record it sent successfully, and
 * waits on its own monitor until woken or finished.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;

import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.session.ISessionTransport;
import com.cyvotia.app624883.session.NewDownload;
import com.cyvotia.app624883.session.Session;
import com.cyvotia.app624883.session.SessionQueue;
import com.cyvotia.app624883.session.SessionType;
import com.cyvotia.app624883.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {

	/**
	 * Starting at -1 lets the first onSessionStart always pass the 10 second check.
	 */
	private long lastTime = -1;
	private Sender sender = null;
	private ISessionTransport transport;
	private SessionQueue queue;

	public final ISessionTransport getTransport() {
		return transport;
	}

	public final void setTransport(ISessionTransport transport) {
		this.transport = transport;
	}

	public final void clear(Context context) {
		if(queue != null) {
			queue.destroy(context);
		}
	}

	@Override
	synchronized protected boolean doOnCreate(Context context) throws Exception {

		queue = new SessionQueue();
		queue.restore(context);

		UrlSessionTransport transport = new UrlSessionTransport();
		transport.init(context);
		this.transport = transport;

		if(sender != null) {
			sender.finish();
		}
		sender = new Sender(context);
		sender.setDaemon(true);
		sender.start();

		final NewDownload newUserSession = new NewDownload();
		// Enqueued only when no saved record exists, so later creations skip it.
		if(!newUserSession.exists(context)) {
			newUserSession.save(context);
			queue.enqueue(newUserSession);
			sender.wake();
		}

		return true;
	}
	
	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		onSessionStart(context);
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if(sender != null) {
			sender.finish();
			sender = null;
		}

	}
	
	/**
	 * records an open session at most once every 10 seconds and wakes the sender
	 * @throws Exception
	 */
	public void onSessionStart(Context context) throws Exception {
		// Needs doOnCreate to have run, since queue and sender are set there.
		queue.restore(context);

		long time = System.currentTimeMillis();
		// Example: a start 4 s after the last recorded one only wakes the sender; one 12 s after
		// records a new OPEN session and resets lastTime.
		if ((time - lastTime) > (10 * 1000)) {
			lastTime = time;

			Session currentSession = new Session(SessionType.OPEN);
			currentSession.start();
			currentSession.save(context);

			queue.enqueue(currentSession);
		}

		// Woken even when nothing new was queued, so records restored above still get sent.
		sender.wake();
	}

	public int getSessionQueueSize() {
		return queue.size();
	}

	private final class Sender extends Thread {

		private boolean running = true;
		private Context context;

		public Sender(Context context) {
			super("Session Sender");
			this.context = context;
		}

		@Override
		public void run() {
			while (running) {
				// Checking running on each item lets finish() stop the drain after the current
				// send.
				while (!queue.isEmpty() && running) {

					final Session session = queue.dequeue();

					if ((transport != null) && session.shouldSend()) {
						try {

							LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
							final boolean success = transport.send(context, session);
							if (success) {
								// A failed send keeps its local record, since only success
								// destroys it.
								final boolean destroyed = session.destroy(context);
								if (destroyed) {
									LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
								}
							}
						} catch (Exception e) {
							ErrorHandler.handleSimpleWarning("Failed to record session", e);
						}
					} else {
						LogSystem.getLogger().error("No transport for session recording");
					}
				}

				// Running and the queue are checked again under the lock finish() and wake() take,
				// so a finish() or wake() that came first keeps the thread from waiting.
				synchronized (this) {
					if(running && queue.isEmpty()) {
						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}

		/**
		 * Clearing running and notifying ends a wait, so run() leaves its outer loop.
		 */
		public synchronized void finish() {
			running = false;
			this.notifyAll();
		}

		public synchronized void wake() {
			this.notifyAll();
		}	
	}
	
	/** returns true if the sender thread is running **/
	public final boolean isRunning() {
		return (sender != null && sender.running);
	}

}
