package au.com.rentatra.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Trapezoid segment: the long side runs length pixels from the origin, the short side is inset by
 * thickness at each end and lies thickness pixels away in direction dirY.
 */
class Segment
{
	protected static double SQRT2 = 1.414213562373;
	protected static double SQRT3 =1.732050807569;

	protected	int 	length;
	protected	int		thickness;
	protected	int 	gap;
	protected	int		originX = 0;
	protected	int		originY = 0;
	protected	int 	dirY = 1;
	protected	int 	dirX = 1;
	
	protected	double	scale = 1.0;
		
	public Segment()
	{
	
	}

	/** Set the layout geometry of this segment
	 * 
	 * @param mylength	length of this segment
	 * @param mythickness thinkness of this segment
	 * @param mygap gap between segments
	 * @param ox x position on screen
	 * @param oy y position on screen
	 * @param dx horizontal direction (1 or -1)
	 * @param dy vertical direction (1 or -1)
	 */
	public final void setGeometry(int mylength, int mythickness, int mygap, int ox, int oy, int dx, int dy)
	{
		this.length = mylength;
		this.thickness = mythickness;
		this.gap = mygap;
		this.originX = ox;
		this.originY = oy;
		this.dirX = dx;
		this.dirY = dy;
		// Each new geometry resets scale to 1.0.
		scale=1.0;
	}

	
	/** Draw this segment
	 * 
	 * 
	 * @param paint - the drawing object
	 * @param canvas - surface to draw on
	 * @param xofs - horizontal offset added to the segment's origin
	 * @param yofs - vertical offset added to the segment's origin
	 * @param color - fill color
	 */
	public	void drawSegment(Paint paint, Canvas canvas, int xofs, int yofs, int color)
	{
		
		int x = originX + xofs;
		int y = originY + yofs;
	 	
	 	int []xs = new int[4];
	 	int []ys = new int[4];
	 	paint.setColor(color);
	 	
    int h = thickness;
    xs[0]=x;
    ys[0]=y;
    // Adding 0.5 before the cast rounds non-negative values to nearest.
    xs[1]=xs[0] + (int)((length*scale)+0.5);ys[1]=ys[0];
    // With length 20, thickness 4 and dirY 1 at (0,0) the corners are (0,0), (20,0), (16,4),
    // (4,4); only the x insets follow scale.
    xs[2]=xs[1] - (int)((thickness*scale)+0.5);ys[2]=ys[0]+h*dirY;
    xs[3]=xs[0] + (int)((thickness*scale)+0.5);ys[3]=ys[2];
    
	fillPolygon(xs, ys, 4,paint,canvas);
  	}

    /**
     * Fills the first n points as a closed polygon; the clip and paint style are restored, but the
     * paint keeps its new colour.
     */
    static public void fillPolygon(int[] xs, int[] ys, int n, Paint paint, Canvas canvas)
    {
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
	
};
