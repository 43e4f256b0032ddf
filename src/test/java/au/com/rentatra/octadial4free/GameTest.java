/*
 * Robolectric tests of a game session, driven through the same key and touch events a player
 * sends. Each test starts TheGame from the main menu through the base-class helpers play, board,
 * press, colours and saveTable, then compares the wedge colours read from BoardView before and
 * after turns. turned gives the expected colours of a turned dial; touch, tap and tapDial send
 * MotionEvents to the board; longPress holds a touch down for one second of main-looper time.
 * Clock, win and animation checks rely on the shadow main looper advancing time only when it is
 * idled.
 */
package au.com.rentatra.octadial4free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import au.com.rentatra.dial.Tile;
import au.com.rentatra.octadial4free.geometry.Wedge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameTest extends OctadialTestBase {

    /** The colours after n forward turns of a dial: each wedge takes its predecessor's. */
    static int[] turned(int[] colours, int n) {
        // Wedge i takes index i - n wrapped into 0..7; the extra + 8 keeps the index non-negative.
        // For n = 1, result[0] = colours[7], and for n = -1, result[7] = colours[0].
        int[] result = new int[8];
        for (int i = 0; i < 8; i++) {
            result[i] = colours[((i - n) % 8 + 8) % 8];
        }
        return result;
    }

    static void touch(BoardView board, int action, int x, int y) {
        // Coordinates go straight to the board's dispatchTouchEvent, so they are in the board
        // view's own pixels; downTime and eventTime are both now.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(BoardView board, int x, int y) {
        // No looper time passes between the down and up events, unlike longPress.
        touch(board, MotionEvent.ACTION_DOWN, x, y);
        touch(board, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of a dial's tile. */
    static void tapDial(BoardView board, int dial) {
        // A dial's tile index comes from its cell. Half of dialRegion's width is added on both
        // axes to reach the middle of the tile.
        int tile = board.cells[dial].getTileIndex();
        int half = board.dialRegion.getBoundsWidth() / 2;
        tap(board, board.tiles[tile].left + half, board.tiles[tile].top + half);
    }

    static void longPress(BoardView board) {
        // The one-second idle between down and up lets delayed work posted on the down event run,
        // and the final idle drains whatever the release posts.
        touch(board, MotionEvent.ACTION_DOWN, 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(board, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newGameShowsTheBoardAndTheClockCountsUp() {
        Activity game = play(R.id.newGameButton).get();
        BoardView board = board(game);
        assertEquals(game.getWindow().getDecorView().getWidth(), board.getWidth());
        assertEquals(game.getWindow().getDecorView().getHeight(), board.getHeight());
        assertEquals(9, board.cells.length);
        assertEquals(4, board.markers.length);
        for (int ring = 21; ring <= 24; ring++) {
            // ringTable[r][0] is the first tile of ring r + 1, and its value is 21 + r.
            assertEquals(ring, board.tiles[board.ringTable[ring - 21][0]].getValue());
        }
        assertEquals(0, board.getSeconds());
        // 62 seconds of looper time reads back as 1 minute 2 seconds.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertEquals(1, board.getMinutes());
        assertEquals(2, board.getSeconds());
        assertArrayEquals(new int[] {0, 1, 0, 2},
                new int[] {board.marker1Value, board.marker2Value, board.marker3Value, board.marker4Value});
        // A wedge drawn without a paint makes its own.
        Wedge wedge = new Wedge();
        wedge.setXs(0, 4, 4, 0);
        wedge.setYs(0, 0, 4, 4);
        wedge.draw(null, new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aDialTurnsOneStepByItsKeysAndTouches() {
        Activity game = play(R.id.newGameButton).get();
        BoardView board = board(game);
        int[] start = colours(board, 0);
        // The first press of a dial's key only selects it; C turns the selection forward one step
        // and A turns it back.
        press(game, KeyEvent.KEYCODE_1);
        assertArrayEquals(start, colours(board, 0));
        press(game, KeyEvent.KEYCODE_C);
        assertArrayEquals(turned(start, 1), colours(board, 0));
        press(game, KeyEvent.KEYCODE_A);
        assertArrayEquals(start, colours(board, 0));
        // DPAD_CENTER turns the selected dial forward, and pressing 1 while dial 1 is already
        // selected turns it again, giving two steps.
        press(game, KeyEvent.KEYCODE_DPAD_CENTER);
        press(game, KeyEvent.KEYCODE_1);
        assertArrayEquals(turned(start, 2), colours(board, 0));
        // The on-screen turn areas: button3 and button5 turn forward, button2 and button4 back.
        tap(board, TheGame.button3X + 1, TheGame.button3Y + 1);
        tap(board, TheGame.button5X + 1, TheGame.button5Y + 1);
        assertArrayEquals(turned(start, 4), colours(board, 0));
        // The dial is now 2 steps from the keys plus 2 from buttons 3 and 5, which is 4; the three
        // back taps that follow leave 1.
        tap(board, TheGame.button2X + 1, TheGame.button2Y + 1);
        tap(board, TheGame.button4X + 1, TheGame.button4Y + 1);
        tap(board, TheGame.button4X + 1, TheGame.button4Y + 1);
        assertArrayEquals(turned(start, 1), colours(board, 0));
        // A tap selects a dial, a second tap on it turns it.
        int[] other = colours(board, 4);
        tapDial(board, 4);
        // board.selectedCell is a 0-based dial index, kept apart from Tile's static Point.
        assertEquals(4, board.selectedCell);
        assertArrayEquals(other, colours(board, 4));
        tapDial(board, 4);
        assertArrayEquals(turned(other, 1), colours(board, 4));
    }

    @Test
    public void aLongPressTurnsTheSelectionTheOtherWay() {
        Activity game = play(R.id.newGameButton).get();
        BoardView board = board(game);
        for (int dial = 0; dial < 9; dial++) {
            int[] start = colours(board, dial);
            press(game, KeyEvent.KEYCODE_1 + dial);
            longPress(board);
            // Each dial ends one step back after being selected, long-pressed and having its key
            // pressed again.
            press(game, KeyEvent.KEYCODE_1 + dial);
            assertArrayEquals("dial " + (dial + 1), turned(start, -1), colours(board, dial));
        }
        int[] centre = colours(board, 8);
        // The trailing long press, followed by DPAD_CENTER, leaves dial 9 one step forward.
        longPress(board);
        press(game, KeyEvent.KEYCODE_DPAD_CENTER);
        assertArrayEquals(turned(centre, 1), colours(board, 8));
    }

    @Test
    public void aRingPassesThreeWedgesOfEachDialToTheNext() {
        Activity game = play(R.id.newGameButton).get();
        BoardView board = board(game);
        // Pressing 3 once only selects it, 7 twice selects and turns once, and 1 three times
        // selects and turns twice, so dials 7 and 1 are already turned before the ring is.
        for (int key : new int[] {KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1}) {
            press(game, key);
        }
        // Ring 1: dial 9 below its tile, dial 3 right, dial 1 above, dial 7 left.
        int[] below = colours(board, 8), right = colours(board, 2), above = colours(board, 0), left = colours(board, 6);
        // N selects ring 1 and clears the dial selection, which shows as selectedCell -1.
        press(game, KeyEvent.KEYCODE_N);
        assertEquals(1, board.selectedRing);
        assertEquals(-1, board.selectedCell);
        press(game, KeyEvent.KEYCODE_C);
        // faces[d] lists the three wedges of dial order[d] that lie on the ring. After C, dial
        // order[d] holds the ring wedges that dial order[d + 1] had, wrapping from the last dial
        // to the first. For example, dial 9's wedges 1, 0 and 7 take dial 3's wedges 7, 6 and 5.
        int[][] faces = {{1, 0, 7}, {7, 6, 5}, {5, 4, 3}, {3, 2, 1}};
        int[][] before = {below, right, above, left};
        int[] order = {8, 2, 0, 6};
        for (int d = 0; d < 4; d++) {
            int[] now = colours(board, order[d]);
            for (int w = 0; w < 3; w++) {
                assertEquals(before[(d + 1) % 4][faces[(d + 1) % 4][w]], now[faces[d][w]]);
            }
        }
        // A turns the ring back, and all four dials are restored exactly.
        press(game, KeyEvent.KEYCODE_A);
        assertArrayEquals(below, colours(board, 8));
        assertArrayEquals(right, colours(board, 2));
        assertArrayEquals(above, colours(board, 0));
        assertArrayEquals(left, colours(board, 6));
        // Z, W, E and S select rings 1 to 4; a tap selects a ring tile, a second tap turns it.
        int[] keys = {KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_S};
        for (int ring = 1; ring <= 4; ring++) {
            press(game, keys[ring - 1]);
            assertEquals(ring, board.selectedRing);
        }
        // Dial 1 is selected first, so the next tap shows that a ring tile takes the selection
        // away from a dial. ringTable[2][0] is ring 3's tile: the first tap only selects the ring,
        // and the second turns it, which changes dial 5.
        tapDial(board, 0);
        int[] east = colours(board, 4);
        Tile tile = board.tiles[board.ringTable[2][0]];
        int half = board.dialRegion.getBoundsWidth() / 2;
        tap(board, tile.left + half, tile.top + half);
        assertEquals(3, board.selectedRing);
        assertArrayEquals(east, colours(board, 4));
        tap(board, tile.left + half, tile.top + half);
        assertFalse(Arrays.equals(east, colours(board, 4)));
    }

    @Test
    public void theDpadMovesTheSelectionBetweenNeighbours() {
        Activity game = play(R.id.newGameButton).get();
        BoardView board = board(game);
        // A new game starts with the centre dial, index 8, selected.
        assertEquals(8, board.selectedCell);
        // Each row is a key, the expected selectedCell and the expected selectedRing, where -1
        // means no dial and 0 means no ring. From the centre, UP reaches ring 1 and a second UP
        // reaches dial 1. The repeated LEFT onto 7 shows that a move off the board edge leaves the
        // selection unchanged.
        int[][] moves = {
            {KeyEvent.KEYCODE_DPAD_UP, -1, 1}, {KeyEvent.KEYCODE_DPAD_UP, 0, 0},
            {KeyEvent.KEYCODE_DPAD_DOWN, -1, 1}, {KeyEvent.KEYCODE_DPAD_LEFT, 6, 0},
            {KeyEvent.KEYCODE_DPAD_DOWN, -1, 2}, {KeyEvent.KEYCODE_DPAD_LEFT, 7, 0},
            {KeyEvent.KEYCODE_DPAD_LEFT, 7, 0}, {KeyEvent.KEYCODE_DPAD_RIGHT, -1, 2},
            {KeyEvent.KEYCODE_DPAD_RIGHT, 8, 0}, {KeyEvent.KEYCODE_DPAD_RIGHT, -1, 3},
            {KeyEvent.KEYCODE_DPAD_DOWN, 3, 0}, {KeyEvent.KEYCODE_DPAD_LEFT, -1, 4},
            {KeyEvent.KEYCODE_DPAD_DOWN, 1, 0}, {KeyEvent.KEYCODE_DPAD_UP, -1, 4}};
        for (int[] move : moves) {
            press(game, move[0]);
            assertEquals(move[1], board.selectedCell);
            assertEquals(move[2], board.selectedRing);
        }
    }

    /** A board one forward turn of the centre dial from solved: outer dial d is all colour d + 1. */
    static int[][] oneTurnFromSolved() {
        // Outer dials 0 to 7 each get one colour, 1 to 8.
        int[][] grid = new int[9][8];
        for (int d = 0; d < 8; d++) {
            Arrays.fill(grid[d], d + 1);
        }
        // The outer dial that each centre wedge faces.
        int[] faces = {0, 2, 4, 3, 1, 5, 7, 6};
        for (int w = 0; w < 8; w++) {
            // Centre wedge w gets the colour of the dial that wedge w + 1 faces, so one forward
            // turn matches every wedge. For example, wedge 0 gets faces[1] + 1 = 3, and after the
            // turn wedge 1 holds 3, the colour of dial 2.
            grid[8][w] = faces[(w + 1) % 8] + 1;
        }
        return grid;
    }

    @Test
    public void solvingTheBoardWinsAndTheTimeGoesInTheTop10() {
        // The saved game is loaded by Resume with a 2:05 clock.
        saveTable(oneTurnFromSolved(), 2, 5);
        ActivityController<TheGame> controller = play(R.id.resumeGameButton);
        TheGame game = controller.get();
        BoardView board = board(game);
        assertEquals(2, board.getMinutes());
        assertEquals(5, board.getSeconds());
        // Centre wedges that do not face their dial's colour are not a win.
        press(game, KeyEvent.KEYCODE_A);
        // A leaves the centre two turns off, this C leaves it one off, and the next C solves the
        // board.
        press(game, KeyEvent.KEYCODE_C);
        assertFalse(TheGame.exitRequested);
        press(game, KeyEvent.KEYCODE_C);
        assertTrue(TheGame.exitRequested);
        // The most recently created MediaPlayer is the win tune, and it is playing.
        ShadowMediaPlayer winner = players.get(players.size() - 1);
        assertEquals(R.raw.awinnerisyou, winner.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, winner.getState());
        int[] solved = colours(board, 8);
        // Turns are ignored once the game is won.
        press(game, KeyEvent.KEYCODE_C);
        assertArrayEquals(solved, colours(board, 8));
        // Ten seconds covers the 9 s animation. The clock stays at 5 s after the win, and savedX
        // ends 34 * 6 left of the board's origin because the last moving tick uses animationStep
        // 34.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(5, board.getSeconds());
        assertEquals(board.originX - 34 * 6, board.savedX);
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        returnFrom(controller);

        // After the result reaches the menu, the next activity started is the top-10 list. Its one
        // row holds the rank "1", the minutes, the seconds and a time stamp beginning with " @"
        // and the year.
        ActivityController<Top10List> top10 = next(Top10List.class);
        ListAdapter list = top10.get().getListAdapter();
        assertEquals(1, list.getCount());
        Cursor row = (Cursor) list.getItem(0);
        assertEquals("1", row.getString(1));
        assertEquals(2, row.getInt(2));
        assertEquals(5, row.getInt(3));
        assertTrue(row.getString(4).startsWith(" @" + Calendar.getInstance().get(Calendar.YEAR) + "-"));
        // Leaving the list comes back to the main menu.
        mainController.pause().stop();
        top10.pause();
        assertTrue(top10.get().isFinishing());
        mainController.restart().resume();
        // Android requeries each cursor that a restarting activity manages; Robolectric leaves
        // that out, so it is done here.
        for (Cursor managed : shadowOf(main).getManagedCursors()) {
            assertTrue(managed.requery());
        }
    }

    @Test
    public void aBoardWithOneWedgeOffIsNotSolved() {
        int[][] grid = oneTurnFromSolved();
        // One wedge of dial 5 is set to a colour no dial has, so the centre turn does not solve
        // the board and the clock keeps running from 0:00.
        grid[4][3] = 99;
        saveTable(grid, 0, 0);
        Activity game = play(R.id.resumeGameButton).get();
        press(game, KeyEvent.KEYCODE_C);
        assertFalse(TheGame.exitRequested);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, board(game).getSeconds());
    }

    @Test
    public void theLayoutFollowsTheScreenSize() {
        // Screen size, then the layout variant and its offsets.
        Object[][] sizes = {
            {240, 320, 3, 0, 0}, {320, 240, 2, 0, 0}, {320, 570, 5, 0, 45}, {480, 320, 4, 0, 0},
            {480, 800, 7, 0, 40}, {800, 480, 6, 40, 0}, {600, 800, 9, 33, 0}, {1280, 720, 8, 100, 0}};
        for (Object[] size : sizes) {
            // Sizes are given in dp. Every size must still put the centre dial's centre within 3
            // px of the middle of the screen.
            int w = (Integer) size[0], h = (Integer) size[1];
            RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp");
            ActivityController<TheGame> controller = play(R.id.newGameButton);
            String screen = w + "x" + h;
            assertEquals(screen, size[2], (int) TheGame.layoutVariant);
            assertEquals(screen, size[3], TheGame.offsetX);
            assertEquals(screen, size[4], TheGame.offsetY);
            BoardView board = board(controller.get());
            assertEquals(screen, w / 2.0, board.cells[8].centerX, 3);
            assertEquals(screen, h / 2.0, board.cells[8].centerY, 3);
            // BACK and returnFrom close the game before the next size is tried.
            press(controller.get(), KeyEvent.KEYCODE_BACK);
            returnFrom(controller);
        }
    }

    @Test
    public void turningTheDeviceLaysTheBoardOutForTheOtherOrientation() {
        RuntimeEnvironment.setQualifiers("w320dp-h480dp");
        ActivityController<TheGame> controller = play(R.id.newGameButton);
        // A turn and 3 s of play before the rotation let the test check that the centre's colours
        // and the clock survive the configuration change.
        press(controller.get(), KeyEvent.KEYCODE_C);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int[] centre = colours(board(controller.get()), 8);
        RuntimeEnvironment.setQualifiers("w480dp-h320dp-land");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        BoardView board = board(controller.get());
        assertEquals(4, TheGame.layoutVariant);
        // A 480x320 landscape screen is variant 4, with the centre at (240, 160).
        assertEquals(240, board.cells[8].centerX, 3);
        assertEquals(160, board.cells[8].centerY, 3);
        assertArrayEquals(centre, colours(board, 8));
        assertEquals(3, board.getSeconds());
    }
}
