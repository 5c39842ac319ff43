/*
 * Draws a bar chart of trade prices: the constructor turns the y values of an xyGraph into pixel
 * heights, and paintComponent draws two axis lines, a caption and one filled bar per height, each
 * standing on yEnd.
 */
package pritatix.intermediaries.orderbook;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel drawing a bar graph of recent trade prices.
 */
class graphWindow extends JPanel {

  private int points[];
  private int xStart = 10;
  private int xEnd   = 380;
  private int yStart = 30;
  private int yEnd   =380;
  private int xOffset = 20;
  private int xSpacing = 3;

  private double yScaleFactor = 400;
  private double maxXSize = 400;

public graphWindow(xyGraph g) {
  super();
  setForeground(Color.black);
  yScaleFactor = g.Yscale;
  System.out.println("Y-scale Factor: " + yScaleFactor);
  points =new int[ g . range.length ];
  for ( int i = 0; i <g . range.length; i++ ) {
    // xyGraph sets Yscale to 300 over the largest range value, so that value becomes a 300-pixel
    // bar; the cast truncates the fraction.
    points[i]=(int)(g.range[i]*yScaleFactor);
    System.out.println(points[i]);

  }
  // Uses the starting xOffset of 20, so bars are 2 pixels apart; paintComponent later changes
  // xOffset but not this.
  xSpacing = (int)(xOffset * .1);
  System.out.println(points.length);
} // end constructor
public void paintComponent( Graphics g ) {
  super.paintComponent( g );
  setForeground(Color.black);
  g.drawLine(xStart,yStart,xStart,yEnd);
  g.drawLine(xStart,xEnd, xEnd+65,yEnd);
  g.drawString("Price Actvity of Last "+points.length+" Trades",xStart+30, yEnd+30);
  for (int drawNum=0; drawNum<points.length; drawNum++) {
    System.out.println( "Drawing the " +drawNum+ "th rectangle" );
    // Bars share maxXSize evenly: with 10 points xOffset is 40, each bar is 38 wide, and bar 2
    // starts at 30+80+2=112.
    xOffset = (int)(maxXSize/points.length);
    int x1 = 30 + ((xOffset * drawNum) + ((drawNum - 1) * xSpacing));
    int y1 =  yEnd - points[drawNum];
    int width = xOffset - xSpacing;
    int height = points[drawNum];

    System.out.println( "x1: " + x1 + " y1: " + y1 + " width: " +width + " height: " +height  );
    g.fillRect(x1,y1,width,height);
  }
}
}
