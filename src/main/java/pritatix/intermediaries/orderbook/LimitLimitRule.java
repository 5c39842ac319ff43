package pritatix.intermediaries.orderbook;

import java.util.Iterator;

/**
 * Matches an incoming limit order against a resting limit order at the top of the opposite side.
 */
class LimitLimitRule implements Rule {
	public Trade processRule(OrderBook ob, Order lastOrder) throws TradeClosedException {

        lastOrder.print(null);

        Iterator orderIterator = null;
        Trade aTrade = null;
        Order matchedOrder = null;

        // Assumes the opposite side is non-empty, as fitsCriteria checks; on an empty side the
        // next() call has no element to return.
        if(lastOrder instanceof SellOrder) {
            orderIterator = ob.getBuyOrders();
        } else {
            orderIterator =  ob.getSellOrders();
        }

        // get the top order
        matchedOrder = (Order)orderIterator.next();

        // test to see if we have a match
        if((lastOrder instanceof SellOrder && matchedOrder.getPrice() >= lastOrder.getPrice()) ||
                (lastOrder instanceof BuyOrder && matchedOrder.getPrice() <= lastOrder.getPrice())) {
	
            // deal defaults to the matching order's size
            int size = matchedOrder.getSize();
            // Deals at the resting order's price, e.g. a buy limit at 10 against a best sell at
            // 9.5 trades at 9.5.
            double price = matchedOrder.getPrice();
            // now check deal size from the last order and adjust accordingly
            if(matchedOrder.getSize() > lastOrder.getSize())
                size = lastOrder.getSize();

            // update the sizes in the orders
            matchedOrder.setSize(matchedOrder.getSize() - size);
            // Traded size is the smaller of the two, e.g. resting 100 against incoming 30 trades
            // 30, leaving 70 resting and deleting the incoming order.
            lastOrder.setSize(lastOrder.getSize() - size);

            // check for zero sizes (fully dealt)
            if(matchedOrder.getSize() == 0) {
                ob.deleteOrder(matchedOrder);
            }
            if(lastOrder.getSize() == 0) {
                ob.deleteOrder(lastOrder);
            }
			
            aTrade = new Trade(matchedOrder, lastOrder, price, size);
            ob.setLastPrice(price);
        }

        // Null when the prices do not cross; neither order is changed then.
        return aTrade;
	}

	/**
	 * True only for a limit order whose best opposite order is also a limit; false on an empty
	 * side.
	 */
	public boolean fitsCriteria(OrderBook ob, Order o) {
        boolean result = false;

        // first check if the passed in order is a limit order...
        if(!o.isMarket()) {

            // make an iterator and set to the correct list
            Iterator iter = null;
            if(o instanceof BuyOrder) {
		iter = ob.getSellOrders();
            } else if(o instanceof SellOrder) {
                iter = ob.getBuyOrders();
            } else {
                // Only BuyOrder and SellOrder are accepted here.
                throw new IllegalArgumentException();
            }

            // now examine first element, if a limit then the limit ..limit rule matches
            if(iter.hasNext()) {
                Order tmp = (Order)iter.next();
                if(!tmp.isMarket())
                    result = true;
            } else
                result = false;
        }
        return result;
    }

}
