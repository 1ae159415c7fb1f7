/*
 * Session kinds; the URL transport picks its endpoint from this value.
 */
package com.cyvotia.app624883.session;

public enum SessionType {
    DOWNLOAD, OPEN
}
