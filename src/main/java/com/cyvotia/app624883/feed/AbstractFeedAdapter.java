/*
 * A base list adapter that binds feed entries to row views and leaves inflation and field binding
 * to subclasses through four abstract hooks. getView creates or reuses a row, keeps a ViewHolder
 * in its tag, and calls updateViewHolder. It then looks for an image, trying the thumbnail URL
 * before the full image URL. A cached image is used only if its bitmap is not recycled and it
 * passes a size check. On a miss, each URL is sent to the image cache at most once; the requests
 * set prevents repeats, and reset() clears it. The reload flags are read and written under the
 * adapter's lock.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.image.cache.ImageCacheRef;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.ui.ViewHolder;
import com.cyvotia.app624883.util.StringUtils;
import com.cyvotia.app624883.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
    private List<Entity> entries;
    private LayoutInflater inflater;
    private C callback;
    private Feed feed;
    private String url;
    /**
     * Both reload flags are only stored here and guarded by synchronized accessors, so other
     * threads can check and set them.
     */
    private boolean canReload = true;
    private boolean pendingReload = false;

    /**
     * URLs already sent to the image cache for loading, so rebinding the same row does not start a
     * second load. An entry is removed by reset() or when its cached bitmap turns out to be
     * recycled.
     */
    private Set<String> requests = null;
    protected Context context;

    public AbstractFeedAdapter(final Context context, final C callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        requests = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(final List<Entity> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // An unset entry list counts as empty, so the list shows no rows rather than failing.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(final int i) {
        return entries == null ? null : entries.get(i);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * After this, the next getView for each row re-requests any image still missing from the
     * cache.
     */
    public void reset() {
        LogSystem.getLogger().info("Adapter reset");
        if (requests != null) {
            requests.clear();
        }

    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        // entries is not null-checked here; this relies on getCount returning 0 while it is null.
        Entity entry = entries.get(position);
        ViewHolder holder;
        // New row: the subclass inflates it and fills the holder, and the image stays hidden until
        // a bitmap is available.
        if (view == null) {
            view = createView(inflater);
            holder = new ViewHolder();

            initViewHolder(view, holder);
            holder.imageView = getImageView(view);
            holder.imageView.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind so a reused row's holder always refers to the entry it currently
        // shows.
        holder.entry = entry;
        // A failure while binding text is reported but does not stop the image step below.
        try {
            updateViewHolder(view, holder, entry);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        String thumbUrl = entry.getThumbnailUrl();
        String imageUrl = entry.getImageUrl();
        ImageCacheRef thumb = null;
        if (!StringUtils.isNull(thumbUrl)) {
            LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
            thumb = getImageForList(thumbUrl);

        }
        // Falls back to the full image when there is no thumbnail URL or the cached thumbnail was
        // rejected.
        if (thumb == null && !StringUtils.isNull(imageUrl)) {
            LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
            thumb = getImageForList(imageUrl);
        }
        // Cleared first so a reused row never briefly shows the previous entry's bitmap.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);
        if (thumb != null) {

            holder.imageView.setImageDrawable(thumb.getThumbnail());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            // On a miss, both the thumbnail and the full image URL can be requested. The callback
            // receives whichever loads, and the requests set stops a later bind from asking again.
            if (!StringUtils.isEmpty(thumbUrl) && !requests.contains(thumbUrl)) {
                LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
                requests.add(thumbUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(
                        thumbUrl, callback);
            }
            if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
                LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
                requests.add(imageUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(
                        imageUrl, callback);
            }

        }
        return view;
    }


    /**
     * Returns the cached reference only when it can be shown, and null otherwise. For a recycled
     * bitmap it also removes the URL from requests so getView will load it again.
     */
    protected ImageCacheRef getImageForList(final String url) {
        ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        boolean okToDisplay = true;
        if (thumb != null
                && thumb.getThumbnail() != null
                && thumb.getThumbnail().isRecycled()) {
            requests.remove(url);
            okToDisplay = false;
            thumb = null;
        }

        if (okToDisplay && thumb != null) {
            //check that we have enough room to to seet the image
            Vector2D vector = thumb.getOriginalDimensions();
            // The value compared is the original width plus height. For example, 40x50 gives 90,
            // which is below 100 and rejected, while 60x50 gives 110 and is shown.
            int area = (vector.x + vector.y);
            okToDisplay =
                    area >= 100;
            if (!okToDisplay) {
                LogSystem.getLogger().debug("image is too small ["
                        + area + "], ");
                thumb = null;
            }
        }

        return thumb;
    }

    /**
     * createView and initViewHolder run once per new row, and updateViewHolder on every bind.
     * getImageView must return a non-null view because getView uses it unchecked.
     */
    public abstract View createView(LayoutInflater inflater);

    public abstract void initViewHolder(View view, ViewHolder holder);

    public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);

    public abstract ImageView getImageView(final View view);

    public final synchronized boolean isCanReload() {
        return canReload;
    }

    protected final synchronized void setCanReload(final boolean canReload) {
        this.canReload = canReload;
    }

    /**
     * The pending-reload flag is only set, cleared and read here; acting on it is left to callers.
     */
    public synchronized void markReloadPending() {
        this.pendingReload = true;
    }

    public synchronized void clearReloadPending() {
        this.pendingReload = false;
    }

    public synchronized boolean isPendingReload() {
        return pendingReload;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(final Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }
}
