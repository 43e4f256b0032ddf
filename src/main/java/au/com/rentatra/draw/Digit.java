/*
 * Draws one seven-segment character from seven segment objects. setLayout places each segment
 * relative to the digit origin, using slant as every segment's length together with thickness and
 * space. drawDigit then picks an on/off pattern for the value and draws each segment, offset by
 * that origin, in the active or inactive colour. setLayout must run first, or the segments draw
 * with zero length.
 */
package au.com.rentatra.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Digit {
protected static double SQRT2 = 1.414214;
protected static double SQRT3 =1.732051;

protected int originX;
protected int originY;

private Segment top;
private HorizontalSegment middle;
private Segment bottom;
private SlantedSegment upperLeft;
private SlantedSegment upperRight;
private SlantedSegment lowerLeft;
private SlantedSegment lowerRight;
	
	public Digit()
	{
		top = new Segment();		
		middle = new HorizontalSegment();
		bottom = new Segment();
		upperLeft = new SlantedSegment();
		upperRight = new SlantedSegment();
		lowerLeft = new SlantedSegment();
		lowerRight = new SlantedSegment();

	}
	
	/**
	 * Rows stack at 0, space+slant, slant+2*space, 3*space+slant and 4*space+2*slant, so slant 20
	 * and space 2 put the top at y 0, the middle at 24 and the bottom at 48.
	 */
	public final void setLayout(int slant, int thickness, int space, int xofs, int yofs)
	{
		originX=xofs;
		originY=yofs;
		int offx2 = (int)(space*1.0 + 0.5); 
		
		top.setGeometry(slant, thickness, space, offx2, 0,1,1);
		
		// The (SQRT3-1.5)*thickness term nudges the upper verticals up by about a quarter of the
		// thickness; thickness 4 gives (int)(0.93+0.5) = 1. A dy of -1 makes this segment extend
		// upward from that point.
		upperLeft.setGeometry(slant, thickness, space, 0,	// x
				space + slant	// y
				- (int)(((SQRT3-1.5)*thickness) + 0.5)
				, 1,-1);
		
		// It sits at x 2*space+slant with dx -1, so its thickness extends left into the digit,
		// mirroring upperLeft.
		upperRight.setGeometry(slant, thickness, space,	// length, thickness, space
				(int)((space*2 + slant) * 1.0 + 0.5),	// x
				space + slant	// y
				- (int)(((SQRT3-1.5)*thickness) + 0.5)
				,
				-1,-1);
		
		middle.setGeometry(slant, thickness, 
				space, 	// gap
				(int) ((space+(1.0-SQRT3/2)*thickness) * 1.0 + 0.5), 	// x
				(slant + space*2), // y
				1,1);
		// The lower verticals start below the middle by the same rounded correction and grow
		// downward, with dy 1.
		lowerLeft.setGeometry(slant, thickness, 
				space, 	// gap
				0, 	// x
				space*3 + slant			// y
				+ (int)(((SQRT3-1.5)*thickness) + 0.5)
				,1,1);
		lowerRight.setGeometry(slant, thickness, 
				space, 	// gap
				(int) ((space*2 + slant) * 1.0 + 0.5), 	// x
				space*3 + slant			// y
				+ (int)(((SQRT3-1.5)*thickness) + 0.5)
				,-1,1);
		// A dy of -1 makes the bottom's thickness extend upward from y 4*space+2*slant, while the
		// top's dy of 1 extends it downward from y 0.
		bottom.setGeometry(slant, thickness, 
				space, 	// gap
				offx2, 	// x
				space*4 + slant*2, // y
				1,-1);
	}
	
	/**
	 * An inactivecolor of -1 skips off segments instead of drawing them dimmed. For example, value
	 * 4 gives "0101101", which lights the middle, upperLeft, upperRight and lowerRight. Any value
	 * not listed falls to the default, the same pattern as 0.
	 */
	public final void drawDigit(Paint paint, Canvas canvas, int value, int activecolor, int inactivecolor)
	{
		// Pattern characters map in order to top, middle, bottom, upperLeft, upperRight,
		// lowerLeft, lowerRight; '1' uses the active colour.
		char[] c;
		switch (value) {
		
		case 0:
			   c = "1011111".toCharArray();
			break;
		case 1:
		       c = "0000101".toCharArray();
			break;
		case 2:
		       c = "1110110".toCharArray();
			break;
		case 3:
		       c = "1110101".toCharArray();
			break;
		case 4:
		       c = "0101101".toCharArray();
			break;
		case 5:
		       c = "1111001".toCharArray();
			break;
		case 6:
		       c = "1111011".toCharArray();
			break;
		case 7:
		       c = "1000101".toCharArray();
			break;
		case 8:
		       c = "1111111".toCharArray();
			break;
			
		case 9:
		       c = "1111101".toCharArray();
			break;

		case 70: // F
		       c = "1101010".toCharArray();
			break;

		case 65: // A
		       c = "1101111".toCharArray();
			break;
			
		case 67: // C
		       c = "1011010".toCharArray();
			break;
			
		default:
		       c = "1011111".toCharArray();
			break;
		}

		if (c[0] == '1')
			top.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			top.drawSegment(paint, canvas, originX, originY, inactivecolor);			
		if(c[1] == '1')
			middle.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			middle.drawSegment(paint, canvas, originX, originY, inactivecolor);			
		if(c[2] == '1')
			bottom.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			bottom.drawSegment(paint, canvas, originX, originY, inactivecolor);			
		if(c[3] == '1')
			upperLeft.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			upperLeft.drawSegment(paint, canvas, originX, originY, inactivecolor);			
		if(c[4] == '1')
			upperRight.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			upperRight.drawSegment(paint, canvas, originX, originY, inactivecolor);			
		if(c[5] == '1')
			lowerLeft.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			lowerLeft.drawSegment(paint, canvas, originX, originY, inactivecolor);			
		if (c[6] == '1')
			lowerRight.drawSegment(paint, canvas, originX, originY, activecolor);
		else if (inactivecolor != -1)
			lowerRight.drawSegment(paint, canvas, originX, originY, inactivecolor);			
	}

};
