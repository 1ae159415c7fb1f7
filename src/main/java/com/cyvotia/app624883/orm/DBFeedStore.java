/*
 * Reads feeds from the local database through the FeedManager singleton, either synchronously,
 * where exceptions go to ErrorHandler and null is returned, or through LoadDBFeedTask. Only the
 * latest task is tracked, and a new async request cancels the one before it. The task loads the
 * stored feed, fetches it through FeedManager.updateFeed when it is absent and the network is up,
 * reports onCompleteImmediate from the background thread, then onCompleteUI or onError on the UI
 * thread. waitForGet lets a caller block until the running task ends.
 */
package com.cyvotia.app624883.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.FeedManager;
import com.cyvotia.app624883.feed.IFeedStore;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.provider.FeedProviderResult;
import com.cyvotia.app624883.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {
	
    /**
     * Most recent async load only; replaced by each async getFeed and set to null by cancelLast.
     */
    private LoadDBFeedTask task;
    
    private Context context;
    
    public DBFeedStore(Context context){
        this.context = context;
    }
	
	@Override
	public Feed getFeed(String url){
		Feed ret = null;
		try {
		    ret = loadFeedFromDB(url,false);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
		return ret;
	}

	@Override
	public Feed getFeedShallow(String url) {
		Feed ret = null;
        try {
            ret = loadFeedFromDB(url,true);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return ret;
	}

	@Override
	public Entity getFeedEntry(String feedurl, String entryurl) {
		Entity ret = null;
		try {
		    ret = FeedManager.getInstance().loadEntryByUrl(entryurl);
		} catch (SQLException e) {
		    ErrorHandler.handleException(e);
		}
		return ret;
	}
	
	@Override
	public void getFeed(String url, ICallback<Feed> callback) {
        if(this.task != null) {
            // Cancelling with interruption means AsyncTask skips onPostExecute for the old task,
            // so its callback gets no onCompleteUI, though onCompleteImmediate may already have
            // fired.
            cancelLast();
        }
        task = new LoadDBFeedTask(context, callback);
        task.execute(url);
	}

	/**
	 * Returns null when no feed is stored for the url; shallow skips the second query that fills
	 * the entries.
	 */
	private final Feed loadFeedFromDB(String url, boolean shallow) throws Exception{
        Feed feed = FeedManager.getInstance().loadFeedByUrl(url);
        if (null!=feed && !shallow){
            List<Entity> entries = FeedManager.getInstance().loadByFeed(feed);
            feed.setEntries(entries);
        }
		
		return feed;
	}

    @Override
    public void cancelLast() {
        if(this.task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public final void waitForGet()
    {
        // Waits only while the task is RUNNING; a PENDING or FINISHED task returns at once.
        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING))
        {
            try
            {
                // Blocks the calling thread until doInBackground returns; cancellation,
                // interruption and execution exceptions are printed and swallowed.
                task.get();
            }
            catch(Exception ignore)
            {
                ignore.printStackTrace();
            }
        }
    }
    
    /**
     * Inner class so it can call the outer loadFeedFromDB; feed and error are written in the
     * background and read again in onPostExecute.
     */
    private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

        private ICallback<Feed> callback;
        
        private Exception error;
        private Feed feed;
        private Context context;

        public LoadDBFeedTask(Context context, ICallback<Feed> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays unchanged when the feed is not stored and the update returns no result.
            int result = Result.RESULT_FAIL_NOT_FOUND;
            try {
                feed = loadFeedFromDB(params[0], false);
                if(feed != null) result = Result.SUCCESS; // a stored feed is a success
                FeedProviderResult fpr = null;
                if(feed == null) {
                    if (ConnectionUtils.isNetworkAvailable(context))
                    {
                        //Wrap this task's callback so that messages from FeedManager
                        //reach it and errors are recorded on this task.
                        ICallback<Feed> feedLoadCallback = null;
                        // With no task callback, null is passed to updateFeed.
                        if (this.callback != null)
                            feedLoadCallback = new ICallback<Feed>() {
                                @Override
                                public void onMessage(String message) {
                                    callback.onMessage(message);
                                }
                                @Override
                                public void onError(Exception e, Integer result) {
                                    // The wrapper only records the error; completion is reported
                                    // by this task itself, so the wrapper's completion methods do
                                    // nothing.
                                    LoadDBFeedTask.this.error = e;
                                }
                                @Override
                                public void onCompleteUI(Feed object, Integer result) {}
                                @Override
                                public void onCompleteImmediate(Feed object, Integer result) {}
                            };
                        fpr = FeedManager.getInstance().updateFeed(context, params[0], feedLoadCallback);
                        // A null provider result leaves result at RESULT_FAIL_NOT_FOUND.
                        if(fpr != null){
                            result = fpr.getResult();
                        }
                    }
                    else
                    {
                        result = Result.RESULT_FAIL_NO_CONNECTION;
                    }
                }
                // Runs on the background thread: a stored feed or fetched data reports SUCCESS,
                // fetched data that is null reports the provider's result unless an error was
                // recorded, and no fetch at all (no network) reports result, e.g.
                // RESULT_FAIL_NO_CONNECTION.
                if(this.callback != null) {
                    if(this.feed != null) {
                        this.callback.onCompleteImmediate(feed, Result.SUCCESS);
                    }else if(fpr != null){
                        this.feed = fpr.getData();
                        if (this.feed != null){
                            this.callback.onCompleteImmediate(feed, Result.SUCCESS);
                        } else {
                            // With an error recorded, the immediate completion is skipped and the
                            // error can only reach onError in onPostExecute.
                            if(error == null){
                                this.callback.onCompleteImmediate(null, fpr.getResult());
                            }
                        }
                    } else {
                        this.callback.onCompleteImmediate(null, result);
                    }
                }
            } catch (Exception e) {
                // The error is kept for onPostExecute and result keeps whatever value it had when
                // the exception was thrown.
                this.error = e;
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Integer result)
        {
            // Only the bits under MASK are compared, so this branch needs the SUCCESS bit set and
            // the RESULT_FAIL bit clear, whatever the low bits.
            if((result & Result.MASK) == Result.SUCCESS)
            {
                if(callback != null) 
                {
                    if(feed != null)
                    {
                        callback.onCompleteUI(feed, Result.SUCCESS);
                    }
                    else //try anyway
                    {
                        // Reached when the provider result passes the mask check but its data was
                        // null.
                        callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
                    }
                }
            }
            else if(error != null)
            {
                if(callback != null)
                    callback.onError(error, result);
            }
        }
    }
}
