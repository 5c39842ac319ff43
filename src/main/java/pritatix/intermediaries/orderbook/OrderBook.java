package pritatix.intermediaries.orderbook;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * The Order Book maintains all orders for a given security, the ability to perform a trade,
 * and the last price.
 */
public class OrderBook
{

	/**
	 * The security may be null. In that case the book is not registered with any segment, and
	 * publishTrade cannot be used.
	 */
	Security sec;
	OrderBookStateController obsc;

	/**
	 * Each list is re-sorted after every add or remove, so iteration follows the Order ordering.
	 * Orders must therefore be mutually Comparable.
	 */
	List buyOrders = new ArrayList();
	List sellOrders = new ArrayList();

	double lastPrice = 0.0;
	double openingPrice = 0.0;
	/**
	 * This is the largest relative move allowed between lastPrice and a new price, as a fraction.
	 * 0.10 means 10%.
	 */
	double threshhold = 0.10d;

	/**
	 * Inserts and removals are only queued here. They reach the lists only when a worker thread
	 * drains the queue.
	 */
	final Queue or = new Queue();
	boolean consoleOutput = true;


	/**
	 * Creates a new OrderBook object for the given security.
	 *
	 * @param sec
	 */
	public OrderBook(Security sec)
	{

		this.sec = sec;


		// Every book starts in the trading state.
		obsc = new OrderBookStateController(new TradingState());
		obsc.setOrderBook(this);
		this.registerOrderBookStateController();


	}


	public OrderBook(Security sec, boolean consoleOutput)
	{

		this.sec = sec;
		this.consoleOutput = consoleOutput;


		obsc = new OrderBookStateController(new TradingState());
		obsc.setOrderBook(this);
		this.registerOrderBookStateController();

	}


	/**
	 * Nothing queued by insertOrder or removeOrder is applied until this has been called.
	 */
	void startWorker()
	{
		WorkerThread wt = new WorkerThread(this);
		wt.start();
	}


	/**
	 * Registers the OrderBookStateController as an observer of the security's segment, so it
	 * is notified of any market state changes (i.e. through the update() method).
	 */
	public void registerOrderBookStateController()
	{

		if (sec != null)
		{
			Segment tmpSegment = this.sec.getSegment();
			tmpSegment.addObserver(obsc);
		}

	}


	/**
	 * Returns the Iterator for all the Buy Orders in the OrderBook
	 *
	 * @return
	 */
	public Iterator getBuyOrders()
	{
		return buyOrders.iterator();
	}


	/**
	 * Returns the Iterator for all the Sell Orders in the OrderBook
	 *
	 * @return
	 */
	public Iterator getSellOrders()
	{
		return sellOrders.iterator();
	}


	/**
	 * Method removeOrder
	 * Description: Queues the specified order for removal from the OrderBook
	 *
	 * @param o
	 */
	public void removeOrder(Order o)
	{
		or.enqueue(new OrderRequest(o, false));
	}

	/**
	 * Description:  Queues a new Order for insertion into the OrderBook.
	 *
	 * @param o
	 */
	public void insertOrder(Order o)
	{

		or.enqueue(new OrderRequest(o, true));

	}

	/**
	 * Description:  Publishes a trade
	 *
	 * @param t
	 */
	public void publishTrade(Trade t)
	{
		sec.getSegment().getExchange().publishTrade(t);
	}

	/**
	 * Any Order that is not a BuyOrder is treated as a sell.
	 */
	synchronized void deleteOrder(Order o)
	{
		if (o instanceof BuyOrder)

		{
			buyOrders.remove(o);
			Collections.sort(buyOrders);
		}
		else
		{
			sellOrders.remove(o);
			Collections.sort(sellOrders);
		}

	}


	synchronized void addOrder(Order o)
	{
		if (o instanceof BuyOrder)

		{
			buyOrders.add(o);
			Collections.sort(buyOrders);
		}
		else
		{
			sellOrders.add(o);
			Collections.sort(sellOrders);
		}
	}

	/**
	 * Method setLastPrice sets the last price paid in the OrderBook
	 *
	 * @param price
	 */

