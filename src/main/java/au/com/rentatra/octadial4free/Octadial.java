/*
 * Main menu activity that launches the game and keeps its results in two SQLite tables. New and
 * Resume start TheGame for a result. The activities share state through TheGame's static fields
 * (savedGrid, savedMinutes, savedSeconds, stateSaved, exitRequested) and the static exitedGame
 * flag here. Save writes the eight-colour grid and elapsed time to savedGame as nine rows, and
 * Resume reads them back when memory holds no time or exitedGame is set. When a game returns with
 * exitRequested set, its time is ranked into top10 and Top10List is shown.
 */
package au.com.rentatra.octadial4free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.Calendar;

public class Octadial extends Activity implements View.OnClickListener {

	private SavedGameDbHelper savedGameDb;
	private Top10DbHelper top10Db;
	Intent gameIntent;  //to start/resume game
	static int[] scratchColours = new int[8];
	/**
	 * True at start and again after Exit, false once a game returns RESULT_OK; while true, Resume
	 * reloads from savedGame and Save does nothing.
	 */
	public static boolean exitedGame = true;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
	findViewById(R.id.newGameButton).setOnClickListener(this);
	findViewById(R.id.aboutButton).setOnClickListener(this);
	findViewById(R.id.resumeGameButton).setOnClickListener(this);
	findViewById(R.id.saveGameButton).setOnClickListener(this);
	findViewById(R.id.mission).setOnClickListener(this);
	findViewById(R.id.exitButton).setOnClickListener(this);
	savedGameDb = new SavedGameDbHelper(this);
	top10Db = new Top10DbHelper(this);
	try {
		// One Intent is reused for New and Resume, so any extra that New puts on it stays there
		// for later Resume launches.
		gameIntent = new Intent(Octadial.this, TheGame.class);
	}
	finally {
		savedGameDb.close();
		top10Db.close();
	}
}

@Override
protected void onPause() {
	super.onPause();
}

/**
 * Removes every savedGame row; any failure is swallowed, so callers cannot tell whether the table
 * was cleared.
 */
private void deleteSavedGame() {
	try {
		SQLiteDatabase db = savedGameDb.getWritableDatabase();
		db.delete("savedGame", null, null);
		db.close();
	}
	catch (Exception ignore) {}
}

/**
 * Copies the first nine savedGame rows into TheGame.savedGrid and returns true only if at least
 * nine rows exist with exactly eleven columns (_ID, eight colours, minutes, seconds); columns 1 to
 * 8 of row i become savedGrid[i][0..7]. A wrong column count deletes the table, and any exception
 * yields false.
 */
private boolean loadSavedGame() {
	try {
		SQLiteDatabase db = savedGameDb.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM savedGame",null);
		if (cursor.getCount() >= 9) {
			if (cursor.getColumnCount() == 11) {
				for (int i=0;i<9;i++) {
					cursor.moveToNext();
					TheGame.savedGrid[i][0] = cursor.getInt(1);
					TheGame.savedGrid[i][1] = cursor.getInt(2);
					TheGame.savedGrid[i][2] = cursor.getInt(3);
					TheGame.savedGrid[i][3] = cursor.getInt(4);
					TheGame.savedGrid[i][4] = cursor.getInt(5);
					TheGame.savedGrid[i][5] = cursor.getInt(6);
					TheGame.savedGrid[i][6] = cursor.getInt(7);
					TheGame.savedGrid[i][7] = cursor.getInt(8);
					// Minutes and seconds are copied on every pass, so the ninth row's values are
					// the ones kept.
					TheGame.savedMinutes = cursor.getInt(9);
					TheGame.savedSeconds = cursor.getInt(10);
				}
				cursor.close();
				db.close();
				return true;
			}
			else {
				cursor.close();
				deleteSavedGame();
				return false;
			}
		}
		else 	{
			cursor.close();
			db.close();
			return false;
		}
	}
	catch (Exception e) {
		return false;
	}
}

/**
 * Lower total time ranks higher, and status holds the rank as text.
 */
