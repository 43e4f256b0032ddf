package au.com.rentatra.dial;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Touch target covering only the first grid cell; a hit always sets the shared selection to (1,1).
 */
public final class Selector {
	
	// Global selection
	public static Point selected = new Point(1, 1);
	
	
	// current corners
	private int[] corners = new int[8];	

	private int pad			= 0;

	// Our screen location
	private int column		= 0;
	private int row			= 0;
	private int state		= 0;

	
	/** Layout this selector
	 *
	 * @param cellbounds - the dimensions of one screen cell
	 */
	public void layout(CellBounds cellbounds)
	{
		// the selector occupies the first cell
		int left = cellbounds.getX();
		int top = cellbounds.getY();

		column = 1;
		row = 1;
		state = 1;
		
		corners[0] = left;
		corners[1] = top;
		corners[2] = left + cellbounds.getBoundsWidth() - 1;
		corners[3] = top;
		corners[4] = corners[2];
		corners[5] = top + cellbounds.getBoundsHeight() - 1;
		corners[6] = left;
		corners[7] = corners[5];
		
	}

	
	/** Notify the instance that a touch has occurred
	 * 
	 * If the coordinates are within the bounds of this selector
	 * set the global current selection, and return true.
	 * 
	 * @param event - the touch event, with coordinates relative to the screen
	 * 
	 * @return true if the coordinates were within the bounds of this selector
	 */
	public boolean onTouch(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
			
		// Bounds are inclusive; corners[7] is the bottom edge.
		if(x >= corners[0] && x <= corners[2] && y >= corners[1]&& y <= corners[7]) 
			{
			selected.x = this.column;
	    	selected.y = this.row;
			return true;
			}
				
		return false;
		
	}

}
