/*
 * Fills the error text with the description Result gives for the message's "result" code, while
 * the slider shows a fixed "Aw Snap!". It then swaps the progress view for the refresh control and
 * shows the error view for the given list view and section.
 */
package com.cyvotia.app624883.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

    public void handleMessage(BaseActivity activity, Message message) {

        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // A missing "result" or "view" key reads as 0, and that 0 is then described or shown like
        // any other value.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);
        error.setText(resultDescription);
        txt.setText("Aw Snap!");

        // Looked up across the whole activity without null checks, so both views must be present
        // in the current layout.
        final View imgRefresh = activity.findViewById(R.id.slider_refresh);
        final View sliderProgress = activity.findViewById(R.id.slider_progress);
        sliderProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
