/*
 * Robolectric tests of the main menu's save, resume, exit, top-10, settings, mission and about
 * paths, checked through the SQLite tables they write and the activities they start. playAndLeave
 * plays a short game and returns every dial's colours as they were left. savedGame and top10 read
 * the savedGame and top10 tables back as strings through the base class's rows, assertRows
 * compares a saved table with a board, and finished records a win as if T were pressed after one.
 */
package au.com.rentatra.octadial4free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MenuTest extends OctadialTestBase {

    /** Plays a game from the menu: turns the centre dial, lets the clock run, leaves with Back. */
    int[][] playAndLeave(int buttonId, int seconds) {
        // One C press turns the centre dial, so the board that is left differs from a fresh one;
        // the clock then runs for the given seconds.
        ActivityController<TheGame> game = play(buttonId);
        press(game.get(), KeyEvent.KEYCODE_C);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        int[][] board = new int[9][];
        for (int d = 0; d < 9; d++) {
            board[d] = colours(board(game.get()), d);
        }
        press(game.get(), KeyEvent.KEYCODE_BACK);
        // returnFrom delivers the game's result back to the menu before the next step.
        returnFrom(game);
        return board;
    }

    List<List<String>> savedGame() {
        // Rows come back in _id order, one per dial, so row d belongs to dial d.
        return rows(new SavedGameDbHelper(main), "SELECT * FROM savedGame ORDER BY _id");
    }

    static void assertRows(int[][] board, String seconds, List<List<String>> rows) {
        // Each row holds _id, the eight wedge colours in columns 1 to 8, a 0 in column 9 and the
        // total seconds played in column 10.
        assertEquals(9, rows.size());
        for (int d = 0; d < 9; d++) {
            for (int w = 0; w < 8; w++) {
                assertEquals(String.valueOf(board[d][w]), rows.get(d).get(w + 1));
            }
            assertEquals("0", rows.get(d).get(9));
            assertEquals(seconds, rows.get(d).get(10));
        }
    }

    @Test
    public void saveWritesTheLeftGameAndThenUpdatesItInPlace() {
        main.findViewById(R.id.saveGameButton).performClick();
        // Saving before any game has been played writes nothing.
        assertEquals(0, savedGame().size());
        int[][] board = playAndLeave(R.id.newGameButton, 3);
        main.findViewById(R.id.saveGameButton).performClick();
        List<List<String>> first = savedGame();
        assertRows(board, "3", first);
        // Resume continues the game that was left, so its 3 s plus 2 more are saved as 5.
        board = playAndLeave(R.id.resumeGameButton, 2);
        main.findViewById(R.id.saveGameButton).performClick();
        List<List<String>> second = savedGame();
        assertRows(board, "5", second);
        // The _id values match, so the second save updated the rows instead of adding new ones.
        for (int d = 0; d < 9; d++) {
            assertEquals(first.get(d).get(0), second.get(d).get(0));
        }
        // A new schema version drops the saved game and makes the table again.
        SavedGameDbHelper helper = new SavedGameDbHelper(main);
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertEquals(0, savedGame().size());
    }

    @Test
    public void resumeAfterExitReopensTheSavedGame() {
        int[][] grid = new int[9][8];
        for (int d = 0; d < 9; d++) {
            for (int w = 0; w < 8; w++) {
                // Every wedge gets a distinct colour, d * 8 + w + 1 (dial 2, wedge 3 is 20), so
                // any misplaced wedge shows.
                grid[d][w] = d * 8 + w + 1;
            }
        }
        saveTable(grid, 4, 7);
        // No game has been played in this run, so Resume loads the saved table, including the 4:07
        // clock.
        BoardView board = board(play(R.id.resumeGameButton).get());
        for (int d = 0; d < 9; d++) {
            assertArrayEquals(grid[d], colours(board, d));
        }
        assertEquals(4, board.getMinutes());
        assertEquals(7, board.getSeconds());
    }

    @Test
    public void resumeWithoutAWholeSavedGameStartsANewBoard() throws Exception {
        int[][] fresh = new int[9][];
        BoardView newBoard = board(play(R.id.newGameButton).get());
        for (int d = 0; d < 9; d++) {
            fresh[d] = colours(newBoard, d);
        }
        // Only eight dials are saved, which is not a whole game.
        int[][] grid = new int[8][8];
        saveTable(grid, 1, 1);
        // Exit and relaunch drop any game held in memory, so Resume has to read the table.
        main.findViewById(R.id.exitButton).performClick();
        launchMain();
        BoardView board = board(play(R.id.resumeGameButton).get());
        assertArrayEquals(fresh[0], colours(board, 0));
        assertEquals(0, board.getMinutes());
        // The short table is left in place while a new board starts.
        assertEquals(8, savedGame().size());
        // A table of another shape is wiped.
        new SavedGameDbHelper(main).getWritableDatabase().execSQL("ALTER TABLE savedGame ADD COLUMN extra INTEGER");
        // After the ALTER, this one-row save sits in a table of another shape, which Resume
        // empties.
        saveTable(new int[1][8], 1, 1);
        main.findViewById(R.id.exitButton).performClick();
        launchMain();
        board = board(play(R.id.resumeGameButton).get());
        assertArrayEquals(fresh[0], colours(board, 0));
        assertEquals(0, savedGame().size());
    }

    @Test
    public void exitClosesTheMenuAndTheNextResumeReadsTheTable() throws Exception {
        // saved is what went to the table; left is the later game, held only in memory.
        int[][] saved = playAndLeave(R.id.newGameButton, 1);
        main.findViewById(R.id.saveGameButton).performClick();
        int[][] left = playAndLeave(R.id.resumeGameButton, 1);
        // Resume from memory carries on the game just left, not the table.
        ActivityController<TheGame> game = play(R.id.resumeGameButton);
        assertArrayEquals(left[8], colours(board(game.get()), 8));
        press(game.get(), KeyEvent.KEYCODE_BACK);
        returnFrom(game);
        // Exit finishes the menu; after relaunch, Resume shows saved rather than left.
        main.findViewById(R.id.exitButton).performClick();
        assertTrue(main.isFinishing());
        launchMain();
        BoardView board = board(play(R.id.resumeGameButton).get());
        for (int d = 0; d < 9; d++) {
            assertArrayEquals(saved[d], colours(board, d));
        }
    }

    /** A game finished in the given time, recorded as the menu does when T is pressed after a win. */
    void finished(int seconds) {
        // These static fields are set directly to the state a won game leaves; for example, 125 s
        // becomes 2 min 5 s.
        TheGame.exitRequested = true;
        TheGame.savedMinutes = seconds / 60;
        TheGame.savedSeconds = seconds % 60;
        press(main, KeyEvent.KEYCODE_T);
        next(Top10List.class);
    }

    List<Integer> top10() {
        List<Integer> times = new ArrayList<>();
        // Rows are sorted by time. status must read as the rank 1 to n and atTime must start with
        // " @" and the current year; each time is converted back to seconds.
        List<List<String>> rows = rows(new Top10DbHelper(main), "SELECT status, minutes, seconds, atTime FROM top10 ORDER BY minutes, seconds");
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(String.valueOf(i + 1), rows.get(i).get(0));
            assertTrue(rows.get(i).get(3).startsWith(" @" + Calendar.getInstance().get(Calendar.YEAR) + "-"));
            times.add(Integer.parseInt(rows.get(i).get(1)) * 60 + Integer.parseInt(rows.get(i).get(2)));
        }
        return times;
    }

    @Test
    public void theTop10KeepsTheTenFastestRanked() {
        // Ten times in no particular order fill the list. 3601 is slower than all ten, so the list
        // does not change, while 100 enters fifth and pushes 3600 out.
        int[] times = {300, 65, 130, 59, 3600, 61, 600, 125, 90, 240};
        for (int i = 0; i < times.length; i++) {
            finished(times[i]);
            assertEquals(i + 1, top10().size());
        }
        assertEquals(List.of(59, 61, 65, 90, 125, 130, 240, 300, 600, 3600), top10());
        finished(3601);
        assertEquals(List.of(59, 61, 65, 90, 125, 130, 240, 300, 600, 3600), top10());
        finished(100);
        assertEquals(List.of(59, 61, 65, 90, 100, 125, 130, 240, 300, 600), top10());
        // The options menu opens the list as well.
        shadowOf(main).clickMenuItem(R.id.topgames);
        next(Top10List.class);
        // A new schema version clears the scores and makes the table again.
        Top10DbHelper helper = new Top10DbHelper(main);
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertEquals(List.of(), top10());
    }

    @Test
    public void theSettingsAreKeptAndTheGameFollowsThem() {
        play(R.id.newGameButton);
        // Music is on by default, so the newest player is the song.
        assertEquals(R.raw.octagonsong, players.get(players.size() - 1).getSourceResId());
        shadowOf(main).clickMenuItem(R.id.settings);
        Settings settings = next(Settings.class).get();
        assertTrue(((CheckBoxPreference) settings.findPreference("sound")).isChecked());
        // Item 0 is the music switch. Clicking it turns music off, and the analytics flag with it,
        // while sound stays on.
        shadowOf(settings.getListView()).performItemClick(0);
        assertFalse(Settings.isMusicEnabled(main));
        assertFalse(Settings.isAnalyticsEnabled(main));
        assertTrue(Settings.isSoundEnabled(main));
        shadowOf(main).clickMenuItem(R.id.settings);
        assertFalse(((CheckBoxPreference) next(Settings.class).get().findPreference("music")).isChecked());

        // With music off, a new game creates no player for the song, but turning a dial still
        // plays the clockwise sound from its SoundPool.
        players.clear();
        TheGame game = play(R.id.newGameButton).get();
        for (ShadowMediaPlayer player : players) {
            assertNotEquals(R.raw.octagonsong, player.getSourceResId());
        }
        shadowOf(game.soundPool).clearPlayed();
        press(game, KeyEvent.KEYCODE_C);
        assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.clockwise));
        shadowOf(game).clickMenuItem(R.id.settings);
        // From inside the game, Settings is started for a result.
        assertEquals(Settings.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void missionShowsItsImageAndClosesWhenLeft() {
        main.findViewById(R.id.mission).performClick();
        ActivityController<Mission> mission = next(Mission.class);
        ImageView image = mission.get().findViewById(R.id.solidlogo);
        // The image view shows the mission drawable. Pausing finishes the activity, and the
        // options menu can open it again.
        assertEquals(R.drawable.mission, shadowOf(image.getDrawable()).getCreatedFromResId());
        mission.pause();
        assertTrue(mission.get().isFinishing());
        shadowOf(main).clickMenuItem(R.id.mission);
        next(Mission.class);
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        main.findViewById(R.id.aboutButton).performClick();
        About about = next(About.class).get();
        // The about layout's root is the first child of the content frame, and its first child
        // holds the title.
        ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Octadial", ((TextView) screen.getChildAt(0)).getText().toString());
    }
}
