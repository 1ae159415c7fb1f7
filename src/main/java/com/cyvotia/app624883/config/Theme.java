/*
 * Holds the color and header settings as plain mutable fields, with white backgrounds and black
 * text as defaults, and applies them to an activity's title area. apply() looks up the title text
 * and title image views by id and picks one of three layouts. In landscape it hides both and makes
 * the window fullscreen. In portrait it shows either the bundled header drawable or the app name
 * as text on the header background color. The getters and setters do no checks, so callers are
 * expected to fill the fields before calling apply().
 */
package com.cyvotia.app624883.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app624883.R;

public class Theme {
    private int headerBGColor = Color.WHITE;
    private int sectionHeaderBGColor = Color.WHITE;
    private int headerTitleColor = Color.BLACK;
    private int descriptionColor = Color.BLACK;
    private int descriptionTitleColor = Color.BLACK;
    /**
     * Kept separately from descriptionTitleColor as a text color string. Neither setter updates
     * the other, so the two can disagree unless both are set.
     */
    private String descriptionTitleColorHTMLRGB = "#000000";
    /**
     * Only consulted in portrait; the landscape branch of apply() hides the header whatever this
     * says.
     */
    private boolean hasHeader = false;
    private String headerImageUrl;

    public final int getHeaderBGColor() {
        return headerBGColor;
    }

    public final void setHeaderBGColor(final int headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }

    public final void setSectionHeaderBGColor(final int sectionHeaderBGColor) {
        this.sectionHeaderBGColor = sectionHeaderBGColor;
    }

    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }

    public final void setHeaderTitleColor(final int headerTitleColor) {
        this.headerTitleColor = headerTitleColor;
    }

    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final void setDescriptionColor(final int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }

    public final void setDescriptionTitleColor(final int descriptionTitleColor) {
        this.descriptionTitleColor = descriptionTitleColor;
    }

    public final String getDescriptionTitleColorHTMLRGB() {
        return descriptionTitleColorHTMLRGB;
    }

    public final void setDescriptionTitleColorHTMLRGB(final String descriptionTitleColorHTMLRGB) {
        this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
    }

    public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(final boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final void setHeaderImageUrl(final String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    /**
     * Both R.id.titletext and R.id.titleimage must exist in the activity's current layout. A
     * missing one comes back null from findViewById and fails on the first setVisibility call.
     */
    public final void apply(final Activity view, final String appName) {
        TextView titletext = (TextView) view.findViewById(R.id.titletext);
        ImageView titleimage = (ImageView) view.findViewById(R.id.titleimage);

        // Landscape takes priority over the header settings. Both title views go GONE so they take
        // no space, and the window is switched to fullscreen.
        if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);

            Window window = view.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Header mode: the text is hidden and the image shows the drawable packaged as
            // R.drawable.header.
            if (hasHeader) {
                titletext.setVisibility(View.GONE);
                titleimage.setImageResource(R.drawable.header);
                titleimage.setVisibility(View.VISIBLE);
            } else {
                // Text mode: the image is removed from layout and the passed app name is shown on
                // headerBGColor.
                titleimage.setVisibility(View.GONE);
                titletext.setVisibility(View.VISIBLE);
                titletext.setText(appName);
                titletext.setBackgroundColor(headerBGColor);
            }
        }
    }

}
