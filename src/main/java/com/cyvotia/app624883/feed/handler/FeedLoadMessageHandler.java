/*
 * Handles the message FeedLoadCallBack sends after a successful load. It restores the refresh
 * control inside the section view, then fetches the feed from the feed store by the bundle's url
 * and binds its entries to the adapter, which it sets on the list view. If the store has no feed
 * for that url, it logs an error and, when a view id was configured, shows the error view.
 */
package com.cyvotia.app624883.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.feed.AbstractFeedAdapter;
import com.cyvotia.app624883.feed.FeedListScrollListener;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.message.IMessageHandler;
import com.cyvotia.app624883.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> feedAdapter = null;
    /**
     * -1 turns view switching off; any value of 0 or more is passed to the view system after each
     * load.
     */
    private int viewId = -1;

    /**
     * Replaced on every message, so each load attaches a new scroll listener bound to the same
     * adapter.
     */
    private FeedListScrollListener listener;

    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int view) {
        this.feedAdapter = feedAdapter;
        this.viewId = view;
    }

    public void handleMessage(BaseActivity activity, Message message) {

        Bundle data = message.getData();
        String url = data.getString("url");
        int listView = data.getInt("view");
        int sectionViewId = data.getInt("section_view");

        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        // The list view id must name an AbsListView, and the section view must exist; only its two
        // child views are null-checked.
        AbsListView view = (AbsListView) activity.findViewById(listView);
        View sectionView = activity.findViewById(sectionViewId);
        
        final View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
        if (imgRefresh != null) {
            imgRefresh.setVisibility(View.VISIBLE);
        }
        
        final View sliderProgress = sectionView.findViewById(R.id.slider_progress);
        if(sliderProgress != null){
            sliderProgress.setVisibility(View.GONE);
        }

        // The bundle carries only the url, so the feed itself comes from the store.
        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);

        // Attach a scroll listener bound to the feed adapter
        this.listener = new FeedListScrollListener(this.feedAdapter);
        view.setOnScrollListener(this.listener);


        AbstractFeedAdapter adapter = this.feedAdapter;

        if (feed != null) {
            
            adapter.setFeed(feed);

            adapter.setUrl(url);
            List<Entity> entries = feed.getEntries();
            // A null or empty entry list is only logged and is still handed to the adapter.
            if (entries == null || entries.size() == 0) {
                LogSystem.getLogger().warn("No entries for feed [" + url
                    + "]");
            }
            adapter.setEntries(entries);
            // The adapter is reset and notified before being attached to the list view.
            adapter.reset();
            adapter.notifyDataSetChanged();
            view.setAdapter(adapter);

            // Uses the view id given to the constructor, not the "view" value from the bundle.
            if (this.viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(viewId);
            }
        } else {

            LogSystem.getLogger().error("No reference for feed [" + url + "]");

            if (this.viewId >= 0) {
                // Unlike the error handlers, this shows the error view without a list view id or
                // section.
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
        }
    }
}
