/*
 * Reacts to thumbnail loads on behalf of a Context: errors go to ErrorHandler, messages and UI
 * completion are ignored, and immediate completion posts an empty message to the activity's
 * handler.
 */
package com.cyvotia.app624883.image.callback;

import android.content.Context;

import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {
    private Context source;

    public ThumbnailLoadCallBack(final Context source) {
        this.source = source;
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
        //Nothing to do.
    }

    @Override
    public final void onMessage(String message) {
        //Messages are ignored.
    }

    @Override
    public void onError(Exception e, Integer result) {
        // onMessage discards the text, so the exception reaches ErrorHandler as the only record.
        onMessage("Error");
        ErrorHandler.handleException(e);
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // Any other kind of Context gets no notification at all.
        if (source instanceof BaseActivity) {
            // notify the activity through its message handler
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10004);
        }
    }
}
