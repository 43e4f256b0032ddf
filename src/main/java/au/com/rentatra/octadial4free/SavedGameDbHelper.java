/*
 * Opens savedGame.db through SQLiteOpenHelper and creates a savedGame table with an autoincrement
 * _id, eight integer colour columns, and minutes and seconds.
 */
package au.com.rentatra.octadial4free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SavedGameDbHelper extends SQLiteOpenHelper {
	public SavedGameDbHelper(Context context) {
		super(context, "savedGame.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE savedGame (_id INTEGER PRIMARY KEY AUTOINCREMENT, colour0 INTEGER,colour1 INTEGER,colour2 INTEGER,colour3 INTEGER,colour4 INTEGER,colour5 INTEGER,colour6 INTEGER,colour7 INTEGER,minutes INTEGER,seconds INTEGER);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored row: the table is dropped and recreated empty
		// with the same schema, so nothing is carried across.
		db.execSQL("DROP TABLE IF EXISTS " + "savedGame");
		db.execSQL("CREATE TABLE savedGame (_id INTEGER PRIMARY KEY AUTOINCREMENT, colour0 INTEGER,colour1 INTEGER,colour2 INTEGER,colour3 INTEGER,colour4 INTEGER,colour5 INTEGER,colour6 INTEGER,colour7 INTEGER,minutes INTEGER,seconds INTEGER);");
	}
}
