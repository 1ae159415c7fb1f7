/*
 * Loads an XML script from the app's assets and executes the trimmed text of each statement
 * element on the given database, in document order. A missing asset, a parse error or an SQL error
 * is wrapped in a DBException naming the script. The runner opens no transaction, so statements
 * run before a failure stay applied.
 */
package com.cyvotia.app624883.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app624883.error.DBException;
import com.cyvotia.app624883.systems.LogSystem;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Runs the SQL script assets/<scriptName>: an XML document whose statement elements each hold one
 * statement, run in document order.
 */
public class SqlLiteRunner {

	private final SQLiteDatabase database;
	private final String scriptName;

	public SqlLiteRunner(SQLiteDatabase database, String scriptName) {
		this.database = database;
		this.scriptName = scriptName;
	}

	public void execute(Context context) throws DBException {
		try {
			InputStream in = context.getAssets().open(scriptName);
			Document script;
			try {
				script = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// The asset stream is closed once parsing ends, even when parsing throws.
				in.close();
			}
			NodeList statements = script.getElementsByTagName("statement");
			for (int i = 0; i < statements.getLength(); i++) {
				// getElementsByTagName finds statement elements at any depth, and trim strips the
				// whitespace around each statement.
				String sql = statements.item(i).getTextContent().trim();
				LogSystem.getLogger().debug("Running [" + sql + "]");
				database.execSQL(sql);
			}
		} catch (Exception e) {
			throw new DBException("Script [" + scriptName + "] failed", e);
		}
	}
}
