/*
 * Draws an octagonal dial on the outer and inner vertex arrays that Octagon lays out. Eight Wedge
 * quadrilaterals span the ring between them, and each one joins outer vertices i and i+1 to the
 * matching inner vertices. The four-argument constructor builds the wedges and allocates the arrow
 * tables. moveTo shifts every vertex and rebuilds the wedges, and updateArrows and showIcon read
 * the shifted coordinates, so both belong after any move. draw paints the wedges, outlines and
 * spokes, then either fills the inner octagon with the pointer triangle chosen by rotate, or draws
 * the icon set by setIconType.
 */
package au.com.rentatra.octadial4free.dial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import au.com.rentatra.draw.Digit;
import au.com.rentatra.shape.Square;
import au.com.rentatra.octadial4free.geometry.Octagon;
import au.com.rentatra.octadial4free.geometry.Wedge;

/**
 * An octagonal dial of eight coloured wedges, with a pointer that can be
 * rotated and an optional icon.
 */
public final class Dial extends Octagon {

    int tileIndex;

    /**
     * A value of -1 means no icon; draw only draws an icon for values 1 to 9.
     */
    short iconType;
    short iconState;
    boolean active;

    // pointer
    private int pointerColor;
    private int pointerSize;
    /**
     * Index 0 to 7 into arrowXs and arrowYs, kept in that range by rotate.
     */
    private int position;
    /**
     * One triangle per pointer position, with three corners each, filled by updateArrows; until
     * that runs every corner is zero.
     */
    private int[][] arrowXs;
    private int[][] arrowYs;

    /**
     * When not null, draw uses red instead of grey for the outlines and spokes.
     */
    Square marker;
    
    Digit iconDrawer;
    /**
     * Wedge i covers outer vertices i and i+1 and inner vertices i+1 and i, with wedge 7 wrapping
     * round to vertex 0.
     */
    public Wedge[] wedges = new Wedge[8];

    public Dial() {
        super();
        active = false;
        iconType = -1;
        iconState = 0;
        marker = null;
    }


    public Dial(int poWidth, int poHeight, int poOriginX, int poOriginY) {
        super(poWidth, poHeight, poOriginX, poOriginY);
        iconType = -1;
        iconState = 0;
        // Initialise the wedges.
        for (int i = 0; i < 8; i++) {
            wedges[i] = new Wedge();
            // Wedge 7 takes vertex 0 as its next corner because index 8 would be past the end of
            // the eight-entry vertex arrays.
            if (i < 7) {
                wedges[i].setXs(xs[i], xs[i + 1], innerXs[i + 1], innerXs[i]);
                wedges[i].setYs(ys[i], ys[i + 1], innerYs[i + 1], innerYs[i]);
            } else {
                wedges[7].setXs(xs[7], xs[0], innerXs[0], innerXs[7]);
                wedges[7].setYs(ys[7], ys[0], innerYs[0], innerYs[7]);
            }
        }
        // default wedge colours
        wedges[7].color = Color.YELLOW;
        wedges[6].color = Color.BLACK;
        wedges[5].color = Color.BLUE;
        wedges[4].color = Color.WHITE;
        wedges[3].color = Color.MAGENTA;
        wedges[2].color = Color.GRAY;
        wedges[1].color = Color.CYAN;
        wedges[0].color = Color.RED;

        // pointer
        position = 0;
        arrowXs = new int[8][3];
        arrowYs = new int[8][3];
     
        iconDrawer = new Digit();
    }

    public final void setTileIndex( int tileIndex ) {
        this.tileIndex = tileIndex;
    }

    public final int getTileIndex() {
        return tileIndex;
    }

    /**
     * Sets the pointer colour and size.
     * 
     * @param pointerColor
     * @param pointerSize
     */
    public final void setPointer(int pointerColor, int pointerSize) {
        this.pointerColor = pointerColor;
        this.pointerSize = pointerSize;
    }

