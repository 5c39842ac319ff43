/*
 * Stand-in for the coat chart library (not served by a registry; a renderer, so only a plain
 * one): a Swing component that paints its graphs' axes, legends and points.
 */
package coat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class Pane extends JComponent {
    private final List graphs = new ArrayList();

    public static Pane createInteractionPane() {
        Pane pane = new Pane();
        pane.setPreferredSize(new Dimension(640, 480));
        pane.setBackground(Color.white);
        pane.setOpaque(true);
        return pane;
    }

    public synchronized void addGraph(Graph graph) {
        graphs.add(graph);
        graph.pane = this;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        List all;
        synchronized (this) {
            all = new ArrayList(graphs);
        }
        for (Iterator it = all.iterator(); it.hasNext(); )
            ((Graph) it.next()).paint(g, getWidth(), getHeight());
    }
}
