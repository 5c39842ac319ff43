/*
 * Opens a centred Swing window holding a coat graph in which each good's prices appear as coloured
 * points. The constructor builds the pane through createOutputPane, which sets aoGra, so addData
 * can only plot after construction. Good i uses colorArray[i] both in the legend and for its
 * points.
 */
package pritatix.observer.coat;

import pritatix.accounting.Factor;

import coat.Axis;
import coat.Graph;
import coat.Line2D;
import coat.LineLegend;
import coat.Pane;
import coat.Point2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ObserverAgentCoatFrame extends JFrame
{
    Graph aoGra = null;
    static final Color colorArray[] = {Color.blue,
                                    Color.red,
                                    Color.black,
                                    Color.green.darker(),
                                    Color.orange,
                                    Color.cyan
                                   };
    public ObserverAgentCoatFrame()
    {
        setTitle("B2B-OS ObserverAgentGUI");
	    JPanel gPan = (JPanel) getContentPane();
	    gPan.setLayout(new BorderLayout());
	    gPan.add(createOutputPane(), "Center");
	    setSize(640, 480);
	    Dimension nScrDim = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension nWinDim = getSize();
	    // Centres the window, e.g. a 1920x1080 screen and a 640x480 window give x=640, y=300.
	    int iXPos = (nScrDim.width - nWinDim.width) / 2;
	    int iYPos = (nScrDim.height - nWinDim.height) / 2;
	    setLocation(iXPos, iYPos);
	    setVisible(true);
	
       // Closing only hides the frame, so aoGra and its plotted points stay in place.
       this.addWindowListener(
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent oEvt)
                {
                    setVisible(false);
                }
            }
        );
    }

    public Component createOutputPane()
    {
    	Pane gPane = Pane.createInteractionPane();
        // The initial visible range is x 0 to 100000 and y 0 to 120.
        aoGra = new Graph(new Rectangle2D.Double(0, 0, 100000, 120));
  	    gPane.addGraph(aoGra);
	    Axis oAxis = new Axis();
	    oAxis.setGridStyle(1);
	    aoGra.addData(oAxis);
	    LineLegend oLineLegend = new LineLegend();
	    aoGra.addData(oLineLegend);
        aoGra.setXScaleModus(3);
        aoGra.setYScaleModus(2);
        // Adds one legend entry per good, coloured by the same index that addData uses.
        for(int i=0;i<Factor.factorIDText.length;i++)
            oLineLegend.addLine(new Line2D(new double[] { 0, 0, }, new double[] { 0, 0, }, 0, 1.0f, colorArray[i], 0, Factor.factorIDText[i]));
	    return gPane;
    }

    public void addData(long time,double price,int factor)
    {
        // factor picks both colours of the point, and time is the x value the caller supplies.
        aoGra.addData(new Point2D(time, price, " ", 3, colorArray[factor], colorArray[factor]));
    }

    public void destroy()
    {
    }
    /**
     * Builds a new pane and reassigns aoGra, so points added earlier are not in the new graph.
     */
    public void init()
    {
	    getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createOutputPane(), "Center");
    }
}
