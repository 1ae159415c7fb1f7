package com.cyvotia.app624883.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

    /**
     * This will return a boolean if the link based on the provided URL can be
     * handled on the device
     */
    public boolean goToLink(Context source, String url) {
        // A false result means nothing was started, because no activity on the device can view the
        // URL.
        Intent androidIntent = this.getIntentForLink(source, url);

        // If there is an intent, go to that activity
        if (androidIntent != null) {
            source.startActivity(androidIntent);
            return true;
        }

        return false;
    }

    /**
     * This will return a boolean if the link based on the provided URL can be
     * handled on the device and if it starts an Activity for result from the
     * source activity
     */
    public boolean goToLinkForResult(Activity source, String url, int requestCode) {
        Intent androidIntent = this.getIntentForLink(source, url);

        // If there is an intent, go to that activity
        if (androidIntent != null) {
            source.startActivityForResult(androidIntent, requestCode);
            return true;
        }

        return false;
    }

    /**
     * This will assemble an intent based on the provided URL if it can be
     * handled on the device and will be null if it cannot be handled
     */
    public Intent getIntentForLink(Context source, String url) {
        Uri uri = Uri.parse(url);
        Intent androidIntent = new Intent();

        // The URI's scheme decides which apps can answer this VIEW intent.
        androidIntent.setAction(Intent.ACTION_VIEW);
        androidIntent.setData(uri);

        // resolveActivity is null when no installed activity can view this URI. Returning null
        // here lets callers skip startActivity, which would otherwise throw
        // ActivityNotFoundException.
        if (androidIntent.resolveActivity(source.getPackageManager()) == null) {
            androidIntent = null;

        }

        return androidIntent;
    }

}
