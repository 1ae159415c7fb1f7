/*
 * Keeps the stored entries of one feed in step with downloaded ones by implementing the
 * EntityMerger operations on the Entity and FeedEntity tables. Entities are keyed by URL. Each
 * created entity also gets a FeedEntity join row tying it to the feed given to the constructor.
 * Deleting only marks entities with STATUS_DELETED. Identifier lookups run raw SQL through the
 * Entity DAO, and each batch write runs inside one transaction on the shared helper's connection
 * source. Failures go to ErrorHandler and come back as null collections or zero counts rather than
 * exceptions.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;

import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.components.FeedEntity;
import com.cyvotia.app624883.orm.EntityMerger;
import com.cyvotia.app624883.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class FeedEntryMerger extends EntityMerger<Entity, String> {

    private static final String[] EMPTY_ARGS = {};

    /**
     * One manager for all batch writes; each callInTransaction call commits its callable as a unit
     * or rolls it back.
     */
    private TransactionManager tx;

    private OrmLiteSqliteOpenHelper helper;

    private Dao<Entity, String> entityDao;

    private Dao<FeedEntity, String> feedEntityDao;

    private Feed feed;

    public FeedEntryMerger(Context context, Feed feed) throws SQLException {
        // The helper comes from the shared singleton manager, so both DAOs and the transaction
        // manager use the same connection source.
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        // Its ID is read each time getAllIdentifiers runs, and every join row made by create
        // points to it.
        this.feed = feed;
        tx = new TransactionManager(helper.getConnectionSource());
    }

    @Override
    public Collection<String> getAllIdentifiers() {
        Set<String> identifiers = null;
        GenericRawResults<String[]> rawResults = null;
        try {
            String sql = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url "
                    + "INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
            rawResults = entityDao.queryRaw(sql, String.valueOf(feed.getId()));
            identifiers = new TreeSet<String>();
            List<String[]> urls = rawResults.getResults();
            for (String[] u : urls) {
                identifiers.add(u[0]);
            }
        }
        catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        finally {
            if (rawResults != null) {
                try {
                    // Raw results hold an open cursor, so they are closed on every path, including
                    // after a failure.
                    rawResults.close();
                }
                catch (SQLException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
        return identifiers;
    }

    @Override
    public Collection<String> getMatchingIdentifiers(Collection<Entity> entries) {
        Set<String> identifiers = null;
        if ((entries != null) && (entries.size() > 0)) {
            GenericRawResults<String[]> rawResults = null;
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                StringBuilder inArg = new StringBuilder();
                List<String> args = new ArrayList<String>();
                // One placeholder per entry: for entries with URLs a, b and c the SQL ends with IN
                // (?,?,?) and args is [a, b, c].
                int count = 0;
                for (Entity e : entries) {
                    if (count > 0) {
                        inArg.append(",");
                    }
                    // bind urls as parameters instead of quoting them into the SQL
                    inArg.append("?");
                    // String.valueOf turns a null URL into the text "null", so the argument count
                    // matches the placeholder count.
                    args.add(String.valueOf(e.getUrl()));
                    count++;
                }
                sb.append(inArg);
                sb.append(")");

                // Passing the zero-length EMPTY_ARGS makes toArray return a new String[] sized to
                // args.
                rawResults = entityDao.queryRaw(sb.toString(), args.toArray(EMPTY_ARGS));
                identifiers = new TreeSet<String>();
                List<String[]> urls = rawResults.getResults();
                for (String[] u : urls) {
                    identifiers.add(u[0]);
                }
            }
            catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
            finally {
                if (rawResults != null) {
                    try {
                        rawResults.close();
                    }
                    catch (SQLException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }
        return identifiers;
    }

    @Override
    public int update(final Collection<Entity> entries) {
        int count = 0;
        if (entries != null) {
            try {
                Callable<Integer> callable = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int count = 0;
                        int result = 0;
                        Calendar today = Calendar.getInstance();
                        for (Entity entry : entries) {
                            // Each entry gets the current time plus one more second than the entry
                            // before, e.g. now+1s, now+2s, now+3s, so modification dates are
                            // distinct and follow the collection's iteration order.
                            today.add(Calendar.SECOND, 1);
                            entry.setDateModified(today.getTime());

                            // update entry
                            result = entityDao.update(entry);
                            boolean ok = (result == 1);
                            if (ok) {
                                count++;
                            }
                        }
                        return count;
                    }
                };
                count = tx.callInTransaction(callable);
            }
            catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return count;
    }

    @Override
    public int create(final Collection<Entity> entries) {
        int count = 0;
        if (entries != null) {
            try {
                Callable<Integer> callable = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int count = 0;
                        int result = 0;
                        Calendar today = Calendar.getInstance();
                        for (Entity entry : entries) {
                            // Same one-second stepping as in update, applied to dateCreated.
                            today.add(Calendar.SECOND, 1);
                            entry.setDateCreated(today.getTime());

                            // first insert entry
                            result = entityDao.create(entry);
                            boolean ok = (result == 1);

                            // now insert into feed-to-entry join table
                            FeedEntity fe = new FeedEntity();
                            fe.setFeed(feed);
                            fe.setEntity(entry);
                            // The join row references the entity just inserted, so this insert has
                            // to follow entityDao.create.
                            result = feedEntityDao.create(fe);
                            ok &= (result == 1);
                            if (ok) {
                                count++;
                            }

                        }
                        return count;
                    }
                };
                count = tx.callInTransaction(callable);
            }
            catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return count;
    }

    @Override
    public int delete(final Collection<String> identifiers) {
        int count = 0;
        if (identifiers != null) {
            try {
                Callable<Integer> callable = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int count = 0;
                        int result = 0;
                        for (String id : identifiers) {
                            Entity entry = entityDao.queryForId(id);
                            boolean ok = false;
                            if (entry != null) {
                                // mark entry as deleted
                                entry.setStatus(Entity.STATUS_DELETED);
                                entry.setDateModified(new Date());
                                result = entityDao.update(entry);
                                ok = (result == 1);
                            }
                            if (ok) {
                                count++;
                            }
                        }
                        return count;
                    }
                };
                count = tx.callInTransaction(callable);
            }
            catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }
        return count;
    }

    @Override
    public boolean delete(String identifier) {
        try {
            Entity entry = entityDao.queryForId(identifier);
            if (entry != null) {
                // mark entry as deleted
                entry.setStatus(Entity.STATUS_DELETED);
                entry.setDateModified(new Date());
                int result = entityDao.update(entry);
                return (result == 1);
            }
        }
        catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return false;
    }

}
