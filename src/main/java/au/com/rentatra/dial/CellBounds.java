/*
 * Holds one screen cell's position plus a bounds size and a frame size. setBounds must run before
 * any getter, because the point and both rectangles stay null until then.
 */
package au.com.rentatra.dial;

import android.graphics.Point;
import android.graphics.Rect;

public final class CellBounds {
	private Point position;
	private Rect bounds;
	private Rect frameBounds;

	public final void setBounds(int x, int y, int frameWidth, int frameHeight,int boundsWidth, int boundsHeight) {
		position 	= new Point(x,y);
		// Each rectangle starts at 1 and ends at size+1, so width() and height() return the sizes
		// passed in; boundsWidth 40 gives left 1, right 41, width 40.
		bounds 		= new Rect(1,1,boundsWidth+1,boundsHeight+1);
		frameBounds = new Rect(1,1,frameWidth+1,frameHeight+1);
	}

	public final int getX() {
		return position.x;
	}
	public final int getY() {
		return position.y;
	}
	public final int getBoundsWidth() {
		return bounds.width();
	}
	public final int getBoundsHeight() {
		return bounds.height();
	}
	public final int getFrameWidth() {
		return frameBounds.width();
	}
}
