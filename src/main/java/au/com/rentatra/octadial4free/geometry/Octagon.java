package au.com.rentatra.octadial4free.geometry;

/**
 * An octagon laid out in a square box, together with an inner octagon,
 * its centre and its diagonal.
 */
public class Octagon {
    public double centerX;
    public double centerY;
    /*
     * octagon vertices starting from top left.
     */

    public int height;
    public int[] xs = new int[8];
    public int[] ys = new int[8];
    public double diagonal;
    public double radius;
    public int width;
    public int[] innerXs = new int[8];
    public int[] innerYs = new int[8];
    public int originX;
    public int originY;

    public Octagon() {
    }

    /**
     * Stores the origin and lays the octagon out.
     * 
     * @param width
     * @param height
     * @param originX
     * @param originY
     */
    public Octagon(int width, int height, int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
        layout(width, height);
    }

    /**
     * Lays out the octagon. The straight sides have length w and the diagonal
     * sides project w/sqrt(2) on each axis, so the octagon spans
     * w(1+sqrt(2)); it is centred in a box of size h. Also computes the
     * inner octagon and the centre.
     * 
     * @param w the side length.
     * @param h the size of the box that contains the octagon.
     */

    public final void layout(int w, int h ) {
        this.width = w;
        this.height = h;
        // The span w(1+sqrt(2)); 24.14 for w = 10.
        final double squareH = 2.4142136 * width;
        // Margin that centres the span in the box, applied on both axes; 2.93 for h = 30.
        final double margin = (height - squareH) / 2.;
        // Truncated, so the laid-out span is 24, not 24.14, for w = 10.
        int cornerCut = (int) (width / 1.4142135);

        // Distance between opposite vertices, e.g. 0 and 4, which differ by w in x and by the span
        // in y.
        diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(squareH, 2));
        radius = diagonal / 2.;

        // polygon
        // Vertices run clockwise on screen from the left end of the top edge. The origin is not
        // added here.
        xs[0] = (int) (cornerCut + margin);
        ys[0] = (int) margin;

        xs[1] = (int) (cornerCut + width + margin);
        ys[1] = (int) margin;

        xs[2] = (int) (width + 2 * cornerCut + margin);
        ys[2] = (int) (cornerCut + margin);

        xs[3] = (int) (width + 2 * cornerCut + margin);
        ys[3] = (int) (width + cornerCut + margin);

        xs[4] = (int) (width + cornerCut + margin);
        ys[4] = (int) (2 * cornerCut + width + margin);

        xs[5] = (int) (cornerCut + margin);
        ys[5] = (int) (2 * cornerCut + width + margin);

        xs[6] = (int) margin;
        ys[6] = (int) (width + cornerCut + margin);

        xs[7] = (int) margin;
        ys[7] = (int) (cornerCut + margin);

        // inner polygon
        for (int i = 0; i < 8; i++) {
            // Each inner vertex is the outer one moved halfway to the centre margin + squareH/2.
            // For w = 10 and h = 30, an outer x of 9 gives 12.
            innerXs[i] = (int) (squareH / 4. + (xs[i] + margin) / 2.);
            innerYs[i] = (int) (squareH / 4. + (ys[i] + margin) / 2.);
        }

        centerY = ys[1] + ((ys[4] - ys[1]) / 2.);
        centerX = xs[6] + ((xs[2] - xs[6]) / 2.);
    }
}
