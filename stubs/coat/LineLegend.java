/*
 * Stand-in for the coat chart library (a renderer, so only a plain one): a legend listing its
 * lines' labels in their colours.
 */
package coat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineLegend {
    final List lines = new CopyOnWriteArrayList();

    public void addLine(Line2D line) {
        lines.add(line);
    }
}
