/*
 * Builds the HTML shown for a single feed entry. It starts with a style block coloured from the
 * app theme, then adds the escaped title and author and the formatted publish date. Optional
 * audio, video and map buttons follow. Last comes the entry body, with web and email addresses
 * turned into links.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.util.DateUtils;
import com.cyvotia.app624883.util.StringUtils;

public class FeedFormatter {
	
	public String format (Context context, Entity entry) {
		
		StringBuilder out = new StringBuilder();
		
		out.append("<style>");
			// All three header styles take the theme's description title colour and differ only in
			// font size.
			out.append("#cyvotia-header-title {font-size:16pt;color:")
				.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB())
				.append("}");
			out.append("#cyvotia-header-author {font-size:12pt;color:")
				.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB())
				.append("}");
			out.append("#cyvotia-header-date {font-size:10pt;color:")
				.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB())
				.append("}");
			
		out.append("</style>");
		
		if (!StringUtils.isNull(entry.getTitle())) {
			// htmlEncode escapes the title so markup characters in feed data show as text instead
			// of being parsed.
			out.append ( "<p id='cyvotia-header-title'>" + TextUtils.htmlEncode(entry.getTitle()) + "</p>" );
		}
		
		if (!StringUtils.isNull(entry.getAuthorName())) {
			out.append ("<p id='cyvotia-header-author'>" + TextUtils.htmlEncode(entry.getAuthorName()) + "</p>" );
		}
		
		if (entry.getPubdate() != null) {
			out.append("<p id='cyvotia-header-date'>" + DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()) + "</p>" );
		}
		
		if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
			// The three buttons are plain links that differ only in their custom scheme:
			// playaudio, playvideo or showmap.
			out.append("<a href='playaudio://this-does-not-matter' " +
							"id='cyvotia-media-audio' " +
							"class='UIButton UIButton-audio'" +
							"><span>" + context.getString(R.string.button_audio) + "</span></a>");
		}
		if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
			out.append("<a href='playvideo://this-does-not-matter' " +
							"id='cyvotia-media-video' " +
							"class='UIButton UIButton-video'" +
							"><span>" + context.getString(R.string.button_video) + "</span></a>");
		}
		// The map button appears whenever a latitude is set; longitude is not checked.
		if (!StringUtils.isNull(entry.getGeoPointLat())) {
			out.append("<a href='showmap://this-does-not-matter' " +
							"id='cyvotia-media-geo' " +
							"class='UIButton UIButton-geo'" +
							"><span>" + context.getString(R.string.button_map) + "</span></a>");
		}
		
		//the following logic is done to make URLS clickable
        String formattedContent = entry.getContent().replaceAll("\n", " ");

        // the following steps are needed for html linkification
        Spanned spanned = Html.fromHtml(formattedContent);
        // toString drops the HTML markup, so Linkify works on the plain text of the content.
        Spannable markup = new SpannableString(spanned.toString());
        if (Linkify.addLinks(markup, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
            // Only when at least one link was found is the content replaced by that linked plain
            // text turned back into HTML, without the original tags; otherwise the content goes
            // out with its own markup and newlines turned into spaces.
            formattedContent = Html.toHtml(markup);
        }

        out.append(formattedContent);
		
		return out.toString();
	}

}
