/*
 * Dialog that shows a snapshot of an order book as a table, with buys on the left and sells on the
 * right. extractData builds the rows from sorted copies of the book's order collections. The
 * Refresh button rebuilds them into a new table model, and the Close button hides the dialog.
 */
package pritatix.intermediaries.orderbook;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

public class OutputBookDlg extends JDialog
{
  /**
   * The anonymous listeners use this field to refer to the dialog.
   */
  final JDialog me = this; // self reference for working in callbacks
  JTable bookTable;
  OrderBook book;
  JScrollPane tablePane;
  String[] colNames = new String[] { "Buy Size", "Buy Price", "Sell Size", "Sell Price" };

  public OutputBookDlg (JFrame parent, String title, OrderBook ob)
  {
    super (parent, title);
    book = ob;
    getContentPane().add (createComponents());
    pack ();
  }
  protected JComponent createComponents ()
  {
    JPanel main = new JPanel();
    JPanel center = new JPanel();
    center.setBorder (new EmptyBorder (10, 10, 10, 10));
    JPanel south = new JPanel();
    south.setBorder (new EmptyBorder (10, 10, 15, 10));

    Object[][] data = this.extractData();
    JButton closeDlgBtn = new JButton ("Close Display");
    closeDlgBtn.setMnemonic ('c');
    closeDlgBtn.addActionListener (
    new ActionListener()
    {
      public void actionPerformed (ActionEvent ae)
      {
        me.hide(); // hide this window
      }
    }
    );

    JButton refreshBtn = new JButton ("Refresh Display");
    refreshBtn.setMnemonic ('r');
    refreshBtn.addActionListener (
    new ActionListener()
    {
      public void actionPerformed (ActionEvent ae)
      {
        handleTableRefresh (ae);
      }
    }
    );

    bookTable = new JTable (data, colNames);
    tablePane = new JScrollPane (bookTable);
    main.setLayout (new BorderLayout ());
    center.add (tablePane);
    main.add (center, "Center");
    south.add (refreshBtn);
    south.add (closeDlgBtn);
    main.add (south, "South");
    return main;
  }
  protected void handleTableRefresh (ActionEvent ae)
  {
    // The table gets a new model from a fresh snapshot, so the rows do not change between
    // refreshes.
    bookTable.setModel (new DefaultTableModel (this.extractData(), colNames));
    me.repaint ();
  }
  Object[][] extractData()
  {
    Object[][] data = null;
    NumberFormat nf = NumberFormat.getCurrencyInstance();
    // The sort works on copies, so the book's own collections keep their order.
    ArrayList buyOrders = new ArrayList (book.buyOrders);
    ArrayList sellOrders = new ArrayList (book.sellOrders);
    Collections.sort (buyOrders);
    Collections.sort (sellOrders);
    // Row 0 is the summary row, so a book with 3 buys and 1 sell gives 4 order rows plus that
    // summary row. Order rows 2 and 3 have blank sell columns.
    int size = (buyOrders.size() > sellOrders.size()) ?
                 buyOrders.size() : sellOrders.size();

    data = new Object[size + 1][];
    data[0] = new Object[4];
    data[0][0] = "Last Price";
    data[0][1] = nf.format (book.getLastPrice());
    // When the book is trading, the opening-price cells are replaced by a status label.
    if (book.obsc.getOrderBookState() instanceof TradingState)
    {
      data[0][2] = "";
      data[0][3] = "Book in Trading";
    }
    else
    {
      data[0][2] = "Opening Price";
      data[0][3] = nf.format (book.getOpeningPrice());
    }
    // row 0 is the header row, so row i shows order i - 1
    for (int i=1; i<size + 1; i++)
    {
      data[i] = new Object[4];
      // This side has fewer orders than the row index, so its cells are left blank.
      if (buyOrders.size() < i)
      {
        data[i][0] = "";
        data[i][1] = "";
      }
      else
      {
        Order o = (Order)buyOrders.get (i - 1);
        data[i][0] = new Integer (o.getSize());
        // Market orders show the word "Market" in place of a price.
        if (o.isMarket() == false)
          data[i][1] = nf.format (o.getPrice());
        else
          data[i][1] = "Market";
      }
      if (sellOrders.size() < i)
      {
        data[i][2] = "";
        data[i][3] = "";
      }
      else
      {
        Order o = (Order)sellOrders.get (i - 1);
        data[i][2] = new Integer (o.getSize());
        if (o.isMarket() == false)
          data[i][3] = nf.format (o.getPrice());
        else
          data[i][3] = "Market";
      }
    }
    return data;
  }
}
