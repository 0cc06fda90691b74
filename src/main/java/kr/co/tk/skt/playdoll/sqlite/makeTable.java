/*
 * Creates the single "data" table in playdoll.db through SQLiteOpenHelper.
 */
package kr.co.tk.skt.playdoll.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class makeTable extends SQLiteOpenHelper
{
	static String DBName = "playdoll.db";
	String DBcreate = "CREATE TABLE data(seq INT(4) DEFAULT (0000), state INT(1) DEFAULT (0), screp INT(1) DEFAULT (0), recommend INT(1) DEFAULT (0), playdate VARCHAR(40) DEFAULT (00000000), subject VARCHAR(40)); ";
	String DBupgrade = "DROP TABLE IF EXISTS data";
	
	public makeTable(Context context) {
		// The schema version is 1. Raising it runs onUpgrade, which drops the table and recreates
		// it empty, so every stored row is lost.
		super(context, DBName, null, 1 );
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBcreate);
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DBupgrade);
		onCreate(db);
	}
}
