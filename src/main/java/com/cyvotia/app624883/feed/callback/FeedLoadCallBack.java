/*
 * Relays the outcome of a feed load to the owning activity as messages on its handler.
 * onCompleteImmediate picks a message code from the integer result and sends a bundle with the
 * url, section, view ids and result; on success it also sends a status message (code 10099)
 * carrying a title text. onMessage sends that same status message for any text, and onError sends
 * a status of "Error" followed by the caller's errorMessage code with a readable description. Once
 * cancel() has been called, onCompleteImmediate and onMessage send nothing, but onError still
 * sends its error message.
 */
package com.cyvotia.app624883.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {
    /**
     * Only cancel() sets this and nothing resets it, so one cancel silences this instance for the
     * rest of its life.
     */
    private boolean cancelled = false;
    private BaseActivity source = null;
    private String url = null;
    private String section = null;
    private int listViewId = -1;
    private int sectionViewId = -1;
    /**
     * Message code sent when the masked result equals SUCCESS; errorMessage below is the code
     * onError sends.
     */
    private int loadedMessage = -1;
    private int errorMessage = -1;
    /**
     * When true, a failed load also pops the previous entry from the history system.
     */
    private boolean recordHistory = false;

    public FeedLoadCallBack(BaseActivity activity, String url, String section, int listViewId, int sectionViewId,
            int loadedMessage, int errorMessage, boolean recordHistory) {
        this.source = activity;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    /**
     * Only raises the flag; messages already queued on the handler are still delivered.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Left empty: this callback does its work in onCompleteImmediate by posting to the handler.
     */
    public void onCompleteUI(Feed object, Integer result) {
    }

    /**
     * result must not be null, because it is unboxed. The message type defaults to 10006, and a
     * result of RESULT_FAIL_NO_CONNECTION switches it to 10008. That value fails the mask test
     * below, so 10008 is kept.
     */
    public void onCompleteImmediate(Feed object, Integer result) {
        if (!cancelled) {
            int msg = 10006;
            if(result.intValue() == Result.RESULT_FAIL_NO_CONNECTION) {
                msg = 10008;
            }
            // Only the bits under Result.MASK decide success, so extra bits outside the mask do
            // not turn a success into a failure.
            if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
                msg = loadedMessage;
            } else {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result.intValue()) + "]");
                if (recordHistory) {
                    SystemManager.getInstance().getHistorySystem().popPrevious();
                }
            }

            // These keys are read by the handlers: FeedLoadMessageHandler reads "url", "view" and
            // "section_view", and the error handlers read "view", "section" and "result".
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);

            Message message = new Message();
            message.setData(data);
            message.what = msg;
            // Sent on failure too, so the handler registered for the failure code gets the same
            // bundle.
            this.source.getMessageHandler().sendMessage(message);

            // Queued after the load message on the same handler, so the title update is handled
            // after the list update.
            if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
                Bundle statusData = new Bundle();
                // On success, object may be null only when section is non-empty, because
                // getFeedTitleText reads the feed title only when section is empty.
                statusData.putString("text", getFeedTitleText(object));
                Message message2 = new Message();
                message2.setData(statusData);
                message2.what = 10099;

                this.source.getMessageHandler().sendMessage(message2);
            }
        }
    }

    public void onMessage(final String message) {

        if (!cancelled) {
            Bundle statusData = new Bundle();
            statusData.putString("text", message);
            Message message2 = new Message();
            message2.setData(statusData);
            message2.what = 10099;
            this.source.getMessageHandler().sendMessage(message2);
        }
    }

    /**
     * The cancelled flag guards only the inner onMessage call. result must not be null because
     * putInt unboxes it. FeedReloadErrorMessageHandler shows the "text" value in a dialog.
     */
    public void onError(final Exception e, final Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);
        Message msg = new Message();
        msg.what = errorMessage;
        Bundle data = new Bundle();
        data.putString("text", Result.getResultDescription(this.source, result));
        data.putInt("result", result);
        msg.setData(data);
        this.source.getMessageHandler().sendMessage(msg);
    }

    /**
     * Section wins over the feed title: section "News" gives "News", while a null or empty section
     * gives feed.getTitle().
     */
    private String getFeedTitleText(Feed feed) {
        String text;
        if (!StringUtils.isEmpty(section)) {
            text = section;
        } else {
            text = feed.getTitle();
        }
        return text;
    }
}
