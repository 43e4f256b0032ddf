/*
 * Robolectric base for the app's tests: before each test it resets static game and menu state,
 * records every MediaPlayer the app makes into players, and launches the main menu fresh. Helpers
 * then drive the activities: play starts a game over the paused menu, returnFrom hands a finished
 * game's result back to the menu, and next opens whatever the menu started last. saveTable seeds
 * the savedGame table and rows reads any table back as text for assertions, while board, press and
 * colours reach into a running game.
 */
package au.com.rentatra.octadial4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as its users do; every test begins as a new process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class OctadialTestBase {
    /**
     * Replaced by launchMain before every test, along with main, its activity.
     */
    ActivityController<Octadial> mainController;
    Octadial main;
    /** Every MediaPlayer the app creates, in order. */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // The host's part: the placeholder media plays, for ten minutes a round.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // JUnit makes a new test instance per test, so this list starts empty each time and fills
        // in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Statics outlive a test in the same JVM, so they are set back here to what a new process
        // would start with.
        TheGame.stateSaved = false;
        TheGame.savedMinutes = 0;
        TheGame.savedSeconds = 0;
        TheGame.exitRequested = false;
        Octadial.exitedGame = true;
        BoardView.animationStep = 1;
        launchMain();
    }

    @SuppressWarnings("unchecked")
    void launchMain() throws Exception {
        // Launch.launch is cast unchecked to the menu's controller, which is why the warning is
        // suppressed.
        mainController = (ActivityController<Octadial>) Launch.launch();
        main = mainController.get();
    }

    /** Clicks a main-menu button that opens the game; the game comes up over the menu. */
    ActivityController<TheGame> play(int buttonId) {
        main.findViewById(buttonId).performClick();
        // Robolectric records a for-result start in both queues, so the plain one is drained too;
        // otherwise next would later return this game's intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        // The menu is paused and stopped as the system does when the game covers it.
        mainController.pause().stop();
        return Robolectric.buildActivity(TheGame.class, started.intent).setup();
    }

    /** The game has finished: the menu comes back and gets its result. */
    void returnFrom(ActivityController<TheGame> game) {
        // Precondition: the game must already have called finish, or there is no result to return.
        assertTrue(game.get().isFinishing());
        game.pause();
        // The system order is restart, then the result, then resume, so onActivityResult runs
        // before onResume.
        mainController.restart();
        ShadowActivity child = shadowOf(game.get());
        shadowOf(main).receiveResult(game.getIntent(), child.getResultCode(), child.getResultIntent());
        mainController.resume();
        // The game is torn down only after the menu is back in front.
        game.stop().destroy();
    }

    /** Opens the activity that the menu started last, as the system would. */
    <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the menu started some other activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A saved game in the savedGame table, as an earlier Save left it. */
    void saveTable(int[][] grid, int minutes, int seconds) {
        // Each grid row becomes one table row with columns colour0 onward, and every row repeats
        // the same minutes and seconds; a 2-by-8 grid gives two rows of colour0 to colour7.
        SQLiteDatabase db = new SavedGameDbHelper(main).getWritableDatabase();
        for (int[] row : grid) {
            ContentValues values = new ContentValues();
            for (int w = 0; w < row.length; w++) {
                values.put("colour" + w, row[w]);
            }
            values.put("minutes", minutes);
            values.put("seconds", seconds);
            db.insert("savedGame", null, values);
        }
        db.close();
    }

    /** The rows of a table, each column as text. */
    List<List<String>> rows(SQLiteOpenHelper helper, String sql) {
        List<List<String>> rows = new ArrayList<>();
        // The database is closed after reading, so each call opens a new connection from the
        // helper.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int c = 0; c < cursor.getColumnCount(); c++) {
                row.add(cursor.getString(c));
            }
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }

    static BoardView board(Activity game) {
        // The game's board is expected to be the first child of the content view.
        return (BoardView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void press(Activity activity, int keyCode) {
        // A down then an up event, as one real key press sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static int[] colours(BoardView board, int dial) {
        // Room for eight colours, which readCell fills in for the given dial.
        int[] row = new int[8];
        board.readCell(dial, row);
        return row;
    }
}
