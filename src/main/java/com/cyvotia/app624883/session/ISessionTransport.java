package com.cyvotia.app624883.session;

import android.content.Context;

/**
 * Sends one session. A true result means the session needs no further sending.
 */
public interface ISessionTransport {

    /**
     * The transport layer.  Return true if data is successfully sent;  false otherwise.
     */
    public boolean send(Context context, Session session) throws Exception;

}
