/*
 * Keeps a bounded back-stack of locations: the current one sits in lastLocation and earlier ones
 * in a Stack. add pushes the old current and makes the new one current, previous pops the newest
 * earlier one back into place, and size counts both parts, so the cap covers the current entry
 * too.
 */
package com.cyvotia.app624883.history;

import java.util.Stack;

public class History {
    private int maxHistory = 10;
    private Stack<HistoryLocation> history;
    private HistoryLocation lastLocation;
    private final HistoryLocation holder = new HistoryLocation();

    public History() {
        history = new Stack<HistoryLocation>();
    }

    public HistoryLocation add(String url, String section, int view) {
        // With maxHistory 10, nine stacked plus a current gives size 10, so the oldest is dropped
        // first; pushing the old current then leaves nine stacked and size 10 again.
        while (size() >= maxHistory) {
            history.remove(history.firstElement());
        }

        HistoryLocation loc = new HistoryLocation();
        loc.url = url;
        loc.view = view;
        loc.section = section;

        if (lastLocation != null) {
            history.add(lastLocation);
        }
        lastLocation = loc;

        return loc;
    }

    public HistoryLocation previous() {
        if (history.size() == 0) {
            return null;
        } else {
            lastLocation = history.pop();
            return lastLocation;
        }
    }

    public HistoryLocation peekPrevious() {
        return history.size() == 0 ? null : history.peek();
    }

    public final int size() {
        return history.size() + (lastLocation == null ? 0 : 1);
    }

    /**
     * Synchronized because every call writes the one shared holder before testing it.
     */
    public final synchronized boolean contains(String url) {
        holder.url = url;
        return contains(holder);
    }

    public final boolean contains(HistoryLocation location) {
        if (history.contains(location)) {
            return true;
        } else {
            return lastLocation == null ? false : lastLocation.url.equals(location.url);
        }
    }

    public final int getMaxHistory() {
        return maxHistory;
    }

    public final void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
    }
}
