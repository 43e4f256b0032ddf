/*
 * Draws and runs a puzzle board of nine eight-wedge dials on a five-by-five tile grid, with four
 * ring tiles between them and a row of four digits that has a small filled square between the
 * second and third. setup must run first: it builds the tiles, dials, touch selectors and digits
 * and starts countdownTimer, and onSizeChanged relays all of that out only once countdownTimer
 * exists. onTouchEvent and onKeyDown keep a single selection, either a dial in selectedCell or a
 * ring in selectedRing. They turn it directly or by dispatching KEYCODE_C or KEYCODE_A back into
 * onKeyDown. Each turn moves wedge colours, repaints only the affected area and calls isSolved,
 * whose success leads to finishGame. Layout numbers and game flags are read from static TheGame
 * fields.
 */
package au.com.rentatra.octadial4free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import au.com.rentatra.dial.CellBounds;
import au.com.rentatra.dial.Selector;
import au.com.rentatra.dial.Tile;
import au.com.rentatra.draw.Digit;
import au.com.rentatra.draw.SoundPlayer;
import au.com.rentatra.octadial4free.dial.Dial;

/**
 * Must be constructed with a TheGame context, since the constructor casts it. The view makes
 * itself focusable in touch mode, so onKeyDown receives keys as well as touches.
 */
