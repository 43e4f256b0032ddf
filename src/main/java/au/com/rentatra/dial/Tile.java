/*
 * Places one octagonal dial inside a grid cell and draws it on a Canvas, with a small filled
 * triangle marking one of its four straight sides. layout fixes the cell's pixel origin and
 * inclusive corner rectangle from a CellBounds and a 1-based column and row. computeSegments then
 * derives the eight octagon vertices and the four indicator triangles from the side length and the
 * cell height, and drawSegments or drawWithIndicator paints them. rotate moves the marked side,
 * and onTouch hit-tests the cell and writes the static selectedCell shared by all tiles. The
 * four-argument layout must run before computeSegments, because it allocates the triangle arrays.
 */
package au.com.rentatra.dial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

/**
 * One octagonal dial in a grid cell, with a triangular indicator on one of its four straight
 * sides.
 */
public final class Tile {
	
	// Global selection
	public static Point selectedCell = new Point(1, 1);
	
	
	// Our screen location
	private int column		= 0;
	/**
	 * Column and row are 1-based, stored by layout and copied into selectedCell by onTouch when a
	 * touch lands in this cell.
	 */
	private int row			= 0;
	private int layer		= 0;
	
	// Layout geometry
	public int left;
	/**
	 * Top-left pixel of the cell, set by layout and used as the origin for every vertex
	 * computeSegments produces.
	 */
	public int top;
	private int height;
	private int size;		// the length of one side of the octagon

	/**
	 * Set by setColors; activeColor fills the indicator triangle in drawWithIndicator, while the
	 * octagon's fill and outline colours come from that method's arguments.
	 */
	private int activeColor;
	private int baseColor;
	/**
	 * Inclusive cell rectangle as x,y pairs, filled by layout and read by onTouch for hit testing.
	 */
	private int[] corners = new int[8];
	
	/**
	 * Octagon vertices in screen pixels, written by computeSegments and drawn by fillPolygon and
	 * drawOutline as one closed eight-point path.
	 */
	private int[] xs = new int[8];
	private int[] ys = new int[8];
	
	/**
	 * Three vertices of each of the four indicator triangles, indexed [side][vertex], so step/2
	 * selects a row directly.
	 */
	private int [][]xPoints;
	private int [][]yPoints;
	
	/**
	 * Used as step/2 to index the triangle arrays, so only the even values 0 to 6 are valid;
	 * rotate never leaves that set.
	 */
	private int step = 0;
	
	/**
	 * Stored for callers through setValue and getValue; nothing else in this class reads it.
	 */
	private int value = 0;

	public void setColors(int active,int base)
	{
		activeColor = active;
		baseColor = base;
	}
	/**
	 * step cycles 0, 2, 4, 6 and wraps at both ends; step/2 picks one of the four indicator
	 * triangles.
	 */
	public void rotate(boolean forward)
	{
		// Forward from 6 wraps to 0 and backward from 0 wraps to 6, so four turns in either
		// direction return to the starting side.
		if (forward)
		{
			if (step < 6)
				step += 2;
			else
				step = 0;
		}
		else
		{
			if (step > 0)
				step -= 2;
			else
				step = 6;	
		}
	}
	
	/** Layout this dial
	 *
	 * @param column - column number {1..maxcolumns} of the dial on the screen 
	 * @param row - row number {1..maxrows} of the dial on the screen
	 * @param layer - layer of the dial
	 * @param cellbounds - the dimensions of one screen cell
	 */
	public void layout(int column, int row, int layer, CellBounds cellbounds)
	{
		// Columns and rows count from 1, so column 1 sits at the cell origin; with x 10 and width
		// 50, column 3 gives 110.
		this.left = cellbounds.getX() + (cellbounds.getBoundsWidth() * (column-1));
		this.top = cellbounds.getY() + (cellbounds.getBoundsHeight() * (row-1));
		this.column = column;
		this.row = row;
		this.layer = layer;

		// Corners of the cell as x,y pairs clockwise from top-left, inclusive, hence the -1;
		// onTouch reads only indices 0, 1, 2 and 7.
		corners[0] = left;
		corners[1] = top;
		corners[2] = left + cellbounds.getBoundsWidth() - 1;
		corners[3] = top;
		corners[4] = corners[2];
		corners[5] = top + cellbounds.getBoundsHeight() - 1;
		corners[6] = left;
		corners[7] = corners[5];

		step = 0;
		// computeSegments writes into these arrays, so this overload must have run at least once
		// before it.
		this.xPoints = new int[4][3];
		this.yPoints = new int[4][3];				
	}

