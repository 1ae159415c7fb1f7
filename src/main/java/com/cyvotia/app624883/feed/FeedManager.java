/*
 * Central entry point for loading and refreshing feeds, used through one shared instance. loadFeed
 * and loadAlbum put the activity into its loading state and ask the feed store to fetch a URL,
 * which reports to a FeedLoadCallBack. The DAO helpers read feeds and entries through the ORM
 * helper. updateFeed and updateFeedAsync both run getAndMerge: it downloads a feed through the
 * provider, stores it the first time it is seen, merges its entries with FeedEntryMerger, reloads
 * them from the database and reports to an ICallback. The only mutable state is the callback of
 * the latest loadFeed, which the next loadFeed cancels.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.event.ICallback;
import com.cyvotia.app624883.feed.callback.FeedLoadCallBack;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.components.FeedEntity;
import com.cyvotia.app624883.feed.provider.FeedProviderResult;
import com.cyvotia.app624883.provider.SimpleUrlProvidable;
import com.cyvotia.app624883.section.SectionAdapter;
import com.cyvotia.app624883.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FeedManager {

    private final static FeedManager instance = new FeedManager();

    /**
     * Callback of the most recent loadFeed; loadAlbum neither sets nor cancels it.
     */
    private FeedLoadCallBack currentCallback;

    public final static FeedManager getInstance() {
        return instance;
    }

    public final FeedLoadCallBack loadFeed(final BaseActivity source, final String url, String title, boolean isMainFeed) {

    	LogSystem.getLogger().info("Loading feed [" + url + "]");
    	
        TextView bar = (TextView) source.findViewById(R.id.slider_text);
        bar.setText("Loading...");
        
        View im = source.findViewById(R.id.slider_refresh);
        	source.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        	im.setVisibility(View.GONE);

        // Before a new load starts, the previous callback is cancelled and the feed store is told
        // to cancel its last request.
        if (currentCallback != null) {
            currentCallback.cancel();
            SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        currentCallback = new FeedLoadCallBack(source, url, title, R.id.feedview, R.id.slider, 10001,
                10006, isMainFeed);
        
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, currentCallback);
        return currentCallback;
    }

    public final void loadAlbum(BaseActivity source, String url, String title, boolean isMainFeed) {

    	LogSystem.getLogger().info("Loading album [" + url + "]");

        // show loading
        TextView bar = (TextView) source.findViewById(R.id.slider_text);
        bar.setText("Loading...");
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        // Unlike loadFeed, the album path renders into albumview and neither cancels nor records
        // earlier callbacks.
        FeedLoadCallBack callBack = new FeedLoadCallBack(source, url, title, R.id.albumview, R.id.slider,
                10003, 10006, isMainFeed);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callBack);
    }

    /**
     * Returns the first stored Feed whose url column matches, or null if there is none.
     */
    public final Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed, String> feedDao = getFeedDao();
        PreparedQuery<Feed> query = feedDao.queryBuilder().where().eq("url", url).prepare();
        return feedDao.queryForFirst(query);
    }

    public final Entity loadEntryByUrl(String url) throws SQLException {
        Dao<Entity, String> feedDao = getFeedEntryDao();
        PreparedQuery<Entity> query = feedDao.queryBuilder().where().eq("url", url).prepare();
        return feedDao.queryForFirst(query);
    }

    public final Dao<Feed, String> getFeedDao() throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Feed.class);
    }

    public final Dao<Entity, String> getFeedEntryDao() throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Entity.class);
    }

    /**
     * Returns this feed's entries without soft-deleted ones (STATUS_DELETED), newest pubdate
     * first. Ties are broken by dateCreated ascending.
     */
    public final List<Entity> loadByFeed(Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Entity, String> entityDao = helper.getDao(Entity.class);
        Dao<FeedEntity, Integer> feedEntityDao = helper.getDao(FeedEntity.class);

        // Subquery selecting the entity URLs joined to this feed; the outer query keeps only
        // Entity rows whose url is among them.
        QueryBuilder<FeedEntity, Integer> feQB = feedEntityDao.queryBuilder();
        feQB.selectColumns("entity_id");
        feQB.where().eq("feed_id", feed.getId());

        QueryBuilder<Entity, String> eQB = entityDao.queryBuilder();
        eQB.where().in("url", feQB).and().ne("status", Entity.STATUS_DELETED);
        eQB.orderBy("pubdate", false);
        eQB.orderBy("dateCreated", true);

        PreparedQuery<Entity> eQuery = eQB.prepare();
        return entityDao.query(eQuery);
    }

    /**
     * Indexes loadByFeed's result by URL in a TreeMap, so keys come out sorted and a repeated URL
     * keeps its last entity.
     */
    public final Map<String, Entity> loadAsMap(Feed feed) throws SQLException {
        List<Entity> entries = loadByFeed(feed);
        Map<String, Entity> map = null;
        if (entries != null) {
            map = new TreeMap<String, Entity>();
            for (Entity e : entries) {
                map.put(e.getUrl(), e);
            }
        }
        return map;
    }
    
    public final void updateFeedAsync(final Context context, final String url,
    		final ICallback<Feed> cb) {
        // A fresh task is made per call because an AsyncTask runs only once; getAndMerge then runs
        // off the UI thread.
        FeedUpdateTask task = new FeedUpdateTask(context, cb);
        task.execute(new String[] {
            url
        });
    }

    /**
     * Synchronous form of updateFeedAsync: runs the download and merge on the calling thread and
     * returns the provider result with the stored feed as its data.
     */
    public final FeedProviderResult updateFeed(final Context context, final String url,
            final ICallback<Feed> cb) {
        return getAndMerge(context, url, cb);
    }

    public final void loadSections(BaseActivity source, AdapterView.OnItemClickListener listener) {
        ListView mSectionList = (ListView) source.findViewById(R.id.section_list);
        SectionAdapter adapter = new SectionAdapter(source);
        mSectionList.setAdapter(adapter);
        mSectionList.setOnItemClickListener(listener);
    }

    /**
     * Always returns a result. Normally this is the provider's result with its data replaced by
     * the local feed, which is null if none was stored or loaded. If no provider result was
     * obtained, for example because reading the local feed threw, it returns a new NOT_FOUND
     * result.
     */
    private final FeedProviderResult getAndMerge(final Context context, final String url,
            final ICallback<Feed> cb) {
        Feed local = null;
        FeedProviderResult presult = null;
        try {
            // load the locally stored feed, if any
            local = loadFeedByUrl(url);

            SimpleUrlProvidable urlProvidable = new SimpleUrlProvidable(url);
            
            // download the remote feed
            presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, urlProvidable, cb);

            // success bit set and error bit clear
            if ((presult.getResult() & Result.MASK) == Result.SUCCESS) {
                if (cb != null) {
                    cb.onMessage("Saving...");
                }

                // now let merge entries with feed
                // first load remote feed

                Feed remote = presult.getData();
                if (remote != null) {
                    // feed
                    if (local == null) {
                        // A feed seen for the first time is stored as downloaded, so it has a
                        // database row before the merger links entries to it.
                        local = remote;
                        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem()
                                .getHelper();
                        Dao<Feed, String> feedDao = helper.getDao(Feed.class);
                        feedDao.create(local);
                    }

                    // now let's update local entries with remote entries
                    List<Entity> entries = remote.getEntries();

                    // let's merge remote entries with local entries
                    FeedEntryMerger merger = new FeedEntryMerger(context, local);
                    // The merger gets the local feed, not the remote copy, so the join rows it
                    // creates reference the stored feed row.
                    merger.merge(entries, cb);
                }
                
                if (local != null) {
                	// Entries are re-read from the database instead of taken from the download,
                	// giving the merged list without soft-deleted entries, newest first.
                	local.setEntries(loadByFeed(local));
                	local.setLastUpdated(new Date());
                	this.getFeedDao().update(local);
                }
                if (cb != null) {
                    // onCompleteImmediate runs on the thread that called getAndMerge, which is the
                    // background thread when started from updateFeedAsync.
                    cb.onCompleteImmediate(local, presult.getResult());
                }
            }
            else if (cb != null) {
                // A download failure is only reported through the callback; the returned result
                // still carries the provider's failure code.
                cb.onError(new Exception("Feed download failed with result ["
                        + Result.decode(presult.getResult()) + "]"), presult.getResult());
            }
        }
        catch (SQLException e) {
            ErrorHandler.handleException(e);
            if (cb != null) {
                // The SQLException may come after a successful download, so presult can already
                // hold a success code when this error is reported.
                cb.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
            }
        }
        if (presult != null) {
            presult.setData(local);
        }
        else {
            presult = new FeedProviderResult();
            presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
        }

        return presult;
    }

    /**
     * Runs getAndMerge in the background and hands its outcome to the callback on the UI thread.
     */
    final private class FeedUpdateTask extends AsyncTask<String, Void, Feed> {

        private ICallback<Feed> callback;

        private FeedProviderResult presult;

        private Context context;

        public FeedUpdateTask(Context context, ICallback<Feed> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Feed doInBackground(String... urls) {
            // presult is kept in a field because onPostExecute receives only the feed but also
            // needs the result code.
            presult = getAndMerge(context, urls[0], callback);
            return presult.getData();
        }

        @Override
        protected void onPostExecute(Feed result) {
            if (callback != null) {
                // onCompleteUI is called whether or not the update succeeded, with a null feed
                // when nothing was stored.
                callback.onCompleteUI(result, presult.getResult());
            }
        }

    };
}
