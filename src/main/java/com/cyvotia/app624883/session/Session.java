/*
 * Tracks one session's start and end times, running flag and type, and persists them through a
 * string map shared with subclasses. start and stop set the times, serialize copies times and type
 * into that map for saving, and deserialize reads them back, using -1 for a missing time.
 */
package com.cyvotia.app624883.session;

import android.content.Context;

import com.cyvotia.app624883.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;

    protected final Map<String, String> data = new HashMap<String, String>();

    protected Session(String id) {
        super(id);
    }

    /**
     * Creates a session of the given type
     */
    public Session(String id, SessionType type) {
        super(id, "session_");
        this.sessionType = type;

    }

    public Session(SessionType type) {
        // The id is the lower-cased type name plus the current millisecond time, so OPEN gives
        // "open" followed by digits.
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    @Override
    public Map<String, String> serialize(Context context) {
        // Writes into the shared data map and returns it, so subclass entries such as the sent
        // flag are saved alongside the times and type.
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());

        return data;
    }

    @Override
    public void deserialize(Context context, Map<String, String> data) {
        this.startTimeMS = (data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS")));
        this.endTimeMS = (data.get("endTimeMS") == null ? -1 : Long.parseLong(data.get("endTimeMS")));

        String sessionType = data.get("sessionType");
        if (sessionType != null) {
            try {
                this.sessionType = SessionType.valueOf(sessionType);
            } catch (Exception e) {
                e.printStackTrace();
                // An unknown stored type name falls back to OPEN rather than failing the restore.
                this.sessionType = SessionType.OPEN;
            }

        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    public void start() {
        startTimeMS = System.currentTimeMillis();
        // Clears any previous end time so a restarted session reads as open.
        endTimeMS = -1;

        running = true;
    }

    public void stop() {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Should we send this session?
     */
    public boolean shouldSend() {
        return true;
    }

    public SessionType getSessionType() {
        return sessionType;
    }
}
