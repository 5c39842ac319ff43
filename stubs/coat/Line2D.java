/*
 * Stand-in for the coat chart library (a renderer, so only a plain one): a labelled line in a
 * colour; the legend shows its label.
 */
package coat;

import java.awt.Color;

public class Line2D {
    final double[] xs, ys;
    final float width;
    final Color color;
    final String label;

    public Line2D(double[] xs, double[] ys, int style, float width, Color color, int marker, String label) {
        this.xs = xs;
        this.ys = ys;
        this.width = width;
        this.color = color;
        this.label = label;
    }
}
