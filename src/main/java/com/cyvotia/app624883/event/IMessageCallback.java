/*
 * A single-method callback that receives a plain text message.
 */
package com.cyvotia.app624883.event;

public interface IMessageCallback {
    void onMessage(String message);
}
