/*
 * Creates and upgrades an SQLite database by running XML scripts through SqlLiteRunner. On
 * creation it runs the create script and then calls onUpgrade from version 0 to 1, so a fresh
 * database also gets the update script. Script failures go to ErrorHandler and are not rethrown,
 * so opening the database carries on.
 */
package com.cyvotia.app624883.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app624883.error.DBException;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.sql.SqlLiteRunner;
import com.cyvotia.app624883.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    
    private static final String SCRIPT_CREATE_NAME = "db_create.xml";
    private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
    
    private String databaseName;
    /**
     * Kept because each SqlLiteRunner.execute call receives it.
     */
    private Context context;

	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	    LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + this.databaseName);
        SqlLiteRunner runner = new SqlLiteRunner(database,SCRIPT_CREATE_NAME);
        try {
            runner.execute(context);
        } catch (DBException e) {
            ErrorHandler.handleException(e);
        }
        // The fixed versions 0 and 1 pass the newVersion > oldVersion check, so the update script
        // runs right after the create script.
        onUpgrade(database, connectionSource, 0, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,  int newVersion) {
	    LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
	    
	    // The same single script runs whatever the version gap, and nothing runs when versions are
	    // equal or lower.
	    if (newVersion > oldVersion){
    	    SqlLiteRunner runner = new SqlLiteRunner(database, SCRIPT_UPDATE_NAME);
    	    try {
                runner.execute(context);
            } catch (DBException e) {
                ErrorHandler.handleException(e);
            }
	    }
	}

}