	/** Layout this dial
	 *
	 * @param column - column number {1..maxcolumns} of the dial on the screen 
	 * @param row - row number {1..maxrows} of the dial on the screen
	 * @param cellbounds - the dimensions of one screen cell
	 */
	public void layout(int column, int row, CellBounds cellbounds)
	{
		// Uses the same position and corner arithmetic as the four-argument overload, but leaves
		// layer unchanged and allocates no triangle arrays.
		this.left = cellbounds.getX() + (cellbounds.getBoundsWidth() * (column-1));
		this.top = cellbounds.getY() + (cellbounds.getBoundsHeight() * (row-1));
		this.column = column;
		this.row = row;

		corners[0] = left;
		corners[1] = top;
		corners[2] = left + cellbounds.getBoundsWidth() - 1;
		corners[3] = top;
		corners[4] = corners[2];
		corners[5] = top + cellbounds.getBoundsHeight() - 1;
		corners[6] = left;
		corners[7] = corners[5];

		// Relaying out always turns the indicator back to the top side.
		step = 0;	
	}
	public void setValue(int value)
	{
		this.value = value;
	}
	
	/**
	 * The octagon is size wide plus two diagonal projections, about size * 2.4142. For example,
	 * size 20 and height 60 give subofs (60 - 48.28) / 2 = 5.86 and sublen (int)(20 / 1.4142) =
	 * 14.
	 */
	public void computeSegments(int size, int height)
	{
		this.size = size;
		this.height = height;

		// offset that centres the octagon within the cell
		double subofs = (height - (this.size * 2.4142136)) / 2.0;		
		// projection of a diagonal edge onto each axis
		int sublen = (int)(this.size / 1.4142135);		
		
		// Vertices run clockwise from the left end of the top edge; each coordinate is truncated
		// on its own.
		xs[0] = left + (int) (sublen + subofs);
		// The same subofs shifts both axes, so the octagon is centred horizontally only when the
		// cell is as wide as height. With left 0, top 0 and the numbers above, vertex 0 is at (19,
		// 5) and vertex 1 is at (39, 5).
		ys[0] = top + (int) (0.0 + subofs);
		
		xs[1] = left + (int) (this.size + sublen + subofs);
		ys[1] = top + (int) (0.0 + subofs);
		
		xs[2] = left + (int) (2 * sublen + this.size + subofs);
		ys[2] = top + (int) (sublen + subofs);
		
		xs[3] = left + (int) (2 * sublen + this.size + subofs);
		ys[3] = top + (int) (this.size + sublen + subofs);
		
		xs[4] = left + (int) (this.size + sublen + subofs);
		ys[4] = top + (int) (2 * sublen + this.size + subofs);
		
		xs[5] = left + (int) (sublen + subofs);
		ys[5] = top + (int) (2 * sublen + this.size + subofs);
		
		xs[6] = left + (int) subofs;
		ys[6] = top + (int) (this.size + sublen + subofs);
		
		xs[7] = left + (int) subofs;
		ys[7] = (int) (subofs + sublen) + top;
	
		
        // Triangle s sits inside the straight edge starting at vertex 2*s (top, right, bottom,
        // left), apex 4 px in at the edge midpoint, base a sixth of size further in.
        for (int s=0;s<4;s++) {
        	
            // signx and signy flip the offsets so that the triangles on the bottom and left edges,
            // which run right-to-left and bottom-to-top from their start vertex, still point into
            // the octagon.
            int signx = 1;
            int signy = 1;
            int xs0 = 0;
            int ys0 = 0;
            switch(s) {
            case 0:
            case 2:
            	
                if(s==2)
                {
                    signx = -1;
                    signy = -1;
                }
                xs0 = xs[2*s];
                ys0 = ys[2*s];
                // For the top edge, with size 20 and vertex 0 at (19, 5), the apex is (29, 9) and
                // the base points are (32, 12) and (25, 12); the adjustment below moves both base
                // points to y 13.
                xPoints[s][0] = (int)(xs0 + signx*(this.size/2.0));
                yPoints[s][0] = signy*4 + ys0;
                xPoints[s][1] = (int)(xs0 + signx*(0.6666667*this.size));
                yPoints[s][1] = (int)(ys0 + signy*(4.0 + 0.1666667*this.size));
                xPoints[s][2] = (int)(xs0 + signx*(0.3333333*this.size));
                yPoints[s][2] = (int)(ys0 + signy*(4.0 + 0.1666667*this.size));
                if (s == 0)
                {
                	// Moves only the top triangle's base one pixel further down.
                	yPoints[0][1]++;
                	yPoints[0][2]++;
                }
            		break;
            case 1:
            case 3:
            	
                if(s==3)
                {signy = -1;}
               else
                {signx = -1;}
                xs0 = xs[2*s];
                ys0 = ys[2*s];
                // On the vertical edges the roles of x and y swap: the apex sits size/2 along the
                // edge and 4 px in, and the base points sit a third and two thirds along the edge.
                yPoints[s][0] = (int)(ys0 + signy*(this.size/2.0));
                xPoints[s][0] = signx*4 + xs0;
                yPoints[s][2] = (int)(ys0 + signy*(0.6666667*this.size));
                xPoints[s][2] = (int)(xs0 + signx*(4.0 + 0.1666667*this.size));
                yPoints[s][1] = (int)(ys0 + signy*(0.3333333*this.size));
                xPoints[s][1] = (int)(xs0 + signx*(4.0 + 0.1666667*this.size));
            		break;
            default:
            		break;
            }                           
        }        
		
	}
		
