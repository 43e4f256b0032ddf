/*
 * Runs the game screen: it reads two switches from Settings, derives a layout variant, centring
 * offsets and a scale from the display size, and turns them into static geometry handed to
 * BoardView.setup. The board outlives the activity through statics. onPause copies nine rows of
 * eight cell values and the clock into them and sets stateSaved. The next onCreate then rebuilds
 * the board from savedGrid instead of starting a new one. The options menu opens other activities,
 * and a long press on the board toggles the view's forwardKey.
 */
package au.com.rentatra.octadial4free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import au.com.rentatra.draw.SoundPlayer;

/**
 * Main Activity - hosts the BoardView and keeps the game state while it is paused.
 */
public class TheGame extends Activity implements View.OnLongClickListener {
    /**
     * Gates the SoundPool click; refreshed from Settings in onCreate, in onResume and when the
     * settings menu item is chosen.
     */
    public static boolean soundEnabled = true;
    /**
     * In this class it only decides whether SoundPlayer music starts in onCreate and onResume and
     * stops in onPause.
     */
    public static boolean analyticsEnabled = true;
    /**
     * Sample id from SoundPool.load; it is only meaningful for the pool that loaded it.
     */
    public static int clickSoundId;
    /**
     * Stream id from the latest SoundPool.play call, which returns 0 when nothing could be played.
     */
    public static int soundStreamId = 0;
    /**
     * Static, so it outlives this activity instance; once true, onCreate restores the board from
     * savedGrid. It is set after a new board is laid out and again in every onPause.
     */
    public static boolean stateSaved = false;
    /**
     * Indexed [row][slot]: onPause fills each row from readCell, and onCreate passes each row back
     * to setCellColors.
     */
    public static int[][] savedGrid = new int[9][8];
    /**
     * Clock snapshot taken in onPause from the view's getters.
     */
    public static int savedMinutes = 0;
    public static int savedSeconds = 0;
    /**
     * When true, onPause sends a synthetic KEYCODE_T key-down through dispatchKeyEvent.
     */
    public static boolean exitRequested = false;
    public static boolean redrawNeeded = true;
    /**
     * Size of the 3:2 region the board fills; it equals the screen unless onCreate trims one side
     * to keep that ratio.
     */
    public static int layoutWidth = 0;
    public static int layoutHeight = 0;
    /**
     * Centring offsets added to the button and menu coordinates in applyLayoutVariant; reset to 0
     * at the start of each onCreate.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * Long side over short side, so it is at least 1 in either orientation; onCreate compares it
     * with 1.5.
     */
    public static float aspectRatio = (float) 480 / 320;

    /**
     * Logical board size passed to setup; variants 8 and 9 set it to the scaled 3:2 region.
     */
    static short gameWidth = 320;
    static short gameHeight = 480;

    /**
     * Selects the case in applyLayoutVariant: 2 to 7 are fixed pixel layouts, while 8 and 9 scale
     * 480x320 and 320x480 base numbers by densityScale. 5 is only the starting value.
     */
    static short layoutVariant = 5;
    /**
     * This field and the rest down to menuSize are written by applyLayoutVariant and passed to
     * setup in its parameter order.
     */
    static int cellSize;
    static int cellGap;
    static int levelImageId = R.drawable.level1_320x480;
    static int gridColumns;
    static int gridMargin;
    static int compactLayout;
    static int button1X;
    static int button1Y;
    static int button2X;
    static int button2Y;
    static int button2Size;
    static int button3X;
    static int button3Y;
    static int button3Size;
    static int button4X;
    static int button4Y;
    static int button4Size;
    static int button5X;
    static int button5Y;
    static int button5Size;
    static int menuX;
    static int menuY;
    static int menuSize;

    public static Bitmap levelBitmap;
    public static Bitmap backgroundBitmap = null;
    /**
     * Ratio of the 3:2 region to the 480x320 or 320x480 base; onCreate sets it only when it picks
     * variant 8 or 9, and only those cases read it.
     */
    public static float densityScale = 1.0f;
    public static float unitScale = 1.0f;
    private BoardView gameView;

