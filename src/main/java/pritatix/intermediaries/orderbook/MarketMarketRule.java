package pritatix.intermediaries.orderbook;

import java.util.Iterator;

// rule to check on market orders in the OrderBook that we need to process
class MarketMarketRule implements Rule {

	/**
	 * Both sides are market orders, so the price comes from the book's last price or a limit order
	 * further down.
	 */
	public Trade processRule(OrderBook ob, Order lastOrder)
		throws TradeClosedException {

		Iterator orderIterator;
		Trade aTrade = null;
		// Assumes the opposite side is non-empty, as fitsCriteria checks.
		if(lastOrder instanceof SellOrder) {
            orderIterator = ob.getBuyOrders();
        } else {
            orderIterator =  ob.getSellOrders();
        }
        Order matchedOrder = (Order)orderIterator.next();
        Order tempOrder;

		// set up the deal defaults
        int size = matchedOrder.getSize();
        // With no better limit found, the trade happens at the last traded price.
        double price = ob.getLastPrice();

        // now search for a proposed last price
        while(orderIterator.hasNext()) {
            // get the next in line to check for the price
            tempOrder = (Order)orderIterator.next();

            // ignore market orders
            if(!tempOrder.isMarket()) {
                // find a price
                if(( lastOrder instanceof SellOrder && tempOrder.getPrice() > ob.getLastPrice()) ||
                        ( lastOrder instanceof BuyOrder && tempOrder.getPrice() < ob.getLastPrice())  ) {
                    price = tempOrder.getPrice();
                    break;
                }
            }
        }

        // now check deal size from the last order and adjust accordingly
        if(matchedOrder.getSize() > lastOrder.getSize())
            size = lastOrder.getSize();

		// construct the Trade before we delete
		aTrade = new Trade(lastOrder, matchedOrder, price, size);
		
		// update the sizes in the orders
		lastOrder.setSize(lastOrder.getSize() - size);
		// Unlike the other rules, sizes are reduced only after the Trade is constructed.
		matchedOrder.setSize(matchedOrder.getSize() - size);
		// reap if the size is zero
		if(lastOrder.getSize() == 0) 
			ob.deleteOrder(lastOrder);
		if(matchedOrder.getSize() == 0) 
			ob.deleteOrder(matchedOrder);
        
        // and set the last price in the OrderBook
        ob.setLastPrice(price);

		return aTrade;
	}

	/**
	 * True only for a market order whose best opposite order is also a market order; false on an
	 * empty side.
	 */
	public boolean fitsCriteria(OrderBook ob, Order o) {
		boolean result = false;
		
		// first check if the passed in order is a market order...
		if(o.isMarket()) {
		
			// make an iterator and set to the correct list
			Iterator iter = null;
			if(o instanceof BuyOrder) {
				iter = ob.getSellOrders();
			} else if(o instanceof SellOrder) {
				iter = ob.getBuyOrders();
			} else {
				throw new IllegalArgumentException();
			}
			
			// now examine first element, if still a market then the market ..market rule matches
			if(iter.hasNext()) {
				Order tmp = (Order)iter.next();
				if(tmp.isMarket()) 
					result = true;
			} else
				result = false;
		}
		
		return result;
	}
}
