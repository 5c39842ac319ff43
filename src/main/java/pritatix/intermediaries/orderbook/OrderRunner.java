/*
 * Generates a random stream of buy and sell orders against an exchange for testing. main builds
 * one segment and five securities, each with its own order book, and registers them with the
 * exchange. It then starts an OrderRunner that loops forever, inserting an order about every 50
 * ms. The runner is a daemon thread, so the run ends when main returns after its 100-second sleep.
 */
package pritatix.intermediaries.orderbook;

import java.util.Random;

public class OrderRunner extends Thread
{
  private IExchange e;
  private int[] securityIds;
  private double[] openingPrices;
  private double threshhold;
  private int marketSeed;

  public OrderRunner(IExchange e, int[] securityIds, double[] openingPrices,
		     double threshhold, int marketSeed)
  {
    this.e = e;
    this.securityIds = securityIds;
    this.openingPrices = openingPrices;
    this.threshhold = threshhold;
    this.marketSeed = marketSeed;
    // As a daemon, this thread does not keep the JVM alive once main finishes.
    this.setDaemon(true);
  }
  public void run()
  {
    Random r = new Random();
    r.setSeed(System.currentTimeMillis());
    Order o = null;
    while (true)
    {
      // Pause briefly between orders.
      try { sleep(50); } catch (Exception e) { ; }

      int size = Math.abs(r.nextInt()) % 2000;
      // Random offset from the opening price.
      int securityIndex = Math.abs(r.nextInt()) % securityIds.length;
      // The remainder of an int by a double is a double strictly between minus and plus
      // openingPrice*threshhold. For example, an opening price of 96 and threshhold .1 give an
      // offset within ±9.6, and the price is then rounded to one decimal place.
      double price = Math.round((
				 openingPrices[securityIndex] +
	                         (r.nextInt() % (openingPrices[securityIndex] * threshhold))) * 10) / 10.;
      String participant = new Integer(Math.abs(r.nextInt())).toString();
      // With marketSeed 10, this holds when nextInt is a multiple of 10, so roughly one order in
      // ten is a market order.
      boolean isMarket = ((r.nextInt() % marketSeed) == 0);
      int securityId = securityIds[securityIndex];
      // Even values give a buy and odd values (remainder 1 or -1) give a sell.
      if ((r.nextInt() % 2) == 0)
      {
        o = new BuyOrder(size, price, participant, isMarket, securityId);
      }
      else
      {
        o = new SellOrder(size, price, participant, isMarket, securityId);
      }
      try
      {
        this.e.insertOrder(o);
      }
      catch (InvalidSecurityIdException isie)
      {
        isie.printStackTrace();
      }
    }
  }
  public static void main (String[] args) throws Exception
  {
    System.out.println ("Creating Exchange...");
    Exchange myExchange = new Exchange ();
    System.out.println ("Creating Segments...");
    Segment[] segs = new Segment[1];
    int[] securityIds = new int[5];
    double[] openingPrices = new double[5];
    segs[0] = new Segment (myExchange, 1);
    for (int i=0; i<5; i++)
    {
      System.out.println ("Creating Security: " + (i + 1));
      Security sec = new Security (i + 1, segs[0]);
      securityIds[i] = (i + 1);
      System.out.println ("Creating an OrderBook for this Security...");
      OrderBook ob = new OrderBook (sec);
      // The opening price is read back after initialization so the runner centres its random
      // prices on it.
      ob.initializePrice (94.00 + i, 98.50 + (i + 2));
      openingPrices[i] = ob.getOpeningPrice();
      ob.startWorker ();
      myExchange.registerOrderBook (ob);
    }
    System.out.println ("Setting Segments in Exchange...");
    myExchange.setSegments (segs);
    myExchange.openLog ();
    myExchange.setLogTrades (true);

    OrderRunner or = new OrderRunner(myExchange, securityIds,
                                     openingPrices, .1, 10);
    or.start();
    Thread.currentThread().sleep(100000);
  }
}
