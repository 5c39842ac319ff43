/*
 * Stand-in for the coat chart library (a renderer, so only a plain one): the x and y axes of a
 * graph, with a grid when the grid style is not 0.
 */
package coat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class Axis {
    private int gridStyle;

    public void setGridStyle(int gridStyle) {
        this.gridStyle = gridStyle;
    }

    void paint(Graphics g, Rectangle2D r, int w, int h) {
        int left = Graph.MARGIN, bottom = Graph.MARGIN + h;
        for (int i = 0; i <= 4; i++) {
            int x = left + i * w / 4, y = bottom - i * h / 4;
            if (gridStyle != 0) {
                g.setColor(Color.lightGray);
                g.drawLine(x, Graph.MARGIN, x, bottom);
                g.drawLine(left, y, left + w, y);
            }
            g.setColor(Color.black);
            g.drawString(String.valueOf(Math.round(r.getX() + i * r.getWidth() / 4)), x - 10, bottom + 15);
            g.drawString(String.valueOf(Math.round(r.getY() + i * r.getHeight() / 4)), 5, y + 5);
        }
        g.drawLine(left, bottom, left + w, bottom);
        g.drawLine(left, Graph.MARGIN, left, bottom);
    }
}