public final class BoardView
        extends View {
    static int[] scratch = new int[8];
    /**
     * Static, so every BoardView shares one timer. initMarkers replaces it, finishGame cancels it,
     * and onSizeChanged takes a non-null value as the sign that setup has already built the
     * layout.
     */
    static CountDownTimer countdownTimer = null;
    static int animationStep = 1;
    /**
     * Bounds of the five-by-five dial grid. initGrid creates it and onSizeChanged moves it, and
     * every tile lays itself out against it by 1-based column and row.
     */
    CellBounds dialRegion;
    /**
     * Set to 25 by initGrid; it bounds the tile relayout loop in onSizeChanged.
     */
    int tileCount;
    /**
     * One-cell bounds for the five touch buttons, each placed by its own offset and size triple:
     * leftStrip from the C fields, rightStrip from D, bottomStrip from E, topStrip from F and
     * centerStrip from G.
     */
    CellBounds leftStrip;
    CellBounds rightStrip;
    CellBounds bottomStrip;
    CellBounds topStrip;
    CellBounds centerStrip;
    /**
     * Colours stored by setColors. setCellColors, setAllCells and refreshTiles hand pointerColor
     * and tileColor to dials and ring tiles, so those calls use whatever setColors stored last.
     */
    int tileColor;
    int pointerColor;
    int secondaryColor;
    int highlightColor;
    int inactiveColor;
    int lineColor;
    int dialColor;
    int tertiaryColor;
    /**
     * Holds the win animation timer that finishGame starts.
     */
    CountDownTimer animTimer;
    /**
     * Four digits that onDraw paints left to right, showing marker1Value to marker4Value in that
     * order. initMarkers, onSizeChanged and setMarkers all lay them out with the same spacing
     * formula.
     */
    Digit[] markers;
    /**
     * Set from TheGame.savedMinutes and savedSeconds by initMarkers and onSizeChanged, and read
     * back through getMinutes and getSeconds.
     */
    int minutes;
    int seconds;
    /**
     * Values passed to the four drawDigit calls in onDraw; initMarkers sets all four to zero.
     */
    int marker1Value;
    int marker2Value;
    int marker3Value;
    int marker4Value;
    /**
     * Copies of cellSize, cellGap, cellPad, originX and originY that finishGame takes just before
     * it starts the win animation.
     */
    int savedSize;
    int savedGap;
    int savedStep;
    int savedX;
    int savedY;
    /**
     * Scratch rectangle reused by every partial invalidate. It is created only at the end of
     * setup, so no dial or ring can be repainted before setup finishes.
     */
    Rect dirtyRect;
    /**
     * setup makes it eight cellSize wide and three tall from originX and originY, and
     * onSizeChanged resets it the same way. setMarkers replaces it with a rectangle seven tall.
     */
    Rect boardRect;
    /**
     * Dials of the selected ring, taken from ringTable columns 1 to 4. Every path that selects a
     * ring assigns them, so the invalidateRing calls made when leaving a ring can rely on them
     * still holding that ring.
     */
    Dial ringCell0;
    Dial ringCell1;
    Dial ringCell2;
    Dial ringCell3;
    /**
     * Down time of the last key passed to onKeyDown, including keys this view dispatches to
     * itself.
     */
    long lastDownTime;
    /**
     * Layout variant copied from setup's style or from TheGame.layoutVariant; each dial's showIcon
     * receives it.
     */
    short cellStyle;
    /**
     * Digit-row geometry passed to every Digit.setLayout call. cellGap also sets the side of the
     * separator square.
     */
    int cellSize;
    int cellGap;
    int cellPad;
    int originX;
    int originY;
    KeyEvent lastKeyEvent;
    /**
     * Position and size of one touch button. The C to G triples feed leftStrip, rightStrip,
     * bottomStrip, topStrip and centerStrip, in that order.
     */
    int xOffsetC;
    int yOffsetC;
    int sizeC;
    int xOffsetD;
    int yOffsetD;
    int sizeD;
    int xOffsetE;
    int yOffsetE;
    int sizeE;
    int xOffsetF;
    int yOffsetF;
    int sizeF;
    int xOffsetG;
    int yOffsetG;
    int sizeG;
    /**
     * Board size used to centre the dial grid: the grid's left edge is half the width minus two
     * and a half dial sizes.
     */
    int boardWidth;
    int boardHeight;
    /**
     * The 25 grid tiles, numbered row by row. A value of 1 to 9 names the dial on the tile (dial
     * index plus one), 21 to 24 marks the centre of ring 1 to 4, and 25 marks an unused place.
     */
    Tile[] tiles;
    /**
     * Selectors for the touch buttons. touchMain and touchUp turn the selection one way, and
     * touchLeft and touchDown turn it the other.
     */
    Selector touchMain;
    Selector touchLeft;
    Selector touchUp;
    Selector touchDown;
    Selector touchRight;
    /**
     * Flags cleared by closeInput, closeMoves and closeHints.
     */
    boolean inputOpen = false;
    boolean movesOpen = false;
    boolean hintsOpen = false;
    /**
     * The nine dials. Dial i sits on the tile whose value is i + 1, so subtracting one from a tile
     * value gives the dial index.
     */
    public Dial[] cells = new Dial[9];
    int pendingCount = 0;
    boolean cellsAnimate = true;
    int scrollX = 0;
    int stepSize = 1;
    /**
     * Index of the selected dial, or -1 while a ring is selected. The board starts with the centre
     * dial, cells[8], selected.
     */
    int selectedCell = 8;
    /**
     * Selected ring as 1 to 4, one more than its ringTable row, or 0 while a dial is selected.
     * Choosing a dial always sets this to 0 and choosing a ring sets selectedCell to -1, so at
     * most one selection is active at a time.
     */
    int selectedRing = 0;
    // Per ring: index of its centre tile, then the numbers of the four dials around it.
    int[][] ringTable = {{7, 9, 1, 7, 3}, {11, 6, 7, 8, 9}, {13, 4, 3, 9, 5}, {17, 2, 9, 6, 4}};
    // Per dial: tile reached by moving down, up, left and right; -1 where there is none.
    int[][] neighborTable = {{7, -1, -1, -1}, {-1, 17, -1, -1}, {13, -1, 7, -1}, {-1, 13, 17, -1}, {-1, -1, 13, -1}, {-1, 11, -1, 17}, {11, -1, -1, 7}, {-1, -1, -1, 11}, {17, 7, 11, 13}};
    /**
     * Length of the countdown in seconds; initMarkers also subtracts it from seconds.
     */
    int countdownSeconds = 1;
    /**
     * Corners of the filled square drawn between the second and third digits, in the order
     * top-right, top-left, bottom-left, bottom-right.
     */
    int[] polyX = new int[4];
    int[] polyY = new int[4];
    /**
     * Decides how a repeated selection turns: true dispatches KEYCODE_C and false dispatches
     * KEYCODE_A. Every change of selection sets it back to true.
     */
    public boolean forwardKey = true;
    /**
     * The activity this view belongs to; the view uses its soundPool, setResult and onKeyDown.
     */
    final TheGame game;
    Resources resources;
    private Paint paint;
    View selfView;

    /**
     * Decodes the level image right away, so a bitmap exists for onDraw even before setup runs.
     * For variants 8 and 9 it also scales the image to TheGame.layoutWidth by layoutHeight into
     * backgroundBitmap, which is the bitmap onDraw uses for those variants.
     */
    public BoardView(Context context) {
        super(context);
        game = (TheGame) context;
        resources = context.getResources();
        TheGame.levelBitmap = BitmapFactory.decodeResource(resources, TheGame.levelImageId);
        if ((TheGame.layoutVariant == 9) || (TheGame.layoutVariant == 8)) {
            TheGame.backgroundBitmap = Bitmap.createScaledBitmap(TheGame.levelBitmap, TheGame.layoutWidth, TheGame.layoutHeight, true);
        }
        // One Paint shared by every draw call. onDraw puts back any colour and style it changes,
        // so the next draw starts from the same state.
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setARGB(255, 0, 0, 255);
        selfView = this;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Rebuilds the whole layout after a size change. The variant switches to its landscape partner
     * when w > h and to its portrait partner otherwise, TheGame.applyLayoutVariant recomputes the
     * layout values, and everything setup placed is moved to match them.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // minutes and seconds are parked in TheGame.savedMinutes and savedSeconds and read back
        // near the end, so they come through the relayout unchanged.
        TheGame.savedMinutes = minutes;
        TheGame.savedSeconds = seconds;
        // Variants pair up as 4/5, 2/3, 6/7 and 8/9, with the lower number used when the view is
        // wider than tall. Any other variant is left unchanged.
        if (w > h) {
            if (TheGame.layoutVariant == 5) {
                TheGame.layoutVariant = 4;
            } else if (TheGame.layoutVariant == 3) {
                TheGame.layoutVariant = 2;
            } else if (TheGame.layoutVariant == 7) {
                TheGame.layoutVariant = 6;
            } else if (TheGame.layoutVariant == 9) {
                TheGame.layoutVariant = 8;
            }
        } else if (TheGame.layoutVariant == 4) {
            TheGame.layoutVariant = 5;
        } else if (TheGame.layoutVariant == 2) {
            TheGame.layoutVariant = 3;
        } else if (TheGame.layoutVariant == 6) {
            TheGame.layoutVariant = 7;
        } else if (TheGame.layoutVariant == 8) {
            TheGame.layoutVariant = 9;
        }
        TheGame.applyLayoutVariant();
        // Only initMarkers, at the end of setup, assigns countdownTimer. This guard therefore
        // skips the relayout until boardRect, dialRegion, tiles, cells, markers and the selectors
        // exist.
        if (countdownTimer != null) {
            // The new values are read into locals from TheGame first and stored afterwards.
            // cellSize, cellGap and cellPad take gridColumns, gridMargin and compactLayout, and
            // the five button triples take button2 to button5 and menu.
            short newStyle = TheGame.layoutVariant;
            int newDialSpacing = TheGame.cellGap;
            int newDialSize = TheGame.cellSize;
            short newBoardWidth = TheGame.gameWidth;
            short newBoardHeight = TheGame.gameHeight;
            int newCellSize = TheGame.gridColumns;
            int newCellGap = TheGame.gridMargin;
            int newCellPad = TheGame.compactLayout;
            int newOriginX = TheGame.button1X;
            int newOriginY = TheGame.button1Y;
            int newXOffsetC = TheGame.button2X;
            int newYOffsetC = TheGame.button2Y;
            int newSizeC = TheGame.button2Size;
            int newXOffsetD = TheGame.button3X;
            int newYOffsetD = TheGame.button3Y;
            int newSizeD = TheGame.button3Size;
            int newXOffsetE = TheGame.button4X;
            int newYOffsetE = TheGame.button4Y;
            int newSizeE = TheGame.button4Size;
            int newXOffsetF = TheGame.button5X;
            int newYOffsetF = TheGame.button5Y;
            int newSizeF = TheGame.button5Size;
            int newXOffsetG = TheGame.menuX;
            int newYOffsetG = TheGame.menuY;
            int newSizeG = TheGame.menuSize;
            cellStyle = newStyle;
            cellSize = newCellSize;
            cellGap = newCellGap;
            cellPad = newCellPad;
            originX = newOriginX;
            originY = newOriginY;
            // The same eight-by-three cellSize rectangle that setup builds, updated in place with
            // set instead of being replaced.
            boardRect.set(newOriginX, newOriginY, newCellSize * 8 + newOriginX, newCellSize * 3 + newOriginY);
            xOffsetC = newXOffsetC;
            yOffsetC = newYOffsetC;
            sizeC = newSizeC;
            xOffsetD = newXOffsetD;
            yOffsetD = newYOffsetD;
            sizeD = newSizeD;
            xOffsetE = newXOffsetE;
            yOffsetE = newYOffsetE;
            sizeE = newSizeE;
            xOffsetF = newXOffsetF;
            yOffsetF = newYOffsetF;
            sizeF = newSizeF;
            xOffsetG = newXOffsetG;
            yOffsetG = newYOffsetG;
            sizeG = newSizeG;
            boardWidth = newBoardWidth;
            boardHeight = newBoardHeight;
            // Centres a grid five dials wide on the board, as setup does. The integer division
            // happens first: a boardWidth of 481 and dial size 80 give 240 - 200.0 = 40.
            // TheGame.offsetX and offsetY then shift the result.
            int gridLeft = (int) (boardWidth / 2 - 2.5 * newDialSize);
            int gridTop = (int) (boardHeight / 2 - 2.5 * newDialSize);
            int gridX = TheGame.offsetX + gridLeft;
            int gridY = gridTop + TheGame.offsetY;
            dialRegion.setBounds(gridX, gridY, 5, 5, newDialSize, newDialSize);
            int tileIndex = 0;
            // Re-lays each tile at its 1-based column and row. With a frame width of five, tile 12
            // lands at column 3, row 3, the place cells[8] is moved to further down.
            while (tileIndex < tileCount) {
                int row = tileIndex / dialRegion.getFrameWidth() + 1;
                int column = tileIndex % dialRegion.getFrameWidth() + 1;
                tiles[tileIndex].layout(column, row, dialRegion);
                tileIndex++;
            }
            // The button bounds are reset before the selectors are laid out again, because each
            // selector is laid out from its strip.
            leftStrip.setBounds(xOffsetC, yOffsetC, 1, 1, sizeC, sizeC);
            rightStrip.setBounds(xOffsetD, yOffsetD, 1, 1, sizeD, sizeD);
            bottomStrip.setBounds(xOffsetE, yOffsetE, 1, 1, sizeE, sizeE);
            topStrip.setBounds(xOffsetF, yOffsetF, 1, 1, sizeF, sizeF);
            centerStrip.setBounds(xOffsetG, yOffsetG, 1, 1, sizeG, sizeG);
            touchMain.layout(rightStrip);
            touchLeft.layout(leftStrip);
            touchUp.layout(topStrip);
            touchDown.layout(bottomStrip);
            touchRight.layout(centerStrip);
            // Only the four ring tiles carry segments, so only those four are recomputed.
            tiles[7].computeSegments(newDialSpacing, newDialSize);
            tiles[11].computeSegments(newDialSpacing, newDialSize);
            tiles[13].computeSegments(newDialSpacing, newDialSize);
            tiles[17].computeSegments(newDialSpacing, newDialSize);
            int idx = 0;
            while (idx < 9) {
                // Each dial receives the new grid origin before its layout call. The wedge loop
                // below then reads xs, ys, innerXs and innerYs.
                Dial spinnerCell = cells[idx];
                spinnerCell.originX = gridX;
                spinnerCell.originY = gridY;
                spinnerCell.layout(newDialSpacing, newDialSize);
                int s = 0;
                // Wedge s is the quadrilateral with corners outer s, outer s+1, inner s+1, inner
                // s. Wedge 7 gets its own branch because s+1 would be 8, past the last point; it
                // closes the ring through point 0: outer 7, outer 0, inner 0, inner 7.
                while (s < 8) {
                    if (s < 7) {
                        spinnerCell.wedges[s].setXs(spinnerCell.xs[s], spinnerCell.xs[(s + 1)], spinnerCell.innerXs[(s + 1)], spinnerCell.innerXs[s]);
                        spinnerCell.wedges[s].setYs(spinnerCell.ys[s], spinnerCell.ys[(s + 1)], spinnerCell.innerYs[(s + 1)], spinnerCell.innerYs[s]);
                    } else {
                        spinnerCell.wedges[7].setXs(spinnerCell.xs[7], spinnerCell.xs[0], spinnerCell.innerXs[0], spinnerCell.innerXs[7]);
                        spinnerCell.wedges[7].setYs(spinnerCell.ys[7], spinnerCell.ys[0], spinnerCell.innerYs[0], spinnerCell.innerYs[7]);
                    }
                    s++;
                }
                idx++;
            }
            // The same column and row places that setup gives each dial, applied again after
            // layout, just as setup applies them after construction.
            cells[0].moveTo(3, 1);
            cells[1].moveTo(3, 5);
            cells[2].moveTo(4, 2);
            cells[3].moveTo(4, 4);
            cells[4].moveTo(5, 3);
            cells[5].moveTo(2, 4);
            cells[6].moveTo(2, 2);
            cells[7].moveTo(1, 3);
            cells[8].moveTo(3, 3);
            // updateArrows and showIcon run only after every dial is placed, and showIcon receives
            // the variant just chosen.
            int dialIdx = 0;
            while (dialIdx < 9) {
                cells[dialIdx].updateArrows();
                cells[dialIdx].showIcon(cellStyle);
                dialIdx++;
            }
            // The digit row and separator square are recomputed with the same formulas as
            // initMarkers; its comment traces an example.
            int gap = cellGap;
            markers[0].setLayout(cellSize, cellGap, cellPad, originX, originY);
            markers[1].setLayout(cellSize, cellGap, cellPad, originX + (cellSize + cellPad * 2 + gap), originY);
            markers[2].setLayout(cellSize, cellGap, cellPad, originX + ((cellSize + cellPad * 2) * 2 + cellGap + gap * 3), originY);
            markers[3].setLayout(cellSize, cellGap, cellPad, originX + ((cellSize + cellPad * 2) * 3 + cellGap + gap * 4), originY);
            int polyLeft = originX + (cellSize + cellPad * 2) * 2 + gap * 2;
            int polyRight = cellGap + polyLeft;
            int polyBottom = originY + (cellSize * 2 + cellPad * 4);
            int polyTop = polyBottom - cellGap;
            polyX[0] = polyRight;
            polyX[1] = polyLeft;
            polyX[2] = polyLeft;
            polyX[3] = polyRight;
            polyY[0] = polyTop;
            polyY[1] = polyTop;
            polyY[2] = polyBottom;
            polyY[3] = polyBottom;
            // Unlike initMarkers, this restores seconds without subtracting countdownSeconds.
            minutes = TheGame.savedMinutes;
            seconds = TheGame.savedSeconds;

            // The variant was switched above, so the level image is decoded again and, for
            // variants 8 and 9, rescaled to the current TheGame.layoutWidth and layoutHeight.
            TheGame.levelBitmap = BitmapFactory.decodeResource(resources, TheGame.levelImageId);
            if ((TheGame.layoutVariant == 9) || (TheGame.layoutVariant == 8)) {
                TheGame.backgroundBitmap = Bitmap.createScaledBitmap(TheGame.levelBitmap, TheGame.layoutWidth, TheGame.layoutHeight, true);
            }
            // Invalidates the whole view, because every element may have moved.
            invalidate();
        }
    }

    /**
     * Paints in layers: background, the nine dials, the four ring tiles, the selected ring's
     * outline, then the digit row with its square. The dials are drawn before the outline, so the
     * connector lines end up on top of them.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        // Variants 8 and 9 draw the scaled backgroundBitmap, and every other variant draws
        // levelBitmap unscaled. Both are drawn at TheGame.offsetX, offsetY.
        if ((TheGame.layoutVariant == 9) || (TheGame.layoutVariant == 8)) {
            canvas.drawBitmap(TheGame.backgroundBitmap, TheGame.offsetX, TheGame.offsetY, null);
        } else {
            canvas.drawBitmap(TheGame.levelBitmap, TheGame.offsetX, TheGame.offsetY, null);
        }
        int i = 0;
        // The selected dial is drawn with the true flag. While a ring is selected, selectedCell is
        // -1, so every dial is drawn with false.
        while (i < 9) {
            if (selectedCell == i) {
                cells[selectedCell].draw(paint, canvas, lineColor, dialColor, true);
            } else {
                cells[i].draw(paint, canvas, lineColor, dialColor, false);
            }
            i++;
        }
        tiles[7].drawSegments(paint, canvas, tileColor, pointerColor);
        tiles[11].drawSegments(paint, canvas, tileColor, pointerColor);
        tiles[13].drawSegments(paint, canvas, tileColor, pointerColor);
        tiles[17].drawSegments(paint, canvas, tileColor, pointerColor);
        // With a ring selected, its four dials are looked up again from ringTable. For ring 1 the
        // row {7, 9, 1, 7, 3} gives cells[8], cells[0], cells[6] and cells[2], whose moveTo places
        // (3,3), (3,1), (2,2) and (4,2) surround the ring's centre tile.
        if (selectedRing != 0) {
            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
            // The outline has four parts. A connector is drawn on each dial at point index 6, 0, 2
            // or 4, and four straight lines in lineColor join point 3 to 0, 5 to 2, 7 to 4 and 1
            // to 6 of neighbouring dials.
            Paint highlightPaint = paint;
            Dial ringLeft = ringCell0;
            Dial ringBottom = ringCell3;
            Dial ringTop = ringCell1;
            Dial ringRight = ringCell2;
            // The paint's colour is saved here and put back after the last line, so the digit
            // drawing below starts from the colour the paint had before.
            int previousColor = highlightPaint.getColor();
            ringTop.drawConnector(highlightPaint, canvas, 6, lineColor);
            ringBottom.drawConnector(highlightPaint, canvas, 0, lineColor);
            highlightPaint.setColor(lineColor);
            canvas.drawLine(ringTop.xs[3], ringTop.ys[3], ringBottom.xs[0], ringBottom.ys[0], highlightPaint);
            ringLeft.drawConnector(highlightPaint, canvas, 2, lineColor);
            highlightPaint.setColor(lineColor);
            canvas.drawLine(ringBottom.xs[5], ringBottom.ys[5], ringLeft.xs[2], ringLeft.ys[2], highlightPaint);
            ringRight.drawConnector(highlightPaint, canvas, 4, lineColor);
            highlightPaint.setColor(lineColor);
            canvas.drawLine(ringLeft.xs[7], ringLeft.ys[7], ringRight.xs[4], ringRight.ys[4], highlightPaint);
            highlightPaint.setColor(lineColor);
            canvas.drawLine(ringRight.xs[1], ringRight.ys[1], ringTop.xs[6], ringTop.ys[6], highlightPaint);
            highlightPaint.setColor(previousColor);
            // The ring's centre tile, named in ringTable column 0, is drawn again with its
            // indicator on top of the plain segments drawn earlier.
            tiles[ringTable[(selectedRing - 1)][0]].drawWithIndicator(paint, canvas, lineColor, pointerColor);
        }
        // Digits one and two are drawn first, then the square, then digits three and four. All use
        // highlightColor and inactiveColor, and finishGame changes both.
        markers[0].drawDigit(paint, canvas, marker1Value, highlightColor, inactiveColor);
        markers[1].drawDigit(paint, canvas, marker2Value, highlightColor, inactiveColor);
        int colorHold = paint.getColor();
        paint.setColor(highlightColor);
        Paint fillPaint = paint;
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        Paint.Style previousStyle = fillPaint.getStyle();
        // The matching restore drops the clip set by clipPath
        // before the remaining digits are drawn.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The square path is built from polyX and polyY and closed back to the first corner. It
        // serves as both the clip and the fill.
        Path polygonPath = new Path();
        polygonPath.moveTo(polyX[0], polyY[0]);
        int v = 1;
        while (v < 4) {
            polygonPath.lineTo(polyX[v], polyY[v]);
            v++;
        }
        polygonPath.close();
        canvas.clipPath(polygonPath);
        canvas.drawPath(polygonPath, fillPaint);
        fillPaint.setStyle(previousStyle);
        canvas.restore();
        paint.setColor(colorHold);
        markers[2].drawDigit(paint, canvas, marker3Value, highlightColor, inactiveColor);
        markers[3].drawDigit(paint, canvas, marker4Value, highlightColor, inactiveColor);
        canvas.save();
        canvas.restore();
    }

    /**
     * Routes a press to the first thing it hits, checking in this order: the four turn buttons,
     * the four ring tiles, then the dials. Every branch that acts returns true immediately, so one
     * press never triggers two actions.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_DOWN is handled here, after super has started the long-press check that
        // TheGame's long-click listener waits on; other actions go to super. A down that hits
        // nothing still returns true, so the view keeps receiving the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            super.onTouchEvent(event);
            event.getX();
            event.getY();
            // touchMain turns the selection the same way as KEYCODE_C: a backward colour shift and
            // rotate(true) for a dial, or a forward rotateRing for a ring. Turning requires
            // TheGame.redrawNeeded, which finishGame clears, so after a solve a press on a button
            // falls through to the tile checks.
            if ((touchMain.onTouch(event)) && (TheGame.redrawNeeded)) {
                // Plays the click at rate 1.0 for this direction and 0.8 for the other, but only
                // when sound is on, a soundPool exists and analyticsEnabled is false.
                if ((TheGame.soundEnabled) && (game.soundPool != null) && (!TheGame.analyticsEnabled) && (!TheGame.analyticsEnabled)) {
                    game.soundPool.play(TheGame.clickSoundId, 10.0F, 10.0F, 10, 0, 1.0F);
                }
                // If neither a dial nor a ring is selected, nothing turns and the press goes on to
                // the later checks.
                if (selectedCell == -1) {
                    if (selectedRing != 0) {
                        ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                        ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                        ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                        ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                        // The arguments are ringCell0, ringCell3, ringCell1, ringCell2, passed as
                        // first to fourth. For ring 1 these are cells[8], cells[2], cells[0],
                        // cells[6], so a forward turn passes colours from cells[6] to cells[0] to
                        // cells[2] to cells[8] and back to cells[6].
                        rotateRing(ringCell0, ringCell3, ringCell1, ringCell2, true);
                        // The ring's centre tile is rotated with the same direction flag as the
                        // wedge colours.
                        tiles[ringTable[(selectedRing - 1)][0]].rotate(true);
                        // Only the rectangle between the four dial centres is repainted.
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                        // The solve check runs after every turn, whether of a ring or a dial.
                        if (isSolved()) {
                            finishGame();
                        }
                        return true;
                    }
                } else {
                    // A dial turn shifts its wedge colours, rotates it, and then repaints only its
                    // own square: the tile's corner plus the dial's height in both directions, the
                    // same rectangle invalidateCell builds.
                    cells[selectedCell].shiftColorsBackward();
                    cells[selectedCell].rotate(true);
                    int tileX = tiles[cells[selectedCell].getTileIndex()].left;
                    int tileY = tiles[cells[selectedCell].getTileIndex()].top;
                    dirtyRect.set(tileX, tileY, tileX + cells[selectedCell].height, tileY + cells[selectedCell].height);
                    invalidate(dirtyRect);
                    if (isSolved()) {
                        finishGame();
                    }
                    return true;
                }
            }
            // touchUp behaves exactly like touchMain and plays the same rate-1.0 sound.
            if ((touchUp.onTouch(event)) && (TheGame.redrawNeeded)) {
                if ((TheGame.soundEnabled) && (game.soundPool != null) && (!TheGame.analyticsEnabled)) {
                    game.soundPool.play(TheGame.clickSoundId, 10.0F, 10.0F, 10, 0, 1.0F);
                }
                if (selectedCell == -1) {
                    if (selectedRing != 0) {
                        ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                        ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                        ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                        ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                        rotateRing(ringCell0, ringCell3, ringCell1, ringCell2, true);
                        tiles[ringTable[(selectedRing - 1)][0]].rotate(true);
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                        if (isSolved()) {
                            finishGame();
                        }
                        return true;
                    }
                } else {
                    cells[selectedCell].shiftColorsBackward();
                    cells[selectedCell].rotate(true);
                    int tileX = tiles[cells[selectedCell].getTileIndex()].left;
                    int tileY = tiles[cells[selectedCell].getTileIndex()].top;
                    dirtyRect.set(tileX, tileY, tileX + cells[selectedCell].height, tileY + cells[selectedCell].height);
                    invalidate(dirtyRect);
                    if (isSolved()) {
                        finishGame();
                    }
                    return true;
                }
            }
            // touchLeft turns the other way, like KEYCODE_A: a forward colour shift and
            // rotate(false) for a dial, or a backward rotateRing for a ring, with the sound at
            // rate 0.8.
            if ((touchLeft.onTouch(event)) && (TheGame.redrawNeeded)) {
                if ((TheGame.soundEnabled) && (game.soundPool != null) && (!TheGame.analyticsEnabled)) {
                    game.soundPool.play(TheGame.clickSoundId, 10.0F, 10.0F, 10, 0, 0.8F);
                }
                if (selectedCell == -1) {
                    if (selectedRing != 0) {
                        ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                        ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                        ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                        ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                        // A backward rotateRing undoes a forward one. For ring 1, colours pass
                        // from cells[8] to cells[2] to cells[0] to cells[6] and back to cells[8].
                        rotateRing(ringCell0, ringCell3, ringCell1, ringCell2, false);
                        tiles[ringTable[(selectedRing - 1)][0]].rotate(false);
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                        if (isSolved()) {
                            finishGame();
                        }
                        return true;
                    }
                } else {
                    cells[selectedCell].shiftColorsForward();
                    cells[selectedCell].rotate(false);
                    int tileX = tiles[cells[selectedCell].getTileIndex()].left;
                    int tileY = tiles[cells[selectedCell].getTileIndex()].top;
                    dirtyRect.set(tileX, tileY, tileX + cells[selectedCell].height, tileY + cells[selectedCell].height);
                    invalidate(dirtyRect);
                    if (isSolved()) {
                        finishGame();
                    }
                    return true;
                }
            }
            // touchDown behaves exactly like touchLeft.
            if ((touchDown.onTouch(event)) && (TheGame.redrawNeeded)) {
                if ((TheGame.soundEnabled) && (game.soundPool != null) && (!TheGame.analyticsEnabled)) {
                    game.soundPool.play(TheGame.clickSoundId, 10.0F, 10.0F, 10, 0, 0.8F);
                }
                if (selectedCell == -1) {
                    if (selectedRing != 0) {
                        ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                        ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                        ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                        ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                        rotateRing(ringCell0, ringCell3, ringCell1, ringCell2, false);
                        tiles[ringTable[(selectedRing - 1)][0]].rotate(false);
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                        if (isSolved()) {
                            finishGame();
                        }
                        return true;
                    }
                } else {
                    cells[selectedCell].shiftColorsForward();
                    cells[selectedCell].rotate(false);
                    int tileX = tiles[cells[selectedCell].getTileIndex()].left;
                    int tileY = tiles[cells[selectedCell].getTileIndex()].top;
                    dirtyRect.set(tileX, tileY, tileX + cells[selectedCell].height, tileY + cells[selectedCell].height);
                    invalidate(dirtyRect);
                    if (isSolved()) {
                        finishGame();
                    }
                    return true;
                }
            }
            // Tapping ring 1's centre tile first repaints the old selection: a selected dial loses
            // its highlight, and a different ring is repainted from freshly looked-up dials.
            // Tapping the ring that is already selected turns it through a dispatched key instead
            // of selecting it again.
            if (tiles[7].onTouch(event)) {
                if (selectedCell != -1) {
                    invalidateCell(cells[selectedCell]);
                } else if (selectedRing != 0) {
                    if (selectedRing == 1) {
                        if (forwardKey) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                        } else {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                        }
                        return true;
                    }
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                }
                // Ring 1 becomes the selection. Its dials are cached in ringCell0 to ringCell3
                // before the repaint, so a later change of selection can find them.
                selectedCell = -1;
                selectedRing = 1;
                forwardKey = true;
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                return true;
            }
            // Tile 11 is ring 2's centre and is handled the same way as tile 7.
            if (tiles[11].onTouch(event)) {
                if (selectedCell != -1) {
                    invalidateCell(cells[selectedCell]);
                } else if (selectedRing != 0) {
                    if (selectedRing == 2) {
                        if (forwardKey) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                        } else {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                        }
                        return true;
                    }
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                }
                selectedCell = -1;
                selectedRing = 2;
                forwardKey = true;
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                return true;
            }
            // Tile 13 is ring 3's centre and is handled the same way.
            if (tiles[13].onTouch(event)) {
                if (selectedCell != -1) {
                    invalidateCell(cells[selectedCell]);
                } else if (selectedRing != 0) {
                    if (selectedRing == 3) {
                        if (forwardKey) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                        } else {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                        }
                        return true;
                    }
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                }
                selectedCell = -1;
                selectedRing = 3;
                forwardKey = true;
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                return true;
            }
            // Tile 17 is ring 4's centre and is handled the same way.
            if (tiles[17].onTouch(event)) {
                if (selectedCell != -1) {
                    invalidateCell(cells[selectedCell]);
                } else if (selectedRing != 0) {
                    if (selectedRing == 4) {
                        if (forwardKey) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                        } else {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                        }
                        return true;
                    }
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                }
                selectedCell = -1;
                selectedRing = 4;
                forwardKey = true;
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                return true;
            }
            // A dial is hit through the tile it sits on, whose index getTileIndex returns.
            // The loop stops at the first dial tile hit.
            for (int sub = 0; sub < 9; sub++) {
                Dial subCell = cells[sub];
                // No dial sits on tile 7, 11, 13 or 17, so these hits never overlap the ring tile
                // checks above.
                if (tiles[subCell.getTileIndex()].onTouch(event)) {
                    // Tapping the dial that is already selected turns it instead of selecting it
                    // again.
                    if (sub == selectedCell) {
                        if (forwardKey) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                        } else {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                        }
                        return true;
                    }
                    if (selectedCell != -1) {
                        invalidateCell(cells[selectedCell]);
                    } else if (selectedRing != 0) {
                        // The cached ringCell fields still hold the ring being left, because every
                        // path that selects a ring assigns them.
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                    }
                    selectedCell = sub;
                    selectedRing = 0;
                    forwardKey = true;
                    invalidateCell(cells[sub]);
                    return true;
                }
            }
            // A down that hits nothing is still consumed.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the board from scratch and must run before any drawing, touch or key handling,
     * because tiles, cells, markers, boardRect and dirtyRect are all created here. The field
     * assignments come before initGrid, which reads the C to G offsets and sizes for the buttons.
     * setup ends by starting countdownTimer through initMarkers.
     */
    public final void setup(short style, int dialSpacing, int dialSize, int boardWidth, int boardHeight, int cellSize, int cellGap, int cellPad, int originX, int originY, int xOffsetC, int yOffsetC, int sizeC, int xOffsetD, int yOffsetD, int sizeD, int xOffsetE, int yOffsetE, int sizeE, int xOffsetF, int yOffsetF, int sizeF, int xOffsetG, int yOffsetG, int sizeG) {
        cellStyle = style;
        this.cellSize = cellSize;
        this.cellGap = cellGap;
        this.cellPad = cellPad;
        this.originX = originX;
        this.originY = originY;
        // The rectangle is eight cellSize wide and three tall from the digit row's origin. With
        // cellSize 10 at (5, 5) it is (5, 5, 85, 35).
        boardRect = new Rect(originX, originY, cellSize * 8 + originX, cellSize * 3 + originY);
        this.xOffsetC = xOffsetC;
        this.yOffsetC = yOffsetC;
        this.sizeC = sizeC;
        this.xOffsetD = xOffsetD;
        this.yOffsetD = yOffsetD;
        this.sizeD = sizeD;
        this.xOffsetE = xOffsetE;
        this.yOffsetE = yOffsetE;
        this.sizeE = sizeE;
        this.xOffsetF = xOffsetF;
        this.yOffsetF = yOffsetF;
        this.sizeF = sizeF;
        this.xOffsetG = xOffsetG;
        this.yOffsetG = yOffsetG;
        this.sizeG = sizeG;
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
        // The same centring as onSizeChanged: a boardHeight of 600 and dialSize 100 give 300 -
        // 250.0 = 50 before the offset is added.
        int gridLeft = (int) (this.boardWidth / 2 - 2.5 * dialSize);
        int gridTop = (int) (this.boardHeight / 2 - 2.5 * dialSize);
        int boardOriginX = TheGame.offsetX + gridLeft;
        int boardOriginY = gridTop + TheGame.offsetY;
        initGrid(boardOriginX, boardOriginY, dialSize, dialSize);
        // Unused grid positions are marked 25; the four ring tiles hold 21 to 24.
        tiles[1].setValue(25);
        tiles[5].setValue(25);
        tiles[3].setValue(25);
        tiles[9].setValue(25);
        tiles[15].setValue(25);
        tiles[21].setValue(25);
        tiles[19].setValue(25);
        tiles[23].setValue(25);
        // The ring tiles get their segments and the values 21 to 24, which are the ring number
        // plus 20. The arrow keys turn these values back into selectedRing by subtracting 20.
        tiles[7].computeSegments(dialSpacing, dialSize);
        tiles[7].setValue(21);
        tiles[11].computeSegments(dialSpacing, dialSize);
        tiles[11].setValue(22);
        tiles[13].computeSegments(dialSpacing, dialSize);
        tiles[13].setValue(23);
        tiles[17].computeSegments(dialSpacing, dialSize);
        tiles[17].setValue(24);
        int index = 0;
        while (index < 9) {
            // Each dial is created at the grid origin, its wedges are deactivated, and it gets
            // icon type index + 1, so cells[0] shows type 1 and cells[8] shows type 9.
            cells[index] = new Dial(dialSpacing, dialSize, boardOriginX, boardOriginY);
            cells[index].deactivateWedges();
            cells[index].setIconType((short) (index + 1));
            index++;
        }
        // Each dial is moved to a 1-based column and row, given its tile index, and that tile's
        // value is set to the dial index plus one. Every pair fits tile = (row - 1) * 5 + column -
        // 1: cells[0] at (3, 1) gives 2, cells[1] at (3, 5) gives 22, and cells[8] at (3, 3) gives
        // 12.
        cells[0].moveTo(3, 1);
        cells[0].setTileIndex(2);
        tiles[2].setValue(1);
        cells[1].moveTo(3, 5);
        cells[1].setTileIndex(22);
        tiles[22].setValue(2);
        cells[2].moveTo(4, 2);
        cells[2].setTileIndex(8);
        tiles[8].setValue(3);
        cells[3].moveTo(4, 4);
        cells[3].setTileIndex(18);
        tiles[18].setValue(4);
        cells[4].moveTo(5, 3);
        cells[4].setTileIndex(14);
        tiles[14].setValue(5);
        cells[5].moveTo(2, 4);
        cells[5].setTileIndex(16);
        tiles[16].setValue(6);
        cells[6].moveTo(2, 2);
        cells[6].setTileIndex(6);
        tiles[6].setValue(7);
        cells[7].moveTo(1, 3);
        cells[7].setTileIndex(10);
        tiles[10].setValue(8);
        cells[8].moveTo(3, 3);
        cells[8].setTileIndex(12);
        tiles[12].setValue(9);
        index = 0;
        // Arrows and icons are set only after all nine dials are placed.
        while (index < 9) {
            cells[index].updateArrows();
            cells[index].showIcon(cellStyle);
            index++;
        }
        // initMarkers runs before dirtyRect exists. It starts the timer but repaints nothing.
        initMarkers();
        // dirtyRect starts as a single dial-sized square at (1, 1), and every later use resets it.
        dirtyRect = new Rect(1, 1, dialSize + 1, dialSize + 1);
    }

    /**
     * Handles the keys that select and turn. Any key it acts on returns true at once. All other
     * keys, and A or C when there is nothing to turn, go on to View's onKeyDown. N and Z select
     * ring 1, W ring 2, E ring 3 and S ring 4, and the arrow keys move the selection through
     * neighborTable and ringTable.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        lastDownTime = keyEvent.getDownTime();
        // KEYCODE_1 to KEYCODE_9 select dials 0 to 8. Pressing the key of the
        // dial already selected turns it instead, by dispatching a KEYCODE_C or KEYCODE_A press
        // back into this method.
        if (keyCode == KeyEvent.KEYCODE_1) {
            // Leaving a dial repaints it without its highlight. Leaving a ring repaints its area
            // using the cached ringCell fields.
            if (selectedCell != -1) {
                if (selectedCell == 0) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 0;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        // Keys 2 to 9 follow the same steps for dials 1 to 8.
        if (keyCode == KeyEvent.KEYCODE_2) {
            if (selectedCell != -1) {
                if (selectedCell == 1) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 1;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_3) {
            if (selectedCell != -1) {
                if (selectedCell == 2) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 2;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_4) {
            if (selectedCell != -1) {
                if (selectedCell == 3) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 3;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_5) {
            if (selectedCell != -1) {
                if (selectedCell == 4) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 4;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_6) {
            if (selectedCell != -1) {
                if (selectedCell == 5) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 5;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_7) {
            if (selectedCell != -1) {
                if (selectedCell == 6) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 6;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_8) {
            if (selectedCell != -1) {
                if (selectedCell == 7) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 7;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_9) {
            if (selectedCell != -1) {
                if (selectedCell == 8) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = 8;
            selectedRing = 0;
            forwardKey = true;
            invalidateCell(cells[selectedCell]);
            return true;
        }
        // KEYCODE_A turns the selection like touchLeft and touchDown. When redrawNeeded is false,
        // as it is after finishGame, it does nothing here and falls through to the switch.
        if (keyCode == KeyEvent.KEYCODE_A) {
            if (TheGame.redrawNeeded) {
                if ((TheGame.soundEnabled) && (game.soundPool != null) && (!TheGame.analyticsEnabled)) {
                    game.soundPool.play(TheGame.clickSoundId, 10.0F, 10.0F, 10, 0, 0.8F);
                }
                if (selectedCell == -1) {
                    if (selectedRing != 0) {
                        ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                        ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                        ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                        ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                        rotateRing(ringCell0, ringCell3, ringCell1, ringCell2, false);
                        tiles[ringTable[(selectedRing - 1)][0]].rotate(false);
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                        if (isSolved()) {
                            finishGame();
                        }
                        return true;
                    }
                } else {
                    cells[selectedCell].shiftColorsForward();
                    cells[selectedCell].rotate(false);
                    int tileX = tiles[cells[selectedCell].getTileIndex()].left;
                    int tileY = tiles[cells[selectedCell].getTileIndex()].top;
                    dirtyRect.set(tileX, tileY, tileX + cells[selectedCell].height, tileY + cells[selectedCell].height);
                    invalidate(dirtyRect);
                    if (isSolved()) {
                        finishGame();
                    }
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_C) {
            // KEYCODE_C turns the opposite way, like touchMain and touchUp, and plays the rate-1.0
            // sound.
            if (TheGame.redrawNeeded) {
                if ((TheGame.soundEnabled) && (game.soundPool != null) && (!TheGame.analyticsEnabled)) {
                    game.soundPool.play(TheGame.clickSoundId, 10.0F, 10.0F, 10, 0, 1.0F);
                }
                if (selectedCell == -1) {
                    if (selectedRing != 0) {
                        ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                        ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                        ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                        ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                        rotateRing(ringCell0, ringCell3, ringCell1, ringCell2, true);
                        tiles[ringTable[(selectedRing - 1)][0]].rotate(true);
                        invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                        if (isSolved()) {
                            finishGame();
                        }
                        return true;
                    }
                } else {
                    cells[selectedCell].shiftColorsBackward();
                    cells[selectedCell].rotate(true);
                    int tileX = tiles[cells[selectedCell].getTileIndex()].left;
                    int tileY = tiles[cells[selectedCell].getTileIndex()].top;
                    dirtyRect.set(tileX, tileY, tileX + cells[selectedCell].height, tileY + cells[selectedCell].height);
                    invalidate(dirtyRect);
                    if (isSolved()) {
                        finishGame();
                    }
                    return true;
                }
            }
        } else if ((keyCode == KeyEvent.KEYCODE_N) || (keyCode == KeyEvent.KEYCODE_Z)) {
            // N or Z selects ring 1, following the same steps as tapping tile 7.
            if (selectedCell != -1) {
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                if (selectedRing == 1) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = -1;
            selectedRing = 1;
            forwardKey = true;
            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            return true;
        }
        // KEYCODE_W selects ring 2, like tapping tile 11.
        if (keyCode == KeyEvent.KEYCODE_W) {
            if (selectedCell != -1) {
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                if (selectedRing == 2) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = -1;
            selectedRing = 2;
            forwardKey = true;
            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            return true;
        }
        // KEYCODE_E selects ring 3, like tapping tile 13.
        if (keyCode == KeyEvent.KEYCODE_E) {
            if (selectedCell != -1) {
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                if (selectedRing == 3) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = -1;
            selectedRing = 3;
            forwardKey = true;
            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            return true;
        }
        // KEYCODE_S selects ring 4, like tapping tile 17.
        if (keyCode == KeyEvent.KEYCODE_S) {
            if (selectedCell != -1) {
                invalidateCell(cells[selectedCell]);
            } else if (selectedRing != 0) {
                if (selectedRing == 4) {
                    if (forwardKey) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                    } else {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                    }
                    return true;
                }
                ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            }
            selectedCell = -1;
            selectedRing = 4;
            forwardKey = true;
            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
            return true;
        }
        // The remaining keys are back, the arrows, centre and menu. The arrows return true only
        // when they change the selection, and centre always returns true.
        switch (keyCode) {
            // KEYCODE_BACK: the resume extra is set with RESULT_OK before the key goes on to
            // super, so the result is already in place if the activity closes on it.
            case KeyEvent.KEYCODE_BACK: {
                Intent intent = new Intent();
                intent.putExtra("au.com.rentatra.resume", true);
                this.game.setResult(Activity.RESULT_OK, intent);
                break;
            }
            // From a dial, neighborTable column 1 gives the tile above it. That tile's value picks
            // the new selection: 1 to 9 selects a dial (value minus one), and 21 to 24 selects a
            // ring (value minus 20). From cells[1], for example, this is tile 17 with value 24, so
            // ring 4 is selected.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (selectedCell != -1) {
                    int neighborTile = neighborTable[selectedCell][1];
                    if (neighborTile != -1) {
                        // The old dial is repainted before the tile is read, even if the tile's
                        // value matches neither range and the key then goes on to super.
                        invalidateCell(cells[selectedCell]);
                        int tileValue = tiles[neighborTile].getValue();
                        if ((tileValue > 0) && (tileValue < 10)) {
                            selectedCell = (tileValue - 1);
                            forwardKey = true;
                            invalidateCell(cells[selectedCell]);
                            return true;
                        }
                        if ((tileValue > 20) && (tileValue < 25)) {
                            selectedCell = -1;
                            selectedRing = (tileValue - 20);
                            forwardKey = true;
                            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                            return true;
                        }
                    }
                }
                // From a ring, UP selects the dial in ringTable column 2. For ring 1 that is dial
                // number 1, which is cells[0].
                if (selectedRing != 0) {
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                    selectedCell = (-1 + ringTable[(selectedRing - 1)][2]);
                    invalidateCell(cells[selectedCell]);
                    selectedRing = 0;
                    forwardKey = true;
                    return true;
                }
                break;
            }
            // Works like DPAD_UP but uses neighborTable column 0 and, from a ring, ringTable
            // column 1. For example, from ring 4 DOWN reaches dial number 2, which is cells[1].
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (selectedCell != -1) {
                    int neighborTile = neighborTable[selectedCell][0];
                    if (neighborTile != -1) {
                        invalidateCell(cells[selectedCell]);
                        int tileValue = tiles[neighborTile].getValue();
                        if ((tileValue > 0) && (tileValue < 10)) {
                            selectedCell = (tileValue - 1);
                            forwardKey = true;
                            invalidateCell(cells[selectedCell]);
                            return true;
                        }
                        if ((tileValue > 20) && (tileValue < 25)) {
                            selectedCell = -1;
                            selectedRing = (tileValue - 20);
                            forwardKey = true;
                            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                            return true;
                        }
                    }
                }
                if (selectedRing != 0) {
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                    selectedCell = (-1 + ringTable[(selectedRing - 1)][1]);
                    invalidateCell(cells[selectedCell]);
                    selectedRing = 0;
                    forwardKey = true;
                    return true;
                }
                break;
            }
            // Uses neighborTable column 2 and ringTable column 3. From cells[8], LEFT reaches tile
            // 11 and selects ring 2; from ring 2, LEFT reaches dial number 8, which is cells[7].
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (selectedCell != -1) {
                    int neighborTile = neighborTable[selectedCell][2];
                    if (neighborTile != -1) {
                        invalidateCell(cells[selectedCell]);
                        int tileValue = tiles[neighborTile].getValue();
                        if ((tileValue > 0) && (tileValue < 10)) {
                            selectedCell = (tileValue - 1);
                            forwardKey = true;
                            invalidateCell(cells[selectedCell]);
                            return true;
                        }
                        if ((tileValue > 20) && (tileValue < 25)) {
                            selectedCell = -1;
                            selectedRing = (tileValue - 20);
                            forwardKey = true;
                            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                            return true;
                        }
                    }
                }
                if (selectedRing != 0) {
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                    selectedCell = (-1 + ringTable[(selectedRing - 1)][3]);
                    invalidateCell(cells[selectedCell]);
                    selectedRing = 0;
                    forwardKey = true;
                    return true;
                }
                break;
            }
            // Uses neighborTable column 3 and ringTable column 4. From cells[7], RIGHT reaches
            // tile 11 and selects ring 2; from ring 2, RIGHT reaches dial number 9, which is
            // cells[8].
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (selectedCell != -1) {
                    int neighborTile = neighborTable[selectedCell][3];
                    if (neighborTile != -1) {
                        invalidateCell(cells[selectedCell]);
                        int tileValue = tiles[neighborTile].getValue();
                        if ((tileValue > 0) && (tileValue < 10)) {
                            selectedCell = (tileValue - 1);
                            forwardKey = true;
                            invalidateCell(cells[selectedCell]);
                            return true;
                        }
                        if ((tileValue > 20) && (tileValue < 25)) {
                            selectedCell = -1;
                            selectedRing = (tileValue - 20);
                            forwardKey = true;
                            ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                            ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                            ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                            ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                            invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                            return true;
                        }
                    }
                }
                if (selectedRing != 0) {
                    ringCell0 = cells[(ringTable[(selectedRing - 1)][1] - 1)];
                    ringCell1 = cells[(ringTable[(selectedRing - 1)][2] - 1)];
                    ringCell2 = cells[(ringTable[(selectedRing - 1)][3] - 1)];
                    ringCell3 = cells[(ringTable[(selectedRing - 1)][4] - 1)];
                    invalidateRing(ringCell3, ringCell1, ringCell2, ringCell0);
                    selectedCell = (-1 + ringTable[(selectedRing - 1)][4]);
                    invalidateCell(cells[selectedCell]);
                    selectedRing = 0;
                    forwardKey = true;
                    return true;
                }
                break;
            }
            // Turns the current selection through a dispatched key. It returns true even when
            // nothing is selected and the dispatched key has no effect.
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (forwardKey) {
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
                } else {
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
                }
                return true;
            }
            // The key is passed to the activity's onKeyDown and then also to super.
            case KeyEvent.KEYCODE_MENU: {
                this.game.onKeyDown(keyCode, keyEvent);
                break;
            }
            default:
                break;
        }
        // Keys not handled above, plus BACK and MENU after their own steps, get View's default
        // handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Repaints only the dial's area. The rectangle starts at its tile's left and top and
     * runs one dial size across and down; getTileIndex's result is the index into tiles.
     */
    private void invalidateCell(Dial dial) {
        int tileX = tiles[dial.getTileIndex()].left;
        int tileY = tiles[dial.getTileIndex()].top;
        dirtyRect.set(tileX, tileY, tileX + dial.height, tileY + dial.height);
        invalidate(dirtyRect);
    }

    /**
     * Repaints the rectangle spanned by the four dials' centres: the left and right dials' centerX
     * give its sides, and the top and bottom dials' centerY give its top and bottom, each cut to
     * int. Callers pass ringCell3, ringCell1, ringCell2 and ringCell0. For ring 1 these are
     * cells[2], cells[0], cells[6] and cells[8], at moveTo places (4,2), (3,1), (2,2) and (3,3),
     * which frame tile 7.
     */
    private void invalidateRing(Dial rightDial, Dial topDial, Dial leftDial, Dial bottomDial) {
        int left = (int) leftDial.centerX;
        int top = (int) topDial.centerY;
        int right = (int) rightDial.centerX;
        int bottom = (int) bottomDial.centerY;
        dirtyRect.set(left, top, right, bottom);
        invalidate(dirtyRect);
    }

    /**
     * Creates dialRegion, the 25 tiles, and the five button strips with their selectors. It reads
     * the C to G offsets and sizes from fields, so setup assigns those fields first.
     */
    private void initGrid(int left, int top, int cellWidth, int cellHeight) {
        dialRegion = new CellBounds();
        dialRegion.setBounds(left, top, 5, 5, cellWidth, cellHeight);
        tileCount = 25;
        tiles = new Tile[tileCount];
        int i = 0;

        // Tiles are numbered row by row. Each is laid out at its 1-based column and row with i + 1
        // passed along, so tile 0 gets 1 and tile 24 gets 25, before setup assigns its own values.
        while (i < tileCount) {
            int row = i / dialRegion.getFrameWidth() + 1;
            int column = i % dialRegion.getFrameWidth() + 1;
            tiles[i] = new Tile();
            tiles[i].layout(column, row, i + 1, dialRegion);
            i++;
        }
        // Each button is a one-by-one CellBounds whose single cell is a square of its size placed
        // at its offset.
        leftStrip = new CellBounds();
        leftStrip.setBounds(xOffsetC, yOffsetC, 1, 1, sizeC, sizeC);
        rightStrip = new CellBounds();
        rightStrip.setBounds(xOffsetD, yOffsetD, 1, 1, sizeD, sizeD);
        bottomStrip = new CellBounds();
        bottomStrip.setBounds(xOffsetE, yOffsetE, 1, 1, sizeE, sizeE);
        topStrip = new CellBounds();
        topStrip.setBounds(xOffsetF, yOffsetF, 1, 1, sizeF, sizeF);
        centerStrip = new CellBounds();
        centerStrip.setBounds(xOffsetG, yOffsetG, 1, 1, sizeG, sizeG);
        touchMain = new Selector();
        touchLeft = new Selector();
        touchUp = new Selector();
        touchDown = new Selector();
        touchRight = new Selector();
        // touchMain takes rightStrip and touchRight takes centerStrip; the other three selectors
        // take the strip that matches their name.
        touchMain.layout(rightStrip);
        touchLeft.layout(leftStrip);
        touchUp.layout(topStrip);
        touchDown.layout(bottomStrip);
        touchRight.layout(centerStrip);
    }

    /**
     * Only stores the colours. Nothing is repainted, and no dial or tile changes until
     * setCellColors, setAllCells, refreshTiles or the next onDraw uses them.
     */
    public final void setColors(int tileColor, int pointerColor, int secondaryColor, int highlightColor, int inactiveColor, int lineColor, int dialColor, int tertiaryColor) {
        this.tileColor = tileColor;
        this.pointerColor = pointerColor;
        this.secondaryColor = secondaryColor;
        this.highlightColor = highlightColor;
        this.inactiveColor = inactiveColor;
        this.lineColor = lineColor;
        this.dialColor = dialColor;
        this.tertiaryColor = tertiaryColor;
    }

    /**
     * Copies one dial's eight wedge colours into colors, starting with wedge 0. An array shorter
     * than eight is left untouched and the method returns false; a longer array has only its first
     * eight slots written. The dial must already exist, so setup has to have run.
     */
    public final boolean readCell(int cellIndex, int[] colors) {
        boolean copied = false;
        Dial dial = cells[cellIndex];
        if (colors.length > 7) {
            for (int i = 0; i < 8; i++) {
                colors[i] = dial.wedges[i].color;
            }
            copied = true;
        }
        return copied;
    }

    /**
     * Sets one dial's eight wedge colours and its pointer from the stored pointerColor and
     * tileColor. It does nothing for a dial that has not been created yet, and it does not
     * repaint.
     */
    public final void setCellColors(int cellIndex, int color0, int color1, int color2, int color3, int color4, int color5, int color6, int color7) {
        if (cells[cellIndex] != null) {
            cells[cellIndex].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[cellIndex].setPointer(pointerColor, tileColor);
        }
    }

    /**
     * Pushes pointerColor and tileColor to the four ring tiles once tiles[7] exists. setup fills
     * all four ring tiles together, so checking one covers all of them.
     */
    public final void refreshTiles() {
        if (tiles[7] != null) {
            tiles[7].setColors(pointerColor, tileColor);
            tiles[11].setColors(pointerColor, tileColor);
            tiles[13].setColors(pointerColor, tileColor);
            tiles[17].setColors(pointerColor, tileColor);
        }
    }

    /**
     * Gives all nine dials the same wedge colours, then updates the ring tiles as refreshTiles
     * does. cells[0] stands in for all nine because setup creates them in one loop.
     */
    public final void setAllCells(int color0, int color1, int color2, int color3, int color4, int color5, int color6, int color7) {
        if (cells[0] != null) {
            cells[0].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[0].setPointer(pointerColor, tileColor);
            cells[1].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[1].setPointer(pointerColor, tileColor);
            cells[2].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[2].setPointer(pointerColor, tileColor);
            cells[3].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[3].setPointer(pointerColor, tileColor);
            cells[4].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[4].setPointer(pointerColor, tileColor);
            cells[5].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[5].setPointer(pointerColor, tileColor);
            cells[6].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[6].setPointer(pointerColor, tileColor);
            cells[7].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[7].setPointer(pointerColor, tileColor);
            cells[8].setWedgeColors(color0, color1, color2, color3, color4, color5, color6, color7);
            cells[8].setPointer(pointerColor, tileColor);
        }
        if (tiles[7] != null) {
            tiles[7].setColors(pointerColor, tileColor);
            tiles[11].setColors(pointerColor, tileColor);
            tiles[13].setColors(pointerColor, tileColor);
            tiles[17].setColors(pointerColor, tileColor);
        }
    }

    // Moves three wedges from each dial of a ring to the next dial around it.
    private static void rotateRing(Dial first, Dial second, Dial third, Dial fourth, boolean forward) {
        // first's wedges 1, 0 and 7 are saved up front because they are overwritten before fourth
        // receives them. Each dial gives up the three wedges facing the ring, moved in this order
        // so each group keeps its sequence: first 1, 0, 7; second 7, 6, 5; third 5, 4, 3; fourth
        // 3, 2, 1.
        int i = first.wedges[1].color;
        int j = first.wedges[0].color;
        int k = first.wedges[7].color;
        // Forward: first takes second's group, second takes third's, third takes fourth's, and
        // fourth takes first's saved group. If first holds R, R, R and second holds G, G, G, then
        // after the turn first holds G, G, G and fourth holds R, R, R.
        if (forward) {
            first.wedges[1].color = second.wedges[7].color;
            first.wedges[0].color = second.wedges[6].color;
            first.wedges[7].color = second.wedges[5].color;
            second.wedges[7].color = third.wedges[5].color;
            second.wedges[6].color = third.wedges[4].color;
            second.wedges[5].color = third.wedges[3].color;
            third.wedges[5].color = fourth.wedges[3].color;
            third.wedges[4].color = fourth.wedges[2].color;
            third.wedges[3].color = fourth.wedges[1].color;
            fourth.wedges[3].color = i;
            fourth.wedges[2].color = j;
            fourth.wedges[1].color = k;
            return;
        }
        // Backward runs the chain the other way: first from fourth, fourth from third, third from
        // second, and second from first's saved wedges. A forward turn followed by a backward turn
        // restores every colour to its original wedge.
        first.wedges[1].color = fourth.wedges[3].color;
        first.wedges[0].color = fourth.wedges[2].color;
        first.wedges[7].color = fourth.wedges[1].color;
        fourth.wedges[3].color = third.wedges[5].color;
        fourth.wedges[2].color = third.wedges[4].color;
        fourth.wedges[1].color = third.wedges[3].color;
        third.wedges[5].color = second.wedges[7].color;
        third.wedges[4].color = second.wedges[6].color;
        third.wedges[3].color = second.wedges[5].color;
        second.wedges[7].color = i;
        second.wedges[6].color = j;
        second.wedges[5].color = k;
    }

    /**
     * Creates the four digits, lays them out with the separator square, sets the time, clears the
     * digit values and starts countdownTimer. Each digit is cellSize + 2 * cellPad wide. With
     * cellSize 10, cellPad 2, cellGap 3 and originX 0, the digits start at 0, 17, 40 and 57, and
     * the square spans x 34 to 37, between the second and third digits.
     */
    private void initMarkers() {
        int gap = this.cellGap;
        markers = new Digit[4];
        int j = 0;
        while (j < 4) {
            markers[j] = new Digit();
            j++;
        }
        markers[0].setLayout(cellSize, this.cellGap, cellPad, originX, originY);
        markers[1].setLayout(cellSize, this.cellGap, cellPad, originX + (cellSize + cellPad * 2 + gap), originY);
        markers[2].setLayout(cellSize, this.cellGap, cellPad, originX + ((cellSize + cellPad * 2) * 2 + this.cellGap + gap * 3), originY);
        markers[3].setLayout(cellSize, this.cellGap, cellPad, originX + ((cellSize + cellPad * 2) * 3 + this.cellGap + gap * 4), originY);
        int polyLeft = originX + (cellSize + cellPad * 2) * 2 + gap * 2;
        int polyRight = this.cellGap + polyLeft;
        // The square's bottom sits 2 * cellSize + 4 * cellPad below originY, and its top is
        // cellGap above that: 28 and 25 in the example.
        int polyBottom = originY + (cellSize * 2 + cellPad * 4);
        int polyTop = polyBottom - this.cellGap;
        polyX[0] = polyRight;
        polyX[1] = polyLeft;
        polyX[2] = polyLeft;
        polyX[3] = polyRight;
        polyY[0] = polyTop;
        polyY[1] = polyTop;
        polyY[2] = polyBottom;
        polyY[3] = polyBottom;
        minutes = TheGame.savedMinutes;
        // seconds starts countdownSeconds below savedSeconds; with countdownSeconds 1, a
        // savedSeconds of 50 gives 49.
        seconds = TheGame.savedSeconds - countdownSeconds;
        marker1Value = 0;
        marker2Value = 0;
        marker3Value = 0;
        marker4Value = 0;
        // The timer runs for countdownSeconds * 1000 ms, which is 1000 with the default of 1, and
        // it replaces the shared static countdownTimer.
        countdownTimer = new ClockTimer(this, countdownSeconds * 1000).start();
    }

    public final int getSeconds() {
        return seconds;
    }

    public final int getMinutes() {
        return minutes;
    }

    private boolean isSolved() {
        // Returns false at the first mismatch. The centre dial, cells[8], is left out of the
        // single-colour check because each of its wedges must match a different outer dial.
        // Every outer dial must show a single colour.
        for (int dialIndex = 0; dialIndex < 8; dialIndex++) {
            Dial dial = cells[dialIndex];
            int firstColor = dial.wedges[0].color;
            for (int wedge = 1; wedge < 8; wedge++) {
                if (firstColor != dial.wedges[wedge].color) {
                    return false;
                }
            }
        }
        // Each wedge of the centre dial must match the outer dial it faces.
        for (int wedge = 0; wedge < 8; wedge++) {
            // Only wedge 0 of each outer dial is read, because the first loop has already made
            // each outer dial a single colour. Going by the moveTo places, centre wedge k is
            // compared with the dial lying in direction k around cells[8] at (3,3): wedge 0 with
            // cells[0] at (3,1), 2 with cells[4] at (5,3), 4 with cells[1] at (3,5), 6 with
            // cells[7] at (1,3), and the diagonals in between.
            switch (wedge) {
                case 0:
                    if (cells[0].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 1:
                    if (cells[2].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 2:
                    if (cells[4].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 3:
                    if (cells[3].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 4:
                    if (cells[1].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 5:
                    if (cells[5].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 6:
                    if (cells[7].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                case 7:
                    if (cells[6].wedges[0].color != cells[8].wedges[wedge].color) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached only when every outer dial is a single colour and all eight centre wedges match.
        return true;
    }

    /**
     * Lays out the digit row again from its arguments rather than from fields, using the same
     * spacing as initMarkers: size 10, pad 2, gap 3 and left 0 put the digits at 0, 17, 40 and 57.
     * Unlike setup, it rebuilds boardRect seven size units tall, 80 by 70 in this example, and
     * repaints only that rectangle. cellSize, cellGap, cellPad, originX and originY keep their
     * values.
     */
    public final void setMarkers(int size, int gap, int pad, int left, int top) {
        markers[0].setLayout(size, gap, pad, left, top);
        markers[1].setLayout(size, gap, pad, left + (pad * 2 + size + gap), top);
        markers[2].setLayout(size, gap, pad, left + ((pad * 2 + size) * 2 + gap + gap * 2), top);
        markers[3].setLayout(size, gap, pad, left + ((pad * 2 + size) * 3 + gap + gap * 3), top);
        int polyLeft = (pad * 2 + size) * 2 + gap * 2 + left;
        int polyRight = gap + polyLeft;
        int polyBottom = size * 2 + pad * 4 + top;
        int polyTop = polyBottom - gap;
        polyX[0] = polyRight;
        polyX[1] = polyLeft;
        polyX[2] = polyLeft;
        polyX[3] = polyRight;
        polyY[0] = polyTop;
        polyY[1] = polyTop;
        polyY[2] = polyBottom;
        polyY[3] = polyBottom;
        boardRect = new Rect(left, top, size * 8 + left, size * 7 + top);
        invalidate(boardRect);
    }

    /**
     * Ends play once isSolved passes: it sets TheGame.exitRequested, cancels countdownTimer, stops
     * the music and plays the win sound. Clearing TheGame.redrawNeeded stops every later turn from
     * the buttons, from A and C, and from the keys this view dispatches.
     */
    private void finishGame() {
        TheGame.exitRequested = true;
        countdownTimer.cancel();
        SoundPlayer.stopMusic();
        SoundPlayer.playWinner(this.game);
        TheGame.redrawNeeded = false;
        // inactiveColor -1 and the new highlightColor are passed to every later drawDigit call.
        inactiveColor = -1;
        highlightColor = Color.argb(190, 123, 0, 168);
        int size = this.cellSize;
        int pad = this.cellPad;
        int x = this.originX;
        int y = this.originY;
        // Saves the current digit layout; the win animation receives the size, pad and origin.
        savedSize = this.cellSize;
        savedGap = this.cellGap;
        savedStep = this.cellPad;
        savedX = this.originX;
        savedY = this.originY;
        // animTimer keeps the started timer, since CountDownTimer.start returns the timer itself.
        animTimer = new WinAnimationTimer(this, size, pad, x, y).start();
    }

    /**
     * Clears any ring selection and always returns the selection to the centre dial, cells[8],
     * which is also the starting selection. Nothing is repainted here.
     */
    public final void clearSelection() {
        if (selectedCell == -1) {
            selectedRing = 0;
        }
        selectedCell = 8;
    }

    /**
     * Resets movesOpen only, without repainting.
     */
    public final void closeMoves() {
        movesOpen = false;
    }

    /**
     * Resets inputOpen only.
     */
    public final void closeInput() {
        inputOpen = false;
    }

    /**
     * Resets hintsOpen only.
     */
    public final void closeHints() {
        hintsOpen = false;
    }
}
