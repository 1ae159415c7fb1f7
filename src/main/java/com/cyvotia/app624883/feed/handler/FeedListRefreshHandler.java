/*
 * Refreshes the adapter's list when the adapter allows reloading, and otherwise marks a reload as
 * pending. The message contents are ignored.
 */
package com.cyvotia.app624883.feed.handler;

import android.os.Message;

import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.feed.AbstractFeedAdapter;
import com.cyvotia.app624883.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

    /**
     * Set once by the constructor and used without a null check.
     */
    private AbstractFeedAdapter<?> adapter = null;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(BaseActivity activity, Message message) {
        if (adapter.isCanReload()) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.markReloadPending();
        }
    }
}
