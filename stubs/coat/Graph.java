/*
 * Stand-in for the coat chart library (a renderer, so only a plain one): a graph over a value
 * range holding axes, legends and points. The range widens to take points beyond it.
 */
package coat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Graph {
    static final int MARGIN = 40;
    private final Rectangle2D.Double range = new Rectangle2D.Double();
    private final List data = new ArrayList();
    private int xScaleModus, yScaleModus;
    Pane pane;

    public Graph(Rectangle2D range) {
        this.range.setRect(range);
    }

    public void addData(Object item) {
        synchronized (this) {
            data.add(item);
            if (item instanceof Point2D) range.add(((Point2D) item).x, ((Point2D) item).y);
        }
        if (pane != null) pane.repaint();
    }

    public void setXScaleModus(int modus) {
        xScaleModus = modus;
    }

    public void setYScaleModus(int modus) {
        yScaleModus = modus;
    }

    void paint(Graphics g, int width, int height) {
        List items;
        Rectangle2D.Double r;
        synchronized (this) {
            items = new ArrayList(data);
            r = (Rectangle2D.Double) range.clone();
        }
        int w = Math.max(1, width - 2 * MARGIN), h = Math.max(1, height - 2 * MARGIN);
        int legendLine = 0;
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item instanceof Axis) {
                ((Axis) item).paint(g, r, w, h);
            } else if (item instanceof LineLegend) {
                for (Iterator l = ((LineLegend) item).lines.iterator(); l.hasNext(); ) {
                    Line2D line = (Line2D) l.next();
                    g.setColor(line.color);
                    g.drawString(line.label, MARGIN + w - 80, MARGIN + 15 * ++legendLine);
                }
            } else if (item instanceof Point2D) {
                Point2D p = (Point2D) item;
                int x = MARGIN + (int) ((p.x - r.x) / r.width * w);
                int y = MARGIN + h - (int) ((p.y - r.y) / r.height * h);
                g.setColor(p.fill);
                g.fillOval(x - p.size, y - p.size, 2 * p.size, 2 * p.size);
                g.setColor(p.border);
                g.drawOval(x - p.size, y - p.size, 2 * p.size, 2 * p.size);
            }
        }
    }
}
