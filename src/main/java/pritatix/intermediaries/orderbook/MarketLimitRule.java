package pritatix.intermediaries.orderbook;

import java.util.Iterator;

// rule to check on limits in the OrderBook that we need to process
class MarketLimitRule implements Rule {

    /**
     * An incoming market order takes the price of the resting limit order at the top of the
     * opposite side.
     */
    public Trade processRule(OrderBook ob, Order lastOrder) throws TradeClosedException {

        Iterator orderIterator;
        // Assumes the opposite side is non-empty, as fitsCriteria checks.
        if(lastOrder instanceof SellOrder) {
            orderIterator = ob.getBuyOrders();
        } else {
            orderIterator =  ob.getSellOrders();
        }
        Order matchedOrder = (Order)orderIterator.next();

        // set up the deal defaults
        int size = matchedOrder.getSize();
        // E.g. a market buy for 50 against a sell limit of 20 at 9.0 trades 20 at 9.0, deletes the
        // sell and leaves 30 on the buy.
        double price = matchedOrder.getPrice();

        // now check deal size from the last order and adjust accordingly
        if(matchedOrder.getSize() > lastOrder.getSize())
            size = lastOrder.getSize();

        // update the sizes in the orders
        matchedOrder.setSize(matchedOrder.getSize() - size);
        lastOrder.setSize(lastOrder.getSize() - size);

        // check for zero sizes (fully dealt)
        if(matchedOrder.getSize() == 0) {
            ob.deleteOrder(matchedOrder);
        }
        if(lastOrder.getSize() == 0) {
            ob.deleteOrder(lastOrder);
        }

        // construct the Trade
        Trade aTrade = new Trade(matchedOrder, lastOrder, price, size);
        // and set the last price in the OrderBook
        ob.setLastPrice(price);

        return aTrade;
    }

    /**
     * True only for a market order whose best opposite order is a limit; false on an empty side.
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

            // now examine first element, if a limit then the market ..limit rule matches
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
