/*
 * Renders feed entries as feed_entry rows and gets thumbnails through the base class with a
 * ThumbnailLoadCallBack. It looks up each child view once per new row and stores it in the holder.
 * Every bind then shows or hides the video, audio and location icons depending on whether the
 * entry has the matching value. It also fills the title, summary, author and publication date,
 * coloring them from the app's theme. Every holder view is null-checked, so a layout may leave out
 * any of these ids except the image view.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.AppConfig;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app624883.ui.ViewHolder;
import com.cyvotia.app624883.util.DateUtils;
import com.cyvotia.app624883.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {
    public FeedAdapter(final Context context, final ThumbnailLoadCallBack callback) {
        super(context, callback);
    }

    @Override
    public View createView(final LayoutInflater inflater) {
        // Inflated without a parent; the list attaches the returned row itself.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public void initViewHolder(final View view, final ViewHolder holder) {
        holder.row = (ViewGroup) view.findViewById(R.id.list_row);
        holder.title = (TextView) view.findViewById(R.id.entryTitle);
        holder.summary = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) view.findViewById(R.id.authorName);
        holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);

        // Initial colors come from the theme when the row is created. Title and summary are
        // colored again on each bind, but the date keeps the fixed light gray set here.
        if (holder.summary != null) {
            holder.summary.setTextColor(
                    SystemManager.getInstance().getConfigSystem().getAppConfig()
                            .getTheme().getDescriptionColor());
        }

        if (holder.title != null) {
            holder.title.setTextColor(
                    SystemManager.getInstance().getConfigSystem().getAppConfig()
                            .getTheme().getDescriptionTitleColor());
        }


        if (holder.pubDate != null) {
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
    }

    @Override
    public void updateViewHolder(final View view, final ViewHolder holder,
                                 final Entity entry) {
        String audioUrl = entry.getPlayableAudioUrl();
        String movieUrl = entry.getPlayableVideoUrl();
        // Only the latitude is checked to decide whether the location icon shows.
        String geoPoint = entry.getGeoPointLat();

        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        if (holder.movieIcon != null) {
            if (!StringUtils.isNull(movieUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtils.isNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtils.isNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        // Recolored on every bind so a reused row picks up the current theme colors.
        if (holder.title != null) {
            holder.title.setText(entry.getTitle());

            holder.title.setTextColor(
                    appConfig
                            .getTheme().getDescriptionTitleColor());
        }


        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(
                    appConfig
                            .getTheme().getDescriptionColor());
        }


        if (holder.authorName != null) {
            // The author line is removed from layout when the entry has no author name, and it
            // uses the title color when shown.
            if (!StringUtils.isNull(entry.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setTextColor(appConfig
                        .getTheme().getDescriptionTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            } else {
                holder.authorName.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {
            // Dates go through the shared FEED_ENTRY_FORMATTER, and a missing date hides the
            // field.
            if (entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ImageView getImageView(final View view) {
        // Must be present in feed_entry, since the base class calls setVisibility on it without a
        // null check.
        return (ImageView) view.findViewById(R.id.entryIcon);
    }
}