    /**
     * Created with room for one stream, either in onCreate or lazily in onResume, and released in
     * onDestroy.
     */
    public SoundPool soundPool;
    public int screenWidth;
    public int screenHeight;

    /**
     * Copy of stateSaved taken in onCreate, used to choose between restoring and laying out a new
     * board.
     */
    public boolean restored = false;

    /**
     * Sixteen colours filled in onCreate. setColors and setAllCells take entries from it by
     * index.
     */
    int[] palette = new int[16];
    
	protected void onPause() {
		super.onPause();
        // Music stops only when it was allowed to start, matching the check in onResume.
        if (TheGame.analyticsEnabled) SoundPlayer.stopMusic();
        // Marking the state saved means the next onCreate takes the restore path and reads
        // savedGrid.
        TheGame.stateSaved = true;
        redrawNeeded = true;

        // One scratch row is reused for all nine readCell calls.
        int[] cachedRow = new int[8];

        // keep the state of every ring so the board can be rebuilt later
        for (int q = 0; q < 9; q++) {
            gameView.readCell(q, cachedRow);

            for (int b = 0; b < 8; b++) {
                // Values are copied one by one because cachedRow is overwritten on the next pass;
                // storing the array itself would leave every row of savedGrid holding the last row
                // read.
                savedGrid[q][b] = cachedRow[b];
            }
        }

        savedMinutes = gameView.getMinutes();
        savedSeconds = gameView.getSeconds();

        if (exitRequested) {
            // The event goes through dispatchKeyEvent, so the focused view, the BoardView after
            // onCreate's requestFocus, gets it before this activity's onKeyDown. Only a key-down
            // is sent, with no matching key-up.
            KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_T);
            dispatchKeyEvent(ke);
        }
	}

	protected void onDestroy() {
		super.onDestroy();
		// soundPool stays null when sound was off in onCreate and in every onResume so far, hence
		// the check.
		if (soundPool != null) soundPool.release();
	}

	protected void onResume() {
		super.onResume();

        // Both switches are read again on each resume because the Settings activity can change
        // them while this one is paused.
        if (Settings.isAnalyticsEnabled(this) == true){
            analyticsEnabled = true;
        } else {
            analyticsEnabled = false;
        }

        if (Settings.isSoundEnabled(this) == true) {
            soundEnabled = true;
        } else {
            soundEnabled = false;
        }

        // Each resume starts music again; the matching stopMusic call is in onPause.
        if (analyticsEnabled) SoundPlayer.startMusic(this);
        if (soundEnabled) {
            // A pool is built here only when none exists, for example when sound was off at
            // onCreate and switched on later; otherwise the pool and clickSoundId from onCreate
            // are reused.
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                clickSoundId = soundPool.load(this, R.raw.clockwise, 10);
            }
            // A click plays on every resume: loop 0 plays it once and rate 0.8 plays it slower
            // than recorded. Since onResume follows onCreate, on launch the click is requested
            // from both methods.
            soundStreamId = soundPool.play(clickSoundId, 10, 10, 10, 0, 0.8f);
        }
	}

	/**
	 * Order matters here. Window features must be requested before setContentView, and the size
	 * statics must be set before applyLayoutVariant and setup read them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (Settings.isSoundEnabled(this) == true) {
            soundEnabled = true;
        } else {
            soundEnabled = false;
        }
        if (Settings.isAnalyticsEnabled(this) == true){
            analyticsEnabled = true;
        } else {
            analyticsEnabled = false;
        }

        if (analyticsEnabled) SoundPlayer.startMusic(this);
        if (soundEnabled) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);        	   
            clickSoundId = soundPool.load(this, R.raw.clockwise, 10);
            soundStreamId = soundPool.play(clickSoundId, 10, 10, 10, 0, 0.8f);
        }

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Making activity full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// Determine base screen width and height
		Display display = getWindowManager().getDefaultDisplay();
		// Raw display size in pixels; every branch below keys on these two numbers.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
        Log.d("TheGame.onCreate", "ScreenWidth: " + screenWidth);
        Log.d("TheGame.onCreate", "ScreenHeight: " + screenHeight);

        // The offsets are statics left from any earlier instance, so they are cleared before the
        // branches below set only the ones they need.
        offsetX = 0;
        offsetY = 0;

        // By default the layout region is the whole screen; only the scaled branches shrink one
        // side.
        layoutHeight = screenHeight;
        layoutWidth = screenWidth;
 
        // Portrait. A square screen fails this test and takes the landscape branch.
        if (screenWidth < screenHeight) {
            aspectRatio = (float) screenHeight / (float) screenWidth;

            // Screens squarer than 3:2 keep full height and take a 2:3 width centred across. A
            // 600x800 screen gives aspect 1.33, layoutWidth 533, offsetX 33, variant 9 and
            // densityScale 800/480 = 1.67. A 240x320 screen is excluded so that it reaches the
            // fixed variant 3.
            if (aspectRatio < 1.5f && (screenHeight != 320 || screenWidth != 240)) {
                layoutHeight = screenHeight;
                layoutWidth = (screenHeight * 2) / 3;

                if ((screenWidth - layoutWidth) > 0) {
                    offsetX = (screenWidth - layoutWidth) / 2;
                } else {
                    offsetX = 0;
                }
                
                offsetY = 0;
                layoutVariant = 9;
                densityScale = 1.0f * (float) screenHeight / 480.0f;
            } else if (screenWidth == 240) {
                layoutVariant = 3;
                if (aspectRatio > 1.5f) {
                    if ((screenHeight - 320) > 0) {
                        offsetY = (screenHeight - 320) / 2;
                    } else {
                        offsetY = 0;
                    }
                    offsetX = 0;
                }
            } else if (screenWidth == 480) {
                layoutVariant = 7;
                if (aspectRatio > 1.5f) {
                    if ((screenHeight - 720) > 0) {
                        offsetY = (screenHeight - 720) / 2;
                    } else {
                        offsetY = 0;
                    }
                    offsetX = 0;
                }
            } else if (screenWidth == 320) {
                layoutVariant = 5;
                if (aspectRatio > 1.5f) {
                    if ((screenHeight - 480) > 0) {
                        offsetY = (screenHeight - 480) / 2;
                    } else {
                        offsetY = 0;
                    }
                    offsetX = 0;
                }
            } else {
                layoutWidth = screenWidth;
                layoutHeight = (screenWidth * 3) / 2;

                if ((screenHeight - layoutHeight) > 0) {
                    offsetY = (screenHeight - layoutHeight) / 2;
                } else {
                    offsetY = 0;
                }

                offsetX = 0;
                layoutVariant = 9;
                densityScale = 1.0f * (float) screenWidth / 320.0f;
            }
        } else {
            // Landscape and square screens mirror the portrait logic with the sides swapped.
            aspectRatio = (float) screenWidth / (float) screenHeight;

            // 1024x768 gives aspect 1.33, layoutHeight 682, offsetY 43, variant 8 and densityScale
            // 1024/480 = 2.13. A 320x240 screen is excluded so that it reaches the fixed variant
            // 2.
            if (aspectRatio < 1.5f && (screenHeight != 240 || screenWidth != 320)) {
                layoutWidth = screenWidth;
                layoutHeight = (screenWidth * 2) / 3;

                if ((screenHeight - layoutHeight) > 0) {
                    offsetY = (screenHeight - layoutHeight) / 2;
                } else {
                    offsetY = 0;
                }

                offsetX = 0;
                layoutVariant = 8;
                densityScale = 1.0f * (float) screenWidth / 480.0f;
            } else if (screenHeight == 240) {
                layoutVariant = 2;

                if (aspectRatio > 1.5f) {
                    if ((screenWidth - 320) > 0) {
                        offsetX = (screenWidth - 320) / 2;
                    } else {
                        offsetX = 0;
                    }
                    offsetY = 0;
                }
            } else if (screenHeight == 480) {
                layoutVariant = 6;
                if (aspectRatio > 1.5f) {
                    if ((screenWidth - 720) > 0) {
                        offsetX = (screenWidth - 720) / 2;
                    } else {
                        offsetX = 0;
                    }
                    offsetY = 0;
                }
            } else if (screenHeight == 320) {
                layoutVariant = 4;
                if (aspectRatio > 1.5f) {
                    if ((screenWidth - 480) > 0) {
                        offsetX = (screenWidth - 480) / 2;
                    } else {
                        offsetX = 0;
                    }
                    offsetY = 0;
                }
            } else {
                // 1280x720 gives layoutWidth 1080, offsetX 100, variant 8 and densityScale 720/320
                // = 2.25.
                layoutHeight = screenHeight;
                layoutWidth = (screenHeight * 3) / 2;

                if ((screenWidth - layoutWidth) > 0) {
                    offsetX = (screenWidth - layoutWidth) / 2;
                } else {
                    offsetX = 0;
                }

                offsetY = 0;
                layoutVariant = 8;
                densityScale = 1.0f * (float) screenHeight / 320.0f;
            }
        }
		
		gameView = new BoardView(this);

        // Converts layoutVariant, the offsets and densityScale into the cell, grid, button and
        // menu values used in the setup call below.
        applyLayoutVariant();

		gameView.closeHints();
		gameView.closeMoves();
		gameView.closeInput();
        // The arguments are positional and must match setup's parameter order exactly.
        gameView.setup(
            layoutVariant,
            cellGap,
            cellSize,
            gameWidth,
            gameHeight,
            gridColumns,
            gridMargin,
            compactLayout,
            button1X,
            button1Y,
            button2X,
            button2Y,
            button2Size,
            button3X,
            button3Y,
            button3Size,
            button4X,
            button4Y,
            button4Size,
            button5X,
            button5Y,
            button5Size,
            menuX,
            menuY,
            menuSize);

        palette[0] = Color.rgb(0,0,0);
        palette[1] = Color.rgb(123,0,143);
        palette[2] = Color.rgb(31,31,139);
        palette[3] = Color.rgb(107,131,211);
        palette[4] = Color.rgb(0,211,235);
        palette[5] = Color.rgb(253,85,69);
        palette[6] = Color.rgb(0,95,0);
        palette[7] = Color.rgb(79,79,79);
        palette[8] = Color.rgb(243,207,0);
        palette[9] = Color.rgb(223,143,71);
        palette[10] = Color.rgb(207,47,47);
        palette[11] = Color.rgb(159,0,0);
        palette[12] = Color.rgb(211,123,203);
        palette[13] = Color.rgb(255,255,255);
        palette[14] = Color.rgb(87,87,107);
        palette[15] = Color.rgb(155,155,183);

        // Eight colours for setColors in its parameter order: six taken from palette, with entry 2
        // used twice, and two given directly.
        int paletteDefault0 = palette[3];
        int paletteDefault1 = palette[2];
        int paletteDefault2 = palette[2];
        int paletteDefault3 = Color.rgb(225,225,225);
        int paletteDefault4 = Color.rgb(196,44,44);
        int paletteDefault5 = palette[8];
        int paletteDefault6 = palette[14];
        int paletteDefault7 = palette[15];
        gameView.setColors(
                paletteDefault0,
                paletteDefault1,
                paletteDefault2,
                paletteDefault3,
                paletteDefault4,
                paletteDefault5,
                paletteDefault6,
                paletteDefault7);
        
		// stateSaved is static, so it is still true when the activity is recreated in the same
		// process; a new process starts with it false and lays out a new board.
		if (TheGame.stateSaved) { 
			restored = true;
		} else {
			restored = false;
		}

		if (restored) {
            // returning to TheGame Activity

            for (int tuck = 0; tuck < 9; tuck++) {
                // Each row gets back the eight values readCell produced for it in onPause, and
                // refreshTiles is called once after all nine rows are set.
                gameView.setCellColors(tuck,
                    savedGrid[tuck][0],
                    savedGrid[tuck][1],
                    savedGrid[tuck][2],
                    savedGrid[tuck][3],
                    savedGrid[tuck][4],
                    savedGrid[tuck][5],
                    savedGrid[tuck][6],
                    savedGrid[tuck][7]);
            }
            gameView.refreshTiles();
		} else {
            // new game
            int pValue0 = palette[0];
            int pValue1 = palette[1];
            int pValue4 = palette[4];
            int pValue8 = palette[8];
            int pValue10 = palette[10];
            int pValue11 = palette[11];
            int pValue12 = palette[12];
            int pValue13 = palette[13];
            // A new board passes palette entries 0, 1, 4, 8, 10, 11, 12 and 13 to setAllCells in
            // that order.
            gameView.setAllCells(
                pValue0,
                pValue1,
                pValue4,
                pValue8,
                pValue10,
                pValue11,
                pValue12,
                pValue13);
            // From here on, every onCreate in this process takes the restore path.
            TheGame.stateSaved = true;
		}

		gameView.clearSelection();
        TheGame.redrawNeeded = true;
		// Long presses reach onLongClick below, which flips forwardKey.
		gameView.setOnLongClickListener(this);
		gameView.setLongClickable(true);

		setContentView(gameView);

		// Focus lets BoardView receive key events, including the one onPause may dispatch.
		gameView.requestFocus();
	}

	public static void applyLayoutVariant() {
        // Each case writes every geometry static. A layoutVariant outside 2 to 9 matches no case
        // and leaves the previous values in place. Cases 2 to 7 use fixed pixel sizes shifted by
        // the offsets.
        switch (layoutVariant) {
            case 2: // 320x240 variant
                gameWidth = 320;
                gameHeight = 240;
                cellSize = 44;
                cellGap  = 18;
                levelImageId = R.drawable.level1_320x240;
                gridColumns = 7;
                gridMargin = 2;
                compactLayout = 0;
                button1X = offsetX + 270;
                button1Y = offsetY + 191;
                button2X = offsetX + 62;
                button2Y = offsetY + 28;
                button2Size = 33;
                button3X = offsetX + 225;
                button3Y = offsetY + 28;
                button3Size = 33;
                button4X = offsetX + 62;
                button4Y = offsetY + 181;
                button4Size = 33;
                button5X = offsetX + 225;
                button5Y = offsetY + 181;
                button5Size = 33;
                menuX = offsetX + 10;
                menuY = offsetY + 10;
                menuSize = 34;
                break;

            case 3: // 240x320 variant:
                gameWidth = 240;
                gameHeight = 320;
                cellSize = 44;
                cellGap  = 18;
                levelImageId = R.drawable.level1_240x320;
                gridColumns = 6;
                gridMargin = 2;
                compactLayout = 0;
                button1X = offsetX + 177;
                button1Y =  offsetY + 280;
                button2X = offsetX + 29;
                button2Y = offsetY + 72;
                button2Size = 26;
                button3X = offsetX + 187;
                button3Y = offsetY + 72;
                button3Size = 26;
                button4X = offsetX + 29;
                button4Y = offsetY + 223;
                button4Size = 26;
                button5X = offsetX + 187;
                button5Y = offsetY + 223;
                button5Size = 26;
                menuX = offsetX + 10;
                menuY = offsetY + 10;
                menuSize = 34;
                break;

            case 4: // 480 x 320 landscape variant
                gameWidth = 480;
                gameHeight = 320;
                cellSize = 55;
                cellGap = 21;
                levelImageId = R.drawable.level1_480x320;
                gridColumns = 8;
                gridMargin = 2;
                compactLayout = 1;
                button1X = offsetX + 388;
                button1Y = offsetY + 254;
                button2X = offsetX + 110;
                button2Y = 35;
                button2Size = 44;
                button3X = offsetX + 326;
                button3Y = offsetY + 35;
                button3Size = 44;
                button4X = offsetX + 110;
                button4Y = offsetY + 242;
                button4Size = 44;
                button5X = offsetX + 326;
                button5Y = offsetY + 242;
                button5Size = 44;
                menuX = offsetX + 10;
                menuY = offsetY + 10;
                menuSize = 44;
                break;

            case 5: // 320x480 variant default variant
                gameWidth = 320;
                gameHeight = 480;
                cellSize = 55;
                cellGap  = 21;
                levelImageId = R.drawable.level1_320x480;
                gridColumns = 6;
                gridMargin = 2;
                compactLayout = 1;
                button1X = offsetX + 240;
                button1Y =  offsetY + 401;
                button2X = offsetX + 30;
                button2Y = offsetY + 115;
                button2Size = 44;
                button3X = offsetX + 248;
                button3Y = offsetY + 115;
                button3Size = 44;
                button4X = offsetX + 30;
                button4Y = offsetY + 322;
                button4Size = 44;
                button5X = offsetX + 248;
                button5Y = offsetY + 322;
                button5Size = 44;
                menuX = offsetX + 10;
                menuY = offsetY + 10;
                menuSize = 44;
                break;

            case 6: // 720x480
                gameWidth = 720;
                gameHeight = 480;
                cellSize = 83;
                cellGap  = 33;
                levelImageId = R.drawable.level1_720x480;
                gridColumns = 12;
                gridMargin = 3;
                compactLayout = 1;
                button1X = offsetX + 582;
                button1Y =  offsetY + 381;
                button2X = offsetX + 147;
                button2Y = offsetY + 366;
                button2Size = 84;
                button3X = offsetX + 486;
                button3Y = offsetY + 366;
                button3Size = 84;
                button4X = offsetX + 166;
                button4Y = offsetY + 53;
                button4Size = 64;
                button5X = offsetX + 490;
                button5Y = offsetY + 53;
                button5Size = 64;
                menuX = offsetX + 10;
                menuY = offsetY + 10;
                menuSize = 64;
                break;

            case 7: // 480x720
                gameWidth = 480;
                gameHeight = 720;
                cellSize = 83;
                cellGap  = 33;
                levelImageId = R.drawable.level1_480x720;
                gridColumns = 9;
                gridMargin = 3;
                compactLayout = 1;
                button1X = offsetX + 360;
                button1Y =  offsetY + 602;
                button2X = offsetX + 18;
                button2Y = offsetY + 144;
                button2Size = 90;
                button3X = offsetX + 372;
                button3Y = offsetY + 144;
                button3Size = 90;
                button4X = offsetX + 45;
                button4Y = offsetY + 484;
                button4Size = 64;
                button5X = offsetX + 374;
                button5Y = offsetY + 484;
                button5Size = 64;
                menuX = offsetX + 10;
                menuY = offsetY + 10;
                menuSize = 64;
                break;
            case 8: // scaled-up 480x320
                // Each base number is multiplied by densityScale, and 0.5 is added before
                // truncating, which rounds to nearest. For 1280x720, a densityScale of 2.25 gives
                // gameWidth 1080 and gameHeight 720, matching layoutWidth and layoutHeight.
                // cellSize becomes 55 x 2.25 + 0.5 = 124.25, so 124.
                gameWidth = (short)(480.0f * densityScale + 0.5f);
                gameHeight = (short)(320.0f * densityScale + 0.5f);
                cellSize = (int)(55.0f * densityScale + 0.5f);
                cellGap = (int)(21.0f * densityScale + 0.5f);
                levelImageId = R.drawable.level1_1200x800;
                // Counts and margins are scaled too: at densityScale 2.25, 8 columns become 18,
                // and compactLayout becomes 2.
                gridColumns = (int)(8.0f * densityScale + 0.5f);
                gridMargin = (int)(2.0f * densityScale + 0.5f);
                compactLayout = (int)(1.0f * densityScale + 0.5f);
        	    button1X = offsetX + (int)(389.0f * densityScale + 0.5f);
                button1Y = offsetY + (int)(254.0f * densityScale + 0.5f);
                button2X = offsetX + (int)(110.0f * densityScale + 0.5f);
                button2Y = offsetY + (int)(35.0f * densityScale + 0.5f);
                button2Size = (int)(56.0f * densityScale + 0.5f);
                button3X = offsetX + (int)(326.0f * densityScale + 0.5f);
                button3Y = offsetY + (int)(35.0f * densityScale + 0.5f);
                button3Size = (int)(56.0f * densityScale + 0.5f);
                button4X = offsetX + (int)(110.0f * densityScale + 0.5f);
                button4Y = offsetY + (int)(242.0f * densityScale + 0.5f);
                button4Size = (int)(56.0f * densityScale + 0.5f);
                button5X = offsetX + (int)(326.0f * densityScale + 0.5f);
                button5Y = offsetY + (int)(242.0f * densityScale + 0.5f);
                button5Size = (int)(56.0f * densityScale + 0.5f);
                menuX = offsetX + (int)(densityScale * 10.0f + 0.5f);
                menuY = offsetY + (int)(densityScale * 10.0f + 0.5f);
                menuSize = (int)(44.0f * densityScale + 0.5f);
                break;

            case 9: // scaled-up 320x480
                // The same rounding is applied to the 320x480 base. For 720x1280, densityScale
                // 2.25 gives gameWidth 720, gameHeight 1080, and gridColumns 6 x 2.25 + 0.5 = 14.
                gameWidth = (short)(320.0f * densityScale + 0.5f);
                gameHeight = (short)(480.0f * densityScale + 0.5f);
                cellSize = (int)(55.0f * densityScale + 0.5f);
                cellGap = (int)(21.0f * densityScale + 0.5f);
                levelImageId = R.drawable.level1_800x1200;
                gridColumns = (int)(6.0f * densityScale + 0.5f);
                gridMargin = (int)(2.0f * densityScale + 0.5f);
                compactLayout = (int)(1.0f * densityScale + 0.5f);
        	    button1X = offsetX + (int)(238.0f * densityScale + 0.5f);
                button1Y = offsetY + (int)(400.0f * densityScale + 0.5f);
                button2X = offsetX + (int)(30.0f * densityScale + 0.5f);
                button2Y = offsetY + (int)(115.0f * densityScale + 0.5f);
                button2Size = (int)(60.0f * densityScale + 0.5f);
                button3X = offsetX + (int)(248.0f * densityScale + 0.5f);
                button3Y = offsetY + (int)(115.0f * densityScale + 0.5f);
                button3Size = (int)(60.0f * densityScale + 0.5f);
                button4X = offsetX + (int)(30.0f * densityScale + 0.5f);
                button4Y = offsetY + (int)(322.0f * densityScale + 0.5f);
                button4Size = (int)(60.0f * densityScale + 0.5f);
                button5X = offsetX + (int)(248.0f * densityScale + 0.5f);
                button5Y = offsetY + (int)(322.0f * densityScale + 0.5f);
                button5Size = (int)(60.0f * densityScale + 0.5f);
                menuX =  offsetX + (int)(densityScale * 10.0f + 0.5f);
                menuY =  offsetY + (int)(densityScale * 10.0f + 0.5f);
                menuSize = (int)(44.0f * densityScale + 0.5f);
                break;
        }
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Starts true so every matched item reports the selection handled; only the default case
		// clears it, leaving the item to other handlers.
		boolean result = true;
		Intent i;

		switch (menuItem.getItemId()) {

		case R.id.mission:
			i = new Intent(this, Mission.class);
			startActivity(i);
			break;

		case R.id.topgames:
			i = new Intent(this, Top10List.class);
			startActivity(i);
			break;

		case R.id.settings:
		    i = new Intent(this, Settings.class);
			// startActivityForResult returns at once, so the flags read below hold the stored
			// settings from before the user edits anything; onResume reads them again when this
			// activity comes back.
			startActivityForResult(i, 1);
            if (Settings.isAnalyticsEnabled(this) == true){
                analyticsEnabled = true;
            } else {
                analyticsEnabled = false;
            }
            if (Settings.isSoundEnabled(this) == true){
                soundEnabled = true;
            } else {
                soundEnabled = false;
            }
			break;

		default:
			result = false;
		}

		return result;
	}
	
	public boolean onLongClick(View v) {
		// Each long press flips forwardKey; returning true consumes the press, so no ordinary
		// click follows it.
		if(gameView.forwardKey == true) {
			gameView.forwardKey = false;
		} else {
			gameView.forwardKey = true;
		}

		return true;
	}

}