	/**
	 * The fill is drawn first and the outline last, so the fill cannot cover the edge lines.
	 */
	public void drawSegments(Paint paint, Canvas canvas,int fillcolor, int outlinecolor)
	{
		
		paint.setColor(fillcolor);
 		fillPolygon(xs, ys, 8,paint,canvas);
		paint.setColor(outlinecolor);
		drawOutline(xs,ys,paint, canvas);
		
	}
	
	/**
	 * computeSegments must have run since the last layout, or the vertex and triangle arrays are
	 * stale.
	 */
	public void drawWithIndicator(Paint paint, Canvas canvas,int fillcolor, int outlinecolor)
	{
		
		paint.setColor(fillcolor);
 		fillPolygon(xs, ys, 8,paint,canvas);
		paint.setColor(outlinecolor);
		drawOutline(xs,ys,paint, canvas);
		
		
		// The triangle is painted after the octagon so it lies on top of the fill; the paint is
		// left holding activeColor when this returns.
		paint.setColor(this.activeColor);
		// draw indicator
		fillPolygon(xPoints[step/2], yPoints[step/2], 3,paint,canvas);
	}
	
		


	/** Return the associated value of this dial */
	public int getValue() {
		return value;
	}

	/** Notify the instance that a touch has occurred
	 * 
	 * If the coordinates are within the bounds of this dial
	 * set the global current selection, and return true.
	 * 
	 * @param event - the touch event, with coordinates relative to the screen
	 * 
	 * @return true if the coordinates were within the bounds of this dial
	 */
	public boolean onTouch(MotionEvent event)
	{
		// Coordinates are truncated to whole pixels before the inclusive comparison, so x 109.9 is
		// tested as 109. corners[2] and corners[7] are the right and bottom limits.
		int x = (int) event.getX();
		int y = (int) event.getY();
			
		// Bounds are inclusive on all four sides.
		if(x >= corners[0] && x <= corners[2] && y >= corners[1]&& y <= corners[7]) 
			{
			// selectedCell is shared by every dial, so the last dial hit wins.
			selectedCell.x = this.column;
	    	selectedCell.y = this.row;
			return true;
			}
				
		return false;
		
	}

	
    // Helper functions
    private static void fillPolygon(int xs[], int ys[], int n, Paint paint, Canvas canvas)
    {
    	// With a null paint, a default Paint replaces it, so the caller's colour is not used in
    	// that case.
    	if (paint == null)
    		paint = new Paint();
    	
        // remember the paint's style
        Paint.Style style=paint.getStyle();

        // save the canvas clip state
        canvas.save(Canvas.CLIP_SAVE_FLAG);

        // now we can set the style to fill
        paint.setStyle(Paint.Style.FILL);
        
        // build a path for the polygon
        Path path = new Path();
        // n decides how many leading vertices form the path: 8 for the octagon and 3 for an
        // indicator triangle.
        path.moveTo(xs[0],ys[0]);
        for (int i=1; i<n; ++i) {
            path.lineTo(xs[i],ys[i]);
        }
        path.close();
        // constrain drawing to within the polygon
        canvas.clipPath(path);
         
        // do the actual fill
        canvas.drawPath(path,paint);
         
        // restore the paint back the way it was
        paint.setStyle(style);
         
        // restore the clip back to previous state
        canvas.restore();
    }
	
    /**
     * Each of the eight edges is drawn as a separate line in the paint's current colour, style and
     * stroke width.
     */
    private static void drawOutline(int xs[], int ys[], Paint paint, Canvas canvas)
    {
    	
    	if (paint == null)
    		paint = new Paint();
    	
    	// Draws the closing edge from vertex 7 to 0 first; the loop then needs exactly eight
    	// vertices.
    	canvas.drawLine(xs[7], ys[7], xs[0], ys[0], paint);
    	for (int i=0;i<7;i++)
    	{
    		canvas.drawLine(xs[i], ys[i], xs[i+1], ys[i+1], paint);
    	}
    }
}
