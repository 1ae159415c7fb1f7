/*
 * Handles a reload failure by hiding the progress view, showing the refresh control and opening an
 * error dialog with the bundle's "text". FeedLoadCallBack.onError fills that text with the result
 * description.
 */
package com.cyvotia.app624883.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.message.IMessageHandler;
import com.cyvotia.app624883.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {
    public void handleMessage(BaseActivity activity, Message message) {

        // Looked up across the whole activity without null checks, so the layout must contain both
        // views.
        final View imgRefresh = activity.findViewById(R.id.slider_refresh);
        final View sliderProgress = activity.findViewById(R.id.slider_progress);
        sliderProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        // A missing "text" key gives null, which is passed to the dialog unchanged.
        String msg = message.getData().getString("text");

        DialogUtils.errorDialog(activity, msg);
    }
}
