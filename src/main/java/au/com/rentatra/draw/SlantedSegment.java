/*
 * Draws a vertical side segment as a five-point shape. dirX and dirY pick the direction it
 * extends, so one class serves all four corners.
 */
package au.com.rentatra.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Class that defines geometry and drawing rules for a slanted 7-segment display segment
 * 
 *
 */
final class SlantedSegment extends Segment {

	public SlantedSegment()
	{
		super();
	}
	
	@Override
	public final void drawSegment(Paint paint, Canvas canvas, int xofs, int yofs, int color)
	{
		int x = this.originX + xofs;
		int y = this.originY + yofs;
	 	
	 	int []xs = new int[5];
	 	int []ys = new int[5];
	 	paint.setColor(color);
	 	
		xs[0] = x;
		ys[0] = y;
		xs[1] = xs[0];
		// Length 20 and thickness 4 give (int)(19.07+0.5) = 19, so ys1 is 19 along dirY. The
		// following steps move back by 4 to 15, then by 14 to 1.
		ys[1] = ys[0] + dirY*(int) ((this.length - (SQRT3 - 1.5)*this.thickness)+0.5);

		if(this.thickness == 1)
		{
			xs[2] = xs[0] + dirX*this.thickness;
		}
		else
		{
			xs[2] = xs[0] + dirX*(int) ((this.thickness*this.scale)+0.5);
		}
		ys[2] = ys[1] - dirY*this.thickness;
		xs[3] = xs[2];
		ys[3] = ys[2] - dirY*(int) ((this.length - this.thickness*1.5)+0.5);
		xs[4] = xs[0] + dirX*(int) (((1.0-SQRT3/2)*this.thickness*scale)+0.5);
		// The expression is evaluated as (dirY*thickness)/2, so thickness 4 steps 2 back along
		// dirY, to -1 in that example.
		ys[4] = ys[3] - dirY*this.thickness/2;
		
		fillPolygon(xs, ys, 5,paint,canvas);
	}

}
