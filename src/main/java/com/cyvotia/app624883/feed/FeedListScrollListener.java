package com.cyvotia.app624883.feed;

import android.widget.AbsListView;

/**
 * Holds back list reloads while the list flings; once it comes to rest, reloads are allowed again
 * and a reload that was held back runs.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

    private final AbstractFeedAdapter<?> adapter;

    public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            adapter.setCanReload(false);
        } else if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setCanReload(true);
            if (adapter.isPendingReload()) {
                adapter.clearReloadPending();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
