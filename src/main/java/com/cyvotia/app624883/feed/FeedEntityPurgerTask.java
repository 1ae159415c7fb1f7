/*
 * A background task that trims stored feed entries. It builds a FeedEntryPurger from the first
 * Context argument and calls purge with the max.entries setting from the system config, using 100
 * when the setting is absent. Any SQLException is passed to ErrorHandler and the task returns
 * null.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(final Context... args) {
        try {
            // execute must be given at least one Context; an empty argument list fails on args[0].
            FeedEntryPurger purger = new FeedEntryPurger(args[0]);
            int max = SystemManager.getInstance().getConfigSystem().getSysConfig()
                    .getIntProperty("max.entries", 100);
            purger.purge(max);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return null;
    }
}
