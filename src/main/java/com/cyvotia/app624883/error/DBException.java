package com.cyvotia.app624883.error;

/**
 * A database script failed to run.
 */
public class DBException extends Exception {
    private static final long serialVersionUID = 1L;

    public DBException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}
