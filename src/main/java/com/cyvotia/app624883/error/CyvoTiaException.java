/*
 * A checked exception for the app's own errors that offers the four usual Exception constructors:
 * none, message, cause, or message and cause.
 */
package com.cyvotia.app624883.error;

public class CyvoTiaException extends Exception {
    private static final long serialVersionUID = 8306828300831427693L;

    public CyvoTiaException() {
    }

    public CyvoTiaException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CyvoTiaException(final String detailMessage) {
        super(detailMessage);
    }

    public CyvoTiaException(final Throwable throwable) {
        super(throwable);
    }
}
