/*
 * Keeps pending sessions in a concurrent FIFO queue and mirrors them to files in the app's files
 * directory. save writes every queued session, restore loads each matching file back onto the
 * queue, and destroy deletes those files without touching the in-memory queue.
 */
package com.cyvotia.app624883.session;

import android.content.Context;

import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(Session session) {
        sessions.add(session);
    }

    public synchronized Session dequeue() {
        return sessions.poll();
    }

    public final void save(Context context) {
        if (!sessions.isEmpty()) {
            for (Session session : sessions) {
                // A session that fails to save is reported and the loop goes on with the rest.
                try {
                    session.save(context);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    /**
     * Appends to whatever is already queued; it does not clear the queue first.
     */
    public final synchronized void restore(Context context) {
        File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        if (files != null) {
            for (File file : files) {
                try {
                    // Each file becomes a base Session whose id is the file name; its times and
                    // type come from the stored data.
                    Session session = new Session(file.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
                    session.restore(context);
                    this.sessions.add(session);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final void destroy(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            File[] files = filesDir.listFiles(new SessionFileFilter());
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    public int size() {
        return sessions.size();
    }

}
