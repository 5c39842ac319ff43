/*
 * Stand-in for the coat chart library (a renderer, so only a plain one): a point of a given size
 * with fill and border colours.
 */
package coat;

import java.awt.Color;

public class Point2D {
    final double x, y;
    final String label;
    final int size;
    final Color fill, border;

    public Point2D(double x, double y, String label, int size, Color fill, Color border) {
        this.x = x;
        this.y = y;
        this.label = label;
        this.size = size;
        this.fill = fill;
        this.border = border;
    }
}
