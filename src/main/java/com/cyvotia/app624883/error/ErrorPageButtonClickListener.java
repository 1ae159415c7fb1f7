/*
 * Handles the error page's button. It first lets the history system go back. If that returns
 * false, it reads the error view's tag to pick which view to show next, optionally updates the
 * slider text, and then shows that view.
 */
package com.cyvotia.app624883.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {
    private BaseActivity context;

    public ErrorPageButtonClickListener(final BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
            int targetView = R.id.feedview;
            View errorPage = SystemManager.getInstance().getViewSystem()
                    .getView(R.id.errorview);
            // The tag is expected to be an Object[] holding an Integer view id at index 0 and an
            // optional String at index 1. With no error view or no tag, the feed view is shown.
            if (errorPage != null && errorPage.getTag() != null) {
                Object[] data = (Object[]) errorPage.getTag();
                targetView = ((Integer) data[0]).intValue();
                if (data.length > 1) {
                    String text = (String) data[1];
                    TextView txt = (TextView) context.findViewById(R.id.slider_text);
                    txt.setText(text);
                }

            }
            SystemManager.getInstance().getViewSystem().showView(targetView);
        }
    }
}
