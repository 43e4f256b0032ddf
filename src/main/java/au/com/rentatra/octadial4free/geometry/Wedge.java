package au.com.rentatra.octadial4free.geometry;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import au.com.rentatra.shape.Square;

/**
 * One of the eight quadrilateral wedges of a dial.
 */
public final class Wedge {
    int[] xs = new int[4];
    int[] ys = new int[4];

    String label = "";

    short mode = -1;
    // 0 draws the wedge light grey, any other value draws it in its own colour
    short status = 0;
    Square marker = null;
    public int color = Color.LTGRAY;

    /**
     * Fills the quadrilateral in light grey while status is 0, otherwise in color. The paint's
     * style and the canvas clip are restored afterwards; its colour is left as set here.
     */
    public final void draw(Paint paint, Canvas g) {
        if (paint == null) {
            paint = new Paint();
        }
        if (status == 0) {
            paint.setColor(Color.LTGRAY);
        } else {
            paint.setColor(color);
        }

        final Style ostyle = paint.getStyle();

        // The clip is saved so that clipping to this wedge does not limit later drawing on the
        // canvas.
        g.save(Canvas.CLIP_SAVE_FLAG);
        paint.setStyle(Style.FILL);

        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(xs[i], ys[i]);
        }

        path.close();
        g.clipPath(path);
        g.drawPath(path, paint);
        paint.setStyle(ostyle);
        g.restore();

    }

    /**
     * Sets the x coordinates of the four corners.
     * 
     * @param x0
     * @param x1
     * @param x2
     * @param x3
     */
    public final void setXs(int x0, int x1, int x2, int x3) {
        xs[0] = x0;
        xs[1] = x1;
        xs[2] = x2;
        xs[3] = x3;

    }

    /**
     * Sets the y coordinates of the four corners.
     * 
     * @param y0
     * @param y1
     * @param y2
     * @param y3
     */
    public final void setYs(int y0, int y1, int y2, int y3) {
        ys[0] = y0;
        ys[1] = y1;
        ys[2] = y2;
        ys[3] = y3;
    }

    /**
     * Sets the status so that the wedge is drawn in its own colour.
     */
    public final void deactivate() {
        // Any non-zero status selects the wedge's own colour.
        status = 999;
    }
}