private void saveTop10Score() {
	ContentValues values = new ContentValues();
	try {
		SQLiteDatabase db = top10Db.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM top10 ORDER BY minutes,seconds ASC",null);
		Cursor cursor2;  //For re-ranking the top 10
		if (cursor.getCount() >= 10) { //if 10 occupied slots, see if latest score/time
			//beats the last one; if so replace it with new score/time
			for (int i=0;i<10;i++) cursor.moveToNext();
			int entryID = cursor.getInt(0);
			int secondsToBeat = cursor.getInt(1)*60 + cursor.getInt(2); //minutes * 60 + seconds
			// Only a strictly faster time replaces it: 3:05 is 185 seconds, so 3:04 (184) gets in
			// while a tie at 185 does not.
			if (TheGame.savedMinutes*60 + TheGame.savedSeconds < secondsToBeat) { //got a top 10 score
				// so replace  existing one
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, hence the +1; no zero padding is added, so
				// single-digit months and days stay one digit.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				String date = " @" + year + '-' + month + '-' + day;
				updateTop10Entry(TheGame.savedMinutes,TheGame.savedSeconds,date,"10", db, entryID);
			}
			//resort the top 10 
			cursor.moveToFirst();
			// The table is read again after the update, so the rows come back in their new order
			// and status is rewritten as 1, 2, 3 and so on.
			cursor2 = db.rawQuery("SELECT * FROM top10 ORDER BY minutes,seconds ASC",null);
			for (int i=0,count=cursor2.getCount();i<count;i++) {
				cursor2.moveToNext();
				entryID = cursor2.getInt(0);
				updateTop10Entry(cursor2.getInt(1), cursor2.getInt(2), cursor2.getString(3), ""+(i+1), db,entryID);
			}
		}//end if (cursor.getCount() >= 10)
		else {
			// With fewer than ten rows the new time is always added, holding rank 1 as a
			// placeholder until the re-ranking below.
			values.put("minutes", TheGame.savedMinutes);
	    	values.put("seconds", TheGame.savedSeconds);
	    	Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String date = " @" + year + '-' + month + '-' + day;
	    	values.put("atTime",date);
	    	values.put("status", "1");
	    	db.insertOrThrow("top10", null, values);
	    	//resort top 10
	    	cursor2 = db.rawQuery("SELECT * FROM top10 ORDER BY minutes,seconds ASC",null);
			// The count>1 test skips the re-rank when the insert made the only row, which already
			// holds rank 1.
			for (int i=0,count=cursor2.getCount();count>1 && i<count;i++) {
				cursor2.moveToNext();
				int entryID = cursor2.getInt(0);
				updateTop10Entry(cursor2.getInt(1), cursor2.getInt(2), cursor2.getString(3), ""+(i+1), db,entryID);
			}
		}
		values.clear();
		cursor.close();
		cursor2.close();
		db.close();
	}
	catch(Exception e){}
}

/**
 * Overwrites minutes, seconds, atTime and status of the row whose _ID is entryID; the ID parameter
 * is the rank text stored in status, and SQL errors are ignored.
 */
private static void updateTop10Entry(int minutes, int seconds, String date, String ID, SQLiteDatabase db,int entryID) {
	Object[] args = new Object[]{minutes, seconds, date, ID, entryID};
	try {
	db.execSQL("UPDATE top10 SET minutes = ?,  seconds = ?,  atTime = ?,  status = ? WHERE _ID = ? ", args);
	}
	catch (SQLException ignore) {}
	}

