/*
 * Extends the message callback with completion and error hooks, each carrying the caller's request
 * code.
 */
package com.cyvotia.app624883.event;

public interface ICallback<T> extends IMessageCallback {
    void onCompleteUI(T object, Integer requestCode);

    void onCompleteImmediate(T object, Integer requestCode);

    void onError(Exception ex, Integer requestCode);
}