    /**
     * Rotate the pointer; does not draw arrows.
     * 
     * @param dir true if clock wise otherwise counter clock wise.
     */
    public final void rotate(boolean dir) {
        // Position wraps in both directions, so clockwise from 7 gives 0 and counter-clockwise
        // from 0 gives 7.
        if (dir) {
            if (position < 7) {
                position++;
            } else {
                position = 0;
            }
        } else {
            if (position > 0) {
                position--;
            } else {
                position = 7;
            }
        }
    }

    /**
     * Computes the pointer triangle for each of the eight positions.
     */
    public final void updateArrows() {
        float base = width / 8.485281F;
        float length = 2.1213205F;
        for (int i = 0; i < 8; i++) {
            int signx = 1, signy = 1;
            // Every triangle is placed relative to inner vertex i, so the result depends on the
            // current layout and on any moveTo done before this call.
            int centerPolarX = innerXs[i];
            int centerPolarY = innerYs[i];
            switch (i) {
                case 0: // up
                case 4: // down
                    if (i == 4) {
                        signx = -1;
                        signy = -1;
                    }
                    // For width 24 and inner vertex 0 at (100, 50), the corners come out as (106,
                    // 53), (107, 55) and (104, 55) after the increment below. This gives a narrow
                    // triangle with its tip at the top.
                    arrowXs[i][0] = (int) ( centerPolarX + signx * (width / 4.));
                    arrowYs[i][0] = signy * 3 + centerPolarY;
                    arrowXs[i][1] = (int) ( centerPolarX + signx * (0.3333333 * width));
                    arrowYs[i][1] = (int) ( centerPolarY + signy * (3 + 0.0833333 * width));
                    arrowXs[i][2] = (int) ( signx * (0.1666667 * width) + centerPolarX);
                    arrowYs[i][2] = (int) ( centerPolarY + signy * (3 + 0.0833333 * width));
                    // Only position 0 moves its two base corners one pixel further down; position
                    // 4 keeps the truncated values.
                    if (i == 0) {
                        arrowYs[i][1]++;
                        arrowYs[i][2]++;
                    }
                    break;
                case 1: // up right
                case 5: // down left
                    // Midpoint of the inner edge from vertex i to i+1, with each half difference
                    // truncated toward zero before it is added.
                    int sidex = centerPolarX
                            + (int) ( (innerXs[i + 1] - innerXs[i]) / 2.);
                    int sidey = (int) ((innerYs[i + 1] - innerYs[i]) / 2.)
                            + centerPolarY;
                    if (i == 1) {
                        signx = -1;
                    } else {
                        signy = -1;
                    }
                    // Corner 0 sits length away from the midpoint on both axes, and the other two
                    // corners extend base further along y and along x, giving a right-angled
                    // triangle.
                    arrowXs[i][0] = (int) (sidex + signx * (length));
                    arrowYs[i][0] = (int) (sidey + signy * (length));
                    arrowXs[i][1] = (int) (sidex + signx * (length));
                    arrowYs[i][1] = (int) (sidey + signy * (length + base));
                    arrowXs[i][2] = (int) (signx * (length + base) + sidex);
                    arrowYs[i][2] = (int) ( (signy * length + sidey));
                    break;
                case 2: // right
                case 6: // left
                    if (i == 6) {
                        signy = -1;
                    } else {
                        signx = -1;
                    }
                    // Same construction as positions 0 and 4 with the axes swapped, so the
                    // triangle runs along y and is offset sideways by 3 plus a twelfth of the
                    // width.
                    arrowYs[i][0] = (int) ( centerPolarY + signy * (width / 4.));
                    arrowXs[i][0] = signx * 3 + centerPolarX;
                    arrowYs[i][2] = (int) ( centerPolarY + signy * (0.3333333 * width));
                    arrowXs[i][2] = (int) ( centerPolarX + signx * (3 + 0.0833333 * width));
                    arrowYs[i][1] = (int) ( centerPolarY + signy * (0.1666667 * width));
                    arrowXs[i][1] = (int) ( signx * (3 + 0.0833333 * width) + centerPolarX);
                    break;
                case 3: // down right
                case 7: // up left
                    if (i == 3) {
                        // sidex and sidey were declared in the case 1 branch; the whole switch
                        // body is one scope, so cases 3 and 7 reuse them after assigning them
                        // here.
                        sidex = centerPolarX
                                + (int) ( (innerXs[i + 1] - innerXs[i]) / 2.);
                        sidey = centerPolarY
                                + (int) ( (innerYs[i + 1] - innerYs[i]) / 2.);
                        signx = -1;
                        signy = -1;
                    } else {
                        // Position 7 pairs with inner vertex 0, since i + 1 would be out of range.
                        sidex = centerPolarX
                                + (int) ( (innerXs[0] - innerXs[i]) / 2.);
                        sidey = centerPolarY
                                + (int) ( (innerYs[0] - innerYs[i]) / 2.);
                    }
                    arrowXs[i][0] = (int) (sidex + signx * (length));
                    arrowYs[i][0] = (int) (sidey + signy * (length));
                    arrowXs[i][1] = (int) (sidex + signx * (length));
                    arrowYs[i][1] = (int) (sidey + signy * (length + base));
                    arrowXs[i][2] = (int) (signx * (length + base) + sidex);
                    arrowYs[i][2] = (int) ( (signy * length + sidey));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the colours of the eight wedges; the first argument goes to
     * wedge 0, the last to wedge 7.
     */
    public final void setWedgeColors(int c0, int c1, int c2, int c3, int c4, int c5,
            int c6, int c7) {
        wedges[7].color = c7;
        wedges[6].color = c6;
        wedges[5].color = c5;
        wedges[4].color = c4;
        wedges[3].color = c3;
        wedges[2].color = c2;
        wedges[1].color = c1;
        wedges[0].color = c0;
    }

   /**
    * Lays out the icon drawer around the centre for the given icon type.
    * 
    * @param type the icon type.
    */
   public final void showIcon(short type) {
       // The cast applies before the division, so for width 10 the product 24.14 becomes 24 and TW
       // is 2.
       int TW  = (int) (2.4142136*width)/12;
       // Any width small enough to give 0 is raised to 1, so the offsets below stay non-zero.
       TW = TW<=0 ? 1 : TW;
       // This only places the drawer. draw uses iconType from setIconType, not type.
       switch (type) {
       case 1:
           iconDrawer.setLayout(4,2,1,(int) (centerX - TW / 2)-1,(int) (centerY - TW));
           break;
       case 2:
           iconDrawer.setLayout(4,2,1,(int) (centerX - TW / 2)-2,(int) (centerY - TW-2));
           break;
       // types 8 and 9 get a wider layout
       case 8:
       case 9:
           // The first layout argument is 6 here instead of 4; the position matches the default
           // case.
           iconDrawer.setLayout(6,2,1,(int) (centerX - TW / 2)-2,(int) (centerY - TW-2));
           break;
       default:
           
           iconDrawer.setLayout(4,2,1,(int) (centerX - TW / 2)-2,(int) (centerY - TW-2));
           break;
       }
   }

/**
    * Draws the wedges, the outlines and either the pointer or the icon.
    */
    public final void draw( Paint paint, Canvas g, 
    		int contentColour, int backGroundColour, 
    		boolean display ) {
    	// Wedges go first so that the outlines and inner fill drawn next sit on top of them.
    	for (int i = 0; i < 8; i++) {
    		wedges[i].draw(paint, g);
    	}

        int lineColour = Color.GRAY;
        if (marker != null) {
            lineColour = Color.RED;
        }
        paint.setColor( lineColour );

        // Outer polygon.
        drawOutline(xs, ys, paint, g);

        g.drawLine(xs[7], ys[7], xs[0], ys[0],paint);
   
        paint.setColor(backGroundColour);

        // Fills the inner octagon with the background, covering everything inside the ring of
        // wedges before the inner outline is drawn over it.
        fillPolygon(innerXs, innerYs, 8, paint, g);

        paint.setColor( lineColour );
        
        drawOutline(innerXs, innerYs, paint, g);

        g.drawLine(innerXs[7], innerYs[7], innerXs[0], innerYs[0],paint);

        // spokes from outer to inner vertices
        g.drawLine(xs[7], ys[7], innerXs[7], innerYs[7],paint);
        g.drawLine(xs[6], ys[6], innerXs[6], innerYs[6],paint);
        g.drawLine(xs[5], ys[5], innerXs[5], innerYs[5],paint);
        g.drawLine(xs[4], ys[4], innerXs[4], innerYs[4],paint);
        g.drawLine(xs[3], ys[3], innerXs[3], innerYs[3],paint);
        g.drawLine(xs[2], ys[2], innerXs[2], innerYs[2],paint);
        g.drawLine(xs[1], ys[1], innerXs[1], innerYs[1],paint);
        g.drawLine(xs[0], ys[0], innerXs[0], innerYs[0],paint);

        // The content fill replaces the background fill, so the inner outline is drawn again
        // because the fill covered it.
        if ( display ) {
        // inner polygon
        paint.setColor( contentColour );
        fillPolygon(innerXs, innerYs, 8, paint, g);
        paint.setColor( lineColour );
        drawOutline(innerXs, innerYs, paint, g);
        // arrow
        paint.setColor(pointerColor);
        // Uses the triangle for the current position, so updateArrows must have run since the last
        // layout or move for the pointer to line up.
        fillPolygon(arrowXs[position], arrowYs[position], 3, paint, g);
        } else {
        	// Type -1 and any value outside 1 to 9 draw nothing. The icon uses black on the
        	// background colour.
        	if ((iconType>0)&&(iconType<10)){
        		iconDrawer.drawDigit( paint, g, iconType,Color.BLACK, backGroundColour );}
        }
    }

    public final void shiftColorsForward() {
        // For the default colours, wedge 0 becomes cyan and wedge 7 becomes red, so every colour
        // steps one wedge toward index 0.
        int first = wedges[0].color;
        for (int i = 0; i < 7; i++) {
            wedges[i].color = wedges[i + 1].color;
        }
        wedges[7].color = first;
    }

    public final void shiftColorsBackward() {
        // The inverse of shiftColorsForward: wedge 0 receives the old colour of wedge 7, and every
        // other colour steps one wedge up.
        int last = wedges[7].color;
        for (int i = 7; i > 0; i--) {
            wedges[i].color = wedges[i - 1].color;
        }
        wedges[0].color = last;
    }

    /**
     * Moves the dial to the given (1-based) grid cell, shifting the vertices,
     * the centre and the wedges.
     * 
     * @param column
     * @param row the (column, row) cell on the grid
     */
    public final void moveTo(int column, int row) {
        // Adds the offset to the current coordinates rather than resetting them, so a second call
        // moves the dial again. For originX 5, height 40 and column 3, movX is 5 + 40 * 2 = 85.
        int movX = originX + height * (column - 1);
        int movY = originY + height * (row - 1);
        for (int i = 0; i < 8; i++) {
            xs[i] = xs[i] + movX;
            ys[i] = ys[i] + movY;
            innerXs[i] = innerXs[i] + movX;
            innerYs[i] = innerYs[i] + movY;
        }
        centerX = centerX + movX;
        centerY = centerY + movY;
        // Wedges hold their own copies of the corner values, so they must be rebuilt after the
        // vertices change.
        for (int i = 0; i < 8; i++) {
            if (i < 7) {
                wedges[i].setXs(xs[i], xs[i + 1], innerXs[i + 1], innerXs[i]);
                wedges[i].setYs(ys[i], ys[i + 1], innerYs[i + 1], innerYs[i]);
            } else {
                wedges[7].setXs(xs[7], xs[0], innerXs[0], innerXs[7]);
                wedges[7].setYs(ys[7], ys[0], innerYs[0], innerYs[7]);
            }
        }
    }

    /**
     * Sets the type of the icon drawn when the pointer is not displayed.
     * 
     * @param iconType
     */
    public final void setIconType(short iconType) {
    	this.iconType = iconType;
    }

    /**
     * Calls deactivate on every wedge.
     */
    public final void deactivateWedges() {
        // Wedge.deactivate sets a non-zero status, so each wedge then draws in its own colour
        // instead of light grey.
        for (int i = 0; i < 8; i++) {
            wedges[i].deactivate();
        }
    }

    /**
     * Draws a connector from outer vertex i to inner vertex i, then across
     * to a paired inner vertex and out to its outer vertex. The paint's
     * colour is restored afterwards.
     * 
     * @param i
     * @param colour
     */
    public final void drawConnector(Paint paint, Canvas g, int i,
    		 int colour) {
    	// The colour is saved so the caller's paint comes back unchanged after the connector is
    	// drawn.
    	int old = paint.getColor();
    	paint.setColor(colour);
        int startX = xs[i];
        int startY = ys[i];
        int endX = innerXs[i];
        int endY = innerYs[i];
        g.drawLine(startX, startY, endX, endY,paint);
        //-- second part
        int ext = innerXs[i];
        int exty = innerYs[i];
        int origx;
        int origy;
        // Even indices pair with the vertex five steps round: 0 with 5, 2 with 7, 4 with 1 and 6
        // with 3.
        switch (i) {
            case 0 :
                origx = innerXs[5];
                origy = innerYs[5];
                g.drawLine(ext, exty, origx, origy,paint);
                g.drawLine(origx, origy, xs[5], ys[5],paint);
                break;
            case 2 :
                origx = innerXs[7];
                origy = innerYs[7];
                g.drawLine(ext, exty, origx, origy,paint);
                g.drawLine(origx, origy, xs[7], ys[7],paint);
                break;
            case 4 :
                origx = innerXs[1];
                origy = innerYs[1];
                g.drawLine(ext, exty, origx, origy,paint);
                g.drawLine(origx, origy, xs[1], ys[1],paint);
                break;
            case 6 :
                origx = innerXs[3];
                origy = innerYs[3];
                g.drawLine(ext, exty, origx, origy,paint);
                g.drawLine(origx, origy, xs[3], ys[3],paint);
                break;
            // Every odd index joins vertex 7. An index outside 0 to 7 has already failed at the
            // first array read above.
            default :

                origx = innerXs[7];
                origy = innerYs[7];
                g.drawLine(ext, exty, origx, origy,paint);    
                g.drawLine(origx, origy, xs[7], ys[7],paint);
                break;
        }
        paint.setColor(old);
    }

    /**
     * Fills the polygon made of the first npoints coordinates, clipped to
     * itself. The paint's style is restored afterwards.
     */
    private static void fillPolygon(int[] xsn, int[] ysn, int npoints,
          Paint paint,  Canvas g) {
        // A null paint is replaced by a fresh Paint that only affects this call.
        if (paint == null) {
            paint = new Paint();
        }
        final Style ostyle = paint.getStyle();

        // The save and the later restore keep the clip to this polygon from limiting any later
        // drawing.
        g.save(Canvas.CLIP_SAVE_FLAG);
        paint.setStyle(Style.FILL);

        Path path = new Path();
        path.moveTo(xsn[0], ysn[0]);
        // Only the first npoints entries are used, and entry 0 is always read, so the arrays need
        // at least that many entries.
        for (int i = 1; i < npoints; i++) {
            path.lineTo(xsn[i], ysn[i]);
          
        }

        path.close();
        g.clipPath(path);
        g.drawPath(path, paint);
        paint.setStyle(ostyle);
        g.restore();
    }

    /**
     * Draws the closed outline of an eight-point polygon. The paint's colour
     * is not changed.
     * 
     * @param xsn
     * @param ysn
     * @param paint
     * @param g
     */
    private static void drawOutline(int[] xsn, int[] ysn, Paint paint, Canvas g) {
        // Fixed at eight, so both arrays need at least eight entries.
        int npoints = 8;
        if (paint == null) {
            paint = new Paint();
        }
        // Draws the closing edge from vertex 7 back to vertex 0; the loop below adds the other
        // seven edges.
        g.drawLine(xsn[7], ysn[7], xsn[0], ysn[0],paint);      
        for (int i = 0; i < npoints - 1; i++) {
            g.drawLine(xsn[i], ysn[i], xsn[i + 1], ysn[i + 1],paint);
       
        }
     
    }
}
