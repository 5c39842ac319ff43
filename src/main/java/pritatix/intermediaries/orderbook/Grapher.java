/*
 * Shows a 450 by 450 window titled "Trade Log" whose content pane holds a graphWindow built from
 * the given xyGraph; main runs it on eleven fixed sample values.
 */
package pritatix.intermediaries.orderbook;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;

class Grapher extends JFrame {

	public Grapher(xyGraph gph) {
		super();
		
		// set the title
		setTitle("Trade Log");
		Container cont = this.getContentPane();

		cont.add(new graphWindow(gph));

		setSize(450, 450);
		// The frame is shown before the close listener is attached.
		show();
		addWindowListener(new WindowAdapter() {
			// closing the window leaves the application running
			public void windowClosing(WindowEvent e) {
			}
		});

	}

	public static void main(String[] argv) {

	    int[] data = {20,30,40,50,60,70,50,40,30,20,10};
		xyGraph myG = new xyGraph(data);
		Grapher g = new Grapher(myG);
		g.repaint();
	}
}
