/*
 * Routes orders to the order book registered for their security id and writes executed trades to a
 * log file. registerOrderBook fills the id-to-book table that insertOrder looks up, so a book must
 * be registered before its orders arrive. Trade logging needs openLog to create the stream before
 * setLogTrades(true) lets logTrade write to it, and closeLog ends it. main builds one segment,
 * security and book, turns logging on, inserts sample orders and prints the book.
 */
package pritatix.intermediaries.orderbook;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Iterator;

class Exchange implements IExchange {
  public Exchange(Segment[] segs) {
  }

  public Exchange() {
  }
  /**
   * The mapping between an Order's SecurityID and an OrderBook
   */
  private Hashtable orderBookTable = new Hashtable();
  private Hashtable segmentTimes = new Hashtable();

  private Segment[] segments;

  public void insertOrder( Order  ord )
    throws InvalidSecurityIdException {
      // Boxed because the Hashtable keys are Integer objects, matching the keys registerOrderBook
      // builds from the book's security.
      Integer id = new Integer( ord.getSecurityID() );

      // An order whose security id has no registered book is rejected with
      // InvalidSecurityIdException.
      if( !orderBookTable.containsKey( id ) )
         throw new InvalidSecurityIdException();

      else {
         //returns an OrderBook associated with SecurityID
          OrderBook ob = (OrderBook) orderBookTable.get( id );
          ob.insertOrder( ord );
      }
  }

  public void removeOrder(Order ord) {
  }

  public Hashtable getSegmentTimes() {return segmentTimes;}

  public void setSegments(Segment[] segs) {
    segments = segs;
  }

  public Segment[] getSegments() {
    return segments;
  }

  public OrderBook[] getOrderBooks() {
    // Copies the current books into a new array. The order follows Hashtable iteration, not
    // registration order.
    int size = orderBookTable.size();
    Iterator iter = orderBookTable.values().iterator();
    OrderBook[] books = new OrderBook[size];
    int i = 0;
    while (iter.hasNext()) {
      books[i++] = (OrderBook) iter.next();
    }
    return books;
  }

  /**
   *Registers a OrderBook with the Exchange allowing
   * the Exchange to perform Orders upon the OrderBook
   *
   */
   public void registerOrderBook(OrderBook ob) {
      // Registering a second book for the same security id replaces the first.
      orderBookTable.put(new Integer(ob.getSecurity().getSecurityId()), ob);
   }

   /**
    *publishTrade calls the log Trade function
    *
    */
   public void publishTrade(Trade t) {
     logTrade(t);
     // Printed with null, while logTrade passes the log stream to the same print method.
     t.print(null);
   }

   private String logFileName = "tradeLog.txt";

   private PrintStream logFilePrintStream = null;

   private boolean logTrades = false;

   void openLog() {
     try {
       logFilePrintStream =
           new PrintStream(new FileOutputStream(logFileName, false));
     }
     catch (IOException ioe) {
       ioe.printStackTrace();
     }
   }

   void setLogTrades(boolean log) {logTrades = log; }

   void closeLog() {
     logFilePrintStream.flush();
     logFilePrintStream.close();
   }
   /**
    * Logs a trade that has been resolved
    * to the log file
    */

   protected void logTrade(Trade t) {
     // Writes nothing until setLogTrades(true). After that, openLog must already have succeeded.
     if (logTrades) {
       logFilePrintStream.print("EXECUTED:");
       t.print(logFilePrintStream);
     }
   }

   PrintStream getLogFilePrintStream() {
     return logFilePrintStream;
   }
   //for log file name
   void setLogFileName(String fileName) {
     this.logFileName = fileName;
   }

   public String getLogFileName() {
   	 return logFileName;
   }

  public static void main(String[ ] args) throws Exception {
    System.out.println("Creating Exchange...");
    Exchange myExchange = new Exchange();

    System.out.println("Creating Segments...");
    Segment[] segs = new Segment[2];
    // Only the first of the two segments is created, so segs[1] stays null.
    segs[0] = new Segment(myExchange , 1);

    System.out.println("Setting Segments in Exchange...");
    myExchange.setSegments(segs);

    System.out.println("Creating a Security...");
    Security sec = new Security(1, segs[0]);

    System.out.println("Creating an OrderBook for this Security...");
    OrderBook ob = new OrderBook(sec);
    ob.initializePrice(94, 98.5);

		//set up logging
    myExchange.openLog();
    myExchange.setLogTrades(true);
    ob.startWorker();
    myExchange.registerOrderBook(ob);

    System.out.println("Creating orders...");
    Order  so = new   SellOrder(100, 101, "10001102", true, 1);
    Order  so1 = new  SellOrder(100, 98, "10001102", true, 1);
    Order  so2 = new  SellOrder(100, 99, "10001102", true, 1);
    Order  so3 = new  SellOrder(100, 100, "10001102", false, 1);
    Order  bo = new   BuyOrder(100, 96, "100001111", true, 1);
    Order  bo2 = new  BuyOrder(100, 97, "100001119", true, 1);
    Order  bo3 = new  BuyOrder(100, 80, "10003848", false, 1);
    try {
      myExchange.insertOrder( so );
      myExchange.insertOrder( so1 );
      myExchange.insertOrder( so2 );
      myExchange.insertOrder( so3 );
      myExchange.insertOrder( bo );
      myExchange.insertOrder( bo2 );
      myExchange.insertOrder( bo3 );
    } catch ( InvalidSecurityIdException isie) {
			isie.printStackTrace();
    }
    ob.outputBook(null);
		Thread.currentThread().sleep(3000);
    ob.print(null);
    // Writes into the trade log stream, so it must run before closeLog.
    ob.printHtml(myExchange.getLogFilePrintStream());
    myExchange.closeLog();
  }

}