	public void setLastPrice(double price) throws TradeClosedException
	{

		// Example: lastPrice 40.00 and price 44.50 gives 4.50 / 40.00 = 0.1125, which exceeds
		// 0.10, so it throws and lastPrice is unchanged. A price of 42.00 gives 0.05 and is
		// accepted. If lastPrice is 0, any nonzero price gives Infinity and throws. A price of 0
		// gives NaN, which fails the comparison, so it is accepted.
		double percent = Math.abs((lastPrice - price)) / lastPrice;
		if (percent > threshhold)
		{
			throw new TradeClosedException();
		}

		lastPrice = price;
	}


	/**
	 * Method initializePrice Loads the last paid price and opening price for the period to the
	 * OrderBook
	 *
	 * @param lastPrice
	 * @param openingPrice
	 */
	void initializePrice(double lastPrice, double openingPrice)
	{
		this.lastPrice = lastPrice;
		this.openingPrice = openingPrice;
	}

	/**
	 * Method getLastPrice.  Simply returns the last paid price in the OrderBook
	 *
	 * @return double
	 */
	public double getLastPrice()
	{
		return lastPrice;
	}

	/**
	 * Method getOpeningPrice.  Returns the opening price for the period
	 *
	 * @return double
	 */
	public double getOpeningPrice()
	{
		return openingPrice;
	}


	/**
	 * Method setOpeningPrice.  Sets the opening price, unless it deviates from the last price
	 * by more than the threshold.
	 *
	 * @param price
	 */
	public void setOpeningPrice(double price) throws TradeClosedException
	{
		// This uses the same deviation rule as setLastPrice, measured against lastPrice, not the
		// old opening price.
		double percent = Math.abs((lastPrice - price)) / lastPrice;
		if (percent > threshhold)
		{
			throw new TradeClosedException();
		}
		this.openingPrice = price;

	}


	/**
	 * Method setThreshhold sets the threshold
	 *
	 * @param threshhold
	 */

	public void setThreshhold(double threshhold)
	{
		this.threshhold = threshhold;
	}


	public Security getSecurity()
	{
		return sec;
	}


	/**
	 * This is a daemon thread, so it does not keep the JVM alive on its own.
	 */
	protected static class WorkerThread extends
	 Thread
	{
		private final OrderBook orderBook;

		public WorkerThread(OrderBook orderBook)
		{

			this.orderBook = orderBook;
			setDaemon(true);
		}

		// Polls the request queue and applies each insert or remove request to the book
		public void run()
		{
			for (; ; )
			{
				// When the queue is empty, it polls every 300 ms.
				if (orderBook.or.isEmpty())
				{
					try
					{
						sleep(300);
					}

					catch (Exception e)
					{
					}
				}
				else
				{
					// Holding the book's monitor makes the list change and the rule check one
					// step. Printing or other synchronized callers never see an order added before
					// its rules have run.
					synchronized (orderBook)
					{

						OrderRequest request = (OrderRequest) orderBook.or.dequeue();
						request.getOrder().print(null);
						if (request.isInserting())
						{
							orderBook.addOrder(request.getOrder());
							orderBook.obsc.applyRules(orderBook, request.getOrder());
						}
						else
						{
							orderBook.deleteOrder(request.getOrder());
							orderBook.obsc.applyRules(orderBook, request.getOrder());
						}

					}
				}
			}
		}
	}


	public void print(PrintStream io)
	{
		if (consoleOutput)
		{
			outputBook(io);
		}
	}


