/*
 * Permanently removes soft-deleted feed entries once enough of them have built up. purge reads the
 * URLs of entities with STATUS_DELETED through the helper's readable SQLite database and skips the
 * leading rows it keeps. Then, inside one ORMLite transaction, it deletes each remaining URL's
 * join rows and then its Entity row.
 */
package com.cyvotia.app624883.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.FeedEntity;
import com.cyvotia.app624883.orm.SingletonOpenHelperManager;
import com.cyvotia.app624883.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeedEntryPurger {

    private TransactionManager tx;

    private OrmLiteSqliteOpenHelper helper;

    private Dao<Entity, String> entityDao;

    private Dao<FeedEntity, String> feedEntityDao;

    public FeedEntryPurger(Context context) throws SQLException {
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        // Transactions run on the same connection source as both DAOs, taken from the shared
        // singleton helper.
        tx = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Purges nothing and returns 0 unless at least `entries` rows have STATUS_DELETED. With
     * entries = 3, the cursor stops on the second row, so the first row is kept and the rest are
     * purged. The query has no ORDER BY, so which row is kept follows SQLite's return order.
     */
    public final int purge(final int entries) throws SQLException {
        final Set<String> fentries;
        Cursor cursor = null;
        try {

            // find all entries marked as deleted

            String sql = "SELECT E.url FROM Entity E where E.status=?";

            SQLiteDatabase dbRead = helper.getReadableDatabase();
            cursor = dbRead.rawQuery(sql, new String[]{String.valueOf(Entity.STATUS_DELETED)});

            // A null set marks the below-threshold case, which skips both collecting and deleting
            // and ends with 0.
            fentries = (cursor.getCount() >= entries) ? new HashSet<String>() : null;
            if (fentries != null) {
                int count = 1;
                // Each pass advances one row from before the first, so when enough rows exist the
                // loop ends on row index entries - 2.
                while ((count < entries) && cursor.moveToNext()) {
                    count++;
                }

                // add the rest entries to purge list

                if (!cursor.isAfterLast()) {
                    // The do-while reads the current row before moving, so the row the skip loop
                    // stopped on is itself purged.
                    do {
                        String url = cursor.getString(0);
                        fentries.add(url);
                    }
                    while (cursor.moveToNext());
                }
            }
            cursor.close();
            // Clearing the reference keeps the finally block from closing the cursor again; the
            // finally still closes it if the query or the reading throws.
            cursor = null;

            if ((fentries != null) && (fentries.size() > 0)) {
                Callable<Integer> callable = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int count = 0;
                        // delete entries
                        for (String url : fentries) {
                            LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);
                            // first delete from join table

                            DeleteBuilder<FeedEntity, String> db = feedEntityDao.deleteBuilder();
                            // Join rows go first so no FeedEntity still points at an entity about
                            // to be deleted.
                            db.where().eq("entity_id", url);
                            feedEntityDao.delete(db.prepare());

                            // now entry from entry table
                            DeleteBuilder<Entity, String> e = entityDao.deleteBuilder();
                            e.where().eq("url", url);
                            // Only Entity rows are counted, so the return value is the number of
                            // entries purged, not the number of all rows deleted.
                            count += entityDao.delete(e.prepare());
                        }
                        return count;
                    }
                };
                // A failure inside the callable rolls back the whole purge and reaches the caller
                // as the declared SQLException.
                return tx.callInTransaction(callable);

            }
        }
        finally {
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }
}
