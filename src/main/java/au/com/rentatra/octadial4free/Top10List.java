/*
 * Lists the rows of top10.db sorted by minutes, then seconds, binding five columns to each list
 * item's views through a SimpleCursorAdapter. The activity finishes itself whenever it is paused.
 */
package au.com.rentatra.octadial4free;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

public class Top10List extends ListActivity {
	private Top10DbHelper dbHelper;
	/**
	 * The two arrays pair by position, column i filling view i, so they must keep the same length
	 * and order; the adapter also needs _id in the cursor.
	 */
	private static String[] columnNames = new String[]{"_id","status","minutes","seconds","atTime"};
	private static int[] columnViewIds = new int[]{R.id.rowid,R.id.status10,R.id.mins,R.id.secs,R.id.attime};
	private static String sortOrder = "minutes,seconds ASC";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toplist);

		dbHelper = new Top10DbHelper(this);

		// The list reads its cursor while the activity lives, so the database closes in onDestroy.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("top10",columnNames,null,null,null,null,sortOrder);
		startManagingCursor(c);
		ListAdapter adapter = new SimpleCursorAdapter (this, R.layout.item, c, columnNames, columnViewIds);
		setListAdapter(adapter);
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			dbHelper.close();
		}
		catch (Exception ex) {

		}
	}

	protected void onPause() {
		super.onPause();
		// Finishing on pause means each later visit builds a new activity and queries the table
		// again.
		finish();
	}
}
