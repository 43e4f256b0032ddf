/*
 * Draws the middle segment as a six-point shape with pointed ends, replacing Segment's four-point
 * outline.
 */
package au.com.rentatra.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Class that defines geometry and drawing rules for one horizontal 7-segment display segment
 * 
 *
 */
final class HorizontalSegment extends Segment {

	public HorizontalSegment()
	{
		super();
	}
	
	@Override
	public final void drawSegment(Paint paint, Canvas canvas, int xofs, int yofs, int color)
	{
		int x = originX + xofs;
		int y = originY + yofs;
	 	
	 	int []xs = new int[5+1];
	 	int []ys = new int[5+1];
	 	paint.setColor(color);
	 	
		int h = thickness;
	    xs[0]=x;
	    ys[0]=y;
	    // Each pointed end spans SQRT3/2*h and the flat part spans length-2h; length 20 and
	    // thickness 4 give x offsets 3, 15 and 18.
	    xs[1]=xs[0] + (int)( SQRT3/2*h		*scale + 0.5);
	    xs[2]=xs[1] + (int)( ((1.0*length-2*h)	*scale + 0.5	));
	    xs[3]=xs[2] + (int)( SQRT3/2*h		*scale + 0.5);
	    
	    ys[3]=ys[0];
	    xs[4]=xs[2];
	    // h/2 is integer division, so thickness 4 puts the edges at y+2 and y-2, and thickness 5
	    // puts them at y+2 and y-3.
	    ys[4]=ys[0] + (int)(h/2+0.5);
	    ys[1]=ys[4] - h;
	    ys[2]=ys[1];
	    xs[5]=xs[1];
	    ys[5]=ys[4];
	    
		fillPolygon(xs, ys, 6,paint,canvas);
	}

}