@Override
protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
	if (resultCode == Activity.RESULT_OK) {
		// A returned game marks the session active, which lets Save write and keeps Resume from
		// reloading unless the held time is 0:00.
		exitedGame = false;
		@SuppressWarnings("unused")
		boolean resume = data.getBooleanExtra("au.com.rentatra.resume", false);
		// The game ended. Record its time, then zero the minutes and seconds so the next Resume
		// reloads from the table.
		if (TheGame.exitRequested) {
			// The score must be saved before the zeroing below, because saveTop10Score reads
			// savedMinutes and savedSeconds.
			saveTop10Score();
			TheGame.exitRequested = false;
			TheGame.stateSaved = true;
			TheGame.savedMinutes = 0;
			TheGame.savedSeconds = 0;
			startActivity(new Intent(Octadial.this, Top10List.class));
		}
	}
}
	
	
public void onClick(View v) {
	int id = v.getId();
	int colours, minutes, seconds;
	SQLiteDatabase db;
	
	switch (id) {
	
		// A new game starts from zero time with no saved state, whatever savedGame holds.
		case R.id.newGameButton:
			gameIntent.putExtra("au.com.rentatra.resume", false);
			TheGame.stateSaved = false;
			TheGame.savedMinutes = 0;
			TheGame.savedSeconds = 0;
			startActivityForResult(gameIntent,0);	//call with data, to return result
			break;
		case R.id.resumeGameButton:
			//load the last game state from the savedGame table
            if (TheGame.savedMinutes == 0 && TheGame.savedSeconds == 0 || exitedGame) {
            	if (!loadSavedGame()) {
            		TheGame.stateSaved = false;
            		TheGame.savedMinutes = 0;
            		TheGame.savedSeconds = 0;
            	}
	            else TheGame.stateSaved = true;
            }
			// The game is launched whether or not loading succeeded; on failure it gets stateSaved
			// false and zero time.
			startActivityForResult(gameIntent,0); 
			break;
		case R.id.saveGameButton:			
			//State may be saved by the user any time during the game
			if (TheGame.stateSaved && ! exitedGame) {
					// Only nine of the ten slots are filled, one per stored grid row.
					int ids[] = new int[10];
					try {
						db = savedGameDb.getWritableDatabase();
						Cursor gridCellQuery2 = db.rawQuery("SELECT _ID FROM savedGame", null);
						// Exactly nine existing rows are updated in place, matched to grid rows by
						// the order in which the query returns their _IDs; any other count clears
						// the table and inserts nine new rows.
						if (gridCellQuery2.getCount() == 9) {
							for (int i=0;i<9;i++) {
								gridCellQuery2.moveToNext();
								ids[i]=gridCellQuery2.getInt(0);
							}
							gridCellQuery2.close();
							//update
							for (int j=0;j<9;j++) {
								colours = TheGame.savedGrid[j][0];
								int colours2 = TheGame.savedGrid[j][1];
								int colours3 = TheGame.savedGrid[j][2];
								int colours4 = TheGame.savedGrid[j][3];
								int colours5 = TheGame.savedGrid[j][4];
								int colours6 = TheGame.savedGrid[j][5];
								int colours7 = TheGame.savedGrid[j][6];
								int colours8 = TheGame.savedGrid[j][7];
								minutes = TheGame.savedMinutes;
								seconds = TheGame.savedSeconds;
								int idj = ids[j];
								// Every row carries the same minutes and seconds; only the eight
								// colours differ from row to row.
								Object[] args = new Object[]{colours, colours2, colours3, colours4, 
										colours5, colours6, colours7, colours8, minutes, seconds, idj};
								try {
								db.execSQL("UPDATE savedGame SET colour0 = ?,  colour1 = ?,  colour2 = ?,  "+
										"colour3 = ?,  colour4 = ?,  colour5 = ?,  colour6 = ?,  colour7 = ?,  " +
										"minutes = ?,  seconds = ? WHERE _ID = ? ", args);
								}
								catch (Exception ignore) {}
							}
						}
						else {
							deleteSavedGame();
							if (TheGame.stateSaved) {
								try {
									//insert
									SQLiteDatabase insertDb = savedGameDb.getWritableDatabase();
					                ContentValues values = new ContentValues();
					                int count = 0; 
					                while (count < 9) { //transfer the present state in the game to the saved game table
					                	colours = TheGame.savedGrid[count][0];
										int colours2 = TheGame.savedGrid[count][1];
										int colours3 = TheGame.savedGrid[count][2];
										int colours4 = TheGame.savedGrid[count][3];
										int colours5 = TheGame.savedGrid[count][4];
										int colours6 = TheGame.savedGrid[count][5];
										int colours7 = TheGame.savedGrid[count][6];
										int colours8 = TheGame.savedGrid[count][7];
										minutes = TheGame.savedMinutes;
										seconds = TheGame.savedSeconds;
					                	values.put("colour0", colours);
					                	values.put("colour1", colours2);
					                	values.put("colour2", colours3);
					                	values.put("colour3", colours4);
					                	values.put("colour4", colours5);
					                	values.put("colour5", colours6);
					                	values.put("colour6", colours7);
					                	values.put("colour7", colours8);
					                	values.put("minutes", minutes);
					                	values.put("seconds", seconds); 
					                	insertDb.insertOrThrow("savedGame", null, values);
					                	values.clear();
					                	++count;
					                }
					                insertDb.close();
								}
								catch (Exception ignore) {}
							}
						}
						gridCellQuery2.close();
						db.close();
					}
					catch (Exception ignore) {} 
				}
			break;
		case R.id.mission:
			startActivity(new Intent(Octadial.this, Mission.class));
			break;
		case R.id.aboutButton:
			startActivity(new Intent(Octadial.this, About.class));
			break;
		case R.id.exitButton:
			// Setting exitedGame makes the next Resume in this process reload from savedGame.
			exitedGame = true;
			savedGameDb.close();
			top10Db.close();
			finish();
			break;
	}
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case R.id.settings:
		startActivity(new Intent(Octadial.this, Settings.class));
		return true;
	case R.id.topgames:
		startActivity(new Intent(Octadial.this, Top10List.class));
		return true;
	case R.id.mission:
		startActivity(new Intent(Octadial.this, Mission.class));
		return true;
	default:
		return false;
	}
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    super.onKeyDown(keyCode, event);
    // The T key repeats the end-of-game bookkeeping from onActivityResult when exitRequested is
    // set, then opens Top10List either way.
    if (keyCode == KeyEvent.KEYCODE_T) {
    	if (TheGame.exitRequested) {
    		saveTop10Score();
    		TheGame.exitRequested = false;
    		TheGame.stateSaved = true;
    		TheGame.savedMinutes = 0;
    		TheGame.savedSeconds = 0;
    	}
    	startActivity(new Intent(Octadial.this, Top10List.class));
    	return true;
    }
    return false;
}
}//end Octadial