	/**
	 * Method outputBook Sends the bid-ask book to the desired output stream (which
	 * defaults to System.out when null)
	 *
	 * @param io
	 */
	public void outputBook(PrintStream io)
	{

		if (null == io)
		{
			io = System.out;

		}

		NumberFormat nf = NumberFormat.getCurrencyInstance();

		// The loops below iterate over copies, taken under the book's monitor like the worker's
		// changes, so the worker changing the lists during printing does not disturb them.
		ArrayList tmpBuys, tmpSells;
		synchronized (this)
		{
			tmpBuys = new ArrayList(buyOrders);
			tmpSells = new ArrayList(sellOrders);
		}


		Iterator buys = tmpBuys.iterator();
		Iterator sells = tmpSells.iterator();

		io.println(" --- THE CURRENT           OrderBook STATE --- ");
		io.println("");
		// The opening price is shown only outside the trading state.
		if (!(obsc.getOrderBookState() instanceof pritatix.intermediaries.orderbook.TradingState))
		{
			io.println("           Current Opening Price: " + nf.format(getOpeningPrice()));
		}
		io.println(" Last Paid Price: " + nf.format(getLastPrice()));
		io.println("");
		io.println(" Buy Orders --- Sell Orders ");
		io.println(" ---------------------------------------------");
		// Each row pairs the n-th buy with the n-th sell. When one side is longer, the other
		// column is left blank.
		while (buys.hasNext() || sells.hasNext())
		{

			Order buy = null;
			Order sell = null;

			if (buys.hasNext())
			{

				buy = (Order) buys.next();
				io.print(" " + buy.getSize() + " - ");
				if (buy.isMarket())
				{
					io.print("MARKET");
				}
				else
				{
					io.print(nf.format(buy.getPrice()));
				}

			}
			else
			{
				// The sell column (when there is one) then starts with " | " immediately after
				// this placeholder.
				io.print(" ");
			}

			if (sells.hasNext())
			{
				sell = (Order) sells.next();
				io.print(" | " + sell.getSize() + " - ");
				if (sell.isMarket())
				{
					io.print("MARKET");
				}
				else
				{
					io.print(nf.format(sell.getPrice()));
				}
			}
			io.println("");
		}
		io.println("");
	}


	public void printHtml(PrintStream io)
	{

		if (null == io)
		{
			io = System.out;

		}

		NumberFormat nf = NumberFormat.getCurrencyInstance();

		ArrayList tmpBuys, tmpSells;
		synchronized (this)
		{
			tmpBuys = new ArrayList(buyOrders);
			tmpSells = new ArrayList(sellOrders);
		}


		Iterator buys = tmpBuys.iterator();
		Iterator sells = tmpSells.iterator();

		io.println(
		 " <table align=center border=3><caption align=center><h3><b>Current OrderBook State " +
		 "</b></h3>");
		if (!(obsc.getOrderBookState() instanceof pritatix.intermediaries.orderbook.TradingState))
		{
			io.println("  <br>Current Opening Price:   " + nf.format(
			 getOpeningPrice()));
		}


		io.println("  <br>Last Paid Price:   " + nf.format(getLastPrice()));

		io.println("</caption><tr><td colspan=2 align=center>Buy Orders</td><td colspan=2 " +
		 "align=center>Sell Orders</td></tr>");
		io.println("<tr><td colspan=2 align=center></td><td colspan=2 align=center></td></tr>");
		while (buys.hasNext() || sells.hasNext())
		{

			Order buy = null;
			Order sell = null;
			io.println("<tr><td width=50%>");
			if (buys.hasNext())
			{

				buy = (Order) buys.next();
				io.print(buy.getSize() + "</td><td>");
				if (buy.isMarket())
				{
					io.print("MARKET");
				}
				else
				{
					io.print(nf.format(buy.getPrice()));
				}

				io.print("</td>");
			}
			else
			{
				// Two empty cells keep the row's four-column layout when there are no buys left.
				io.print("&nbsp;</td><td>&nbsp;</td>");
			}

			if (sells.hasNext())
			{
				sell = (Order) sells.next();
				io.print("<td>" + sell.getSize() + "</td><td>");
				if (sell.isMarket())
				{
					io.print("MARKET");
				}
				else
				{
					io.print(nf.format(sell.getPrice()));
				}
			}
			else
			{
				// Two empty cells keep the row's four-column layout when there are no sells left.
				io.print("<td>&nbsp;</td><td>&nbsp;");
			}
			io.println("</td></tr>");
		}
		io.println("</table>");
	}


	public static void main(String[] args) throws Exception
	{

		BuyOrder buy = new BuyOrder(200, 40.00, "1", false, 1030);
		SellOrder sell = new SellOrder(100, 39.00, "2", false, 1030);
		// With a null security, no segment observer is registered.
		OrderBook ob = new OrderBook(null);

		ob.insertOrder(buy);
		ob.insertOrder(sell);


		ob.insertOrder(new BuyOrder(200, 38.00, "4", false, 1030));
		ob.insertOrder(new SellOrder(80, 39.00, "10", false, 1030));


		// The worker is not started here, so the queued orders are not yet in the lists when the
		// book is printed.
		Thread.currentThread().sleep(90);
		ob.outputBook(System.out);
	}
}
