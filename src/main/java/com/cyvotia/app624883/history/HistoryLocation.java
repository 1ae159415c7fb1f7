package com.cyvotia.app624883.history;

/**
 * A place the user visited. Two locations are equal when their urls are.
 */
public class HistoryLocation {
    public String url;
    public String section;
    public int view;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HistoryLocation)) {
            return false;
        }
        String other = ((HistoryLocation) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
