/*
 * Shows the fixed text "No Internet Connection" in both the slider text and the error text, hides
 * the progress view and shows the refresh control. It then asks the view system to show the error
 * view for the list view and section named in the message.
 */
package com.cyvotia.app624883.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // A missing "view" key reads as 0.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";
        error.setText(resultDescription);
        txt.setText(resultDescription);

        // Both views are looked up across the whole activity and are not null-checked, so the
        // layout must contain them.
        final View imgRefresh = activity.findViewById(R.id.slider_refresh);
        final View sliderProgress = activity.findViewById(R.id.slider_progress);
        sliderProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
