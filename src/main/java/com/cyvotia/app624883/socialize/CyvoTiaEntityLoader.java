/*
 * Lets Socialize open an entity as a feed entry: an entity whose metadata is a feed URL and whose
 * key is an entry URL in that feed opens in the in-app web view.
 */
package com.cyvotia.app624883.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.WebViewActivity;
import com.cyvotia.app624883.feed.IFeedStore;
import com.cyvotia.app624883.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.cyvotia.app624883.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {

    @Override
    public boolean canLoad(Context context, Entity entity) {
        // ensure the entity refers to an entry of a known feed

        boolean canLoad = false;

        // Empty metadata means no feed, so the entity is refused without touching the store.
        if (!StringUtils.isEmpty(entity.getMetaData())) {

            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();

            Feed feed = feedStore.getFeedShallow(entity.getMetaData());

            if (feed != null) {
                // The entry is looked up by the stored feed's URL and the entity key; a missing
                // feed or entry leaves canLoad false.
                if (feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
                    canLoad = true;
                }
            }

        }

        return canLoad;
    }

    @Override
    public void loadEntity(Activity context, Entity entity) {

        // loadEntity does no check of its own and passes feed URL, entry URL and display name as
        // extras.
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra("url", entity.getMetaData());
        intent.putExtra("entry_url", entity.getKey());
        intent.putExtra("caption", entity.getDisplayName());

        context.startActivity(intent);

    }
}
