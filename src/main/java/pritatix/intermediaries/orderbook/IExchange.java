/*
 * Contract for an exchange that accepts and removes orders, keeps segments with their times,
 * registers order books, names its log file and publishes trades.
 */
package pritatix.intermediaries.orderbook;

import java.util.Hashtable;

public interface IExchange {

	public abstract void insertOrder(Order theOrder)
		throws InvalidSecurityIdException;

	public abstract void removeOrder(Order theOrder);

	public abstract Hashtable getSegmentTimes();

	public abstract void setSegments(Segment[] segs);

	public abstract Segment[] getSegments();

	public abstract OrderBook[] getOrderBooks();

	public abstract void registerOrderBook(OrderBook ob);

	public abstract String getLogFileName();

	public abstract void publishTrade(Trade trade);

}
