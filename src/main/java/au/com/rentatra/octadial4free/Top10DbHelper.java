/*
 * Opens top10.db and creates a top10 table of integer minutes, seconds and atTime plus a text
 * status, each row keyed by an autoincrement _id.
 */
package au.com.rentatra.octadial4free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Top10DbHelper extends SQLiteOpenHelper {
	public Top10DbHelper(Context context) {
		super(context, "top10.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, minutes INTEGER,seconds INTEGER,atTime INTEGER,status TEXT);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored score and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + "top10");
		db.execSQL("CREATE TABLE top10 (_id INTEGER PRIMARY KEY AUTOINCREMENT, minutes INTEGER,seconds INTEGER,atTime INTEGER,status TEXT);");
	}
}
