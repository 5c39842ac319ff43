package pritatix.intermediaries.orderbook;

import java.util.Iterator;

/**
 * On Limit Price Orders that sit in the orderbook that need to be processed
 */

class LimitMarketRule implements Rule {

    /**
     * The incoming limit order meets a market order at the top of the opposite side, which has no
     * usable price of its own.
     */
    public Trade processRule(OrderBook ob, Order lastOrder) throws TradeClosedException {

        Iterator orderIterator = null;
        Order tempOrder = null;
        Order matchedOrder = null;
        Trade aTrade = null;

        // Assumes the opposite side is non-empty, as fitsCriteria checks.
        if(lastOrder instanceof SellOrder) {
            orderIterator = ob.getBuyOrders();
        } else {
            orderIterator =  ob.getSellOrders();
        }

        // get the top order
        matchedOrder = (Order)orderIterator.next();
        tempOrder = matchedOrder;

        // first scan for the deal price
        double price = lastOrder.getPrice();
        int size = matchedOrder.getSize();

        // Scans past the top order for the first limit priced better for the incoming order; e.g.
        // an incoming sell at 10 with buys at 9 then 11 behind the top trades at 11. With none
        // found, the incoming price stands.
        while(orderIterator.hasNext()) {
            // get the next in line to check for the price
            tempOrder = (Order)orderIterator.next();

            // ignore market orders
            if(!tempOrder.isMarket()) {
                // find a price
                if(( lastOrder instanceof SellOrder && tempOrder.getPrice() > lastOrder.getPrice()) ||
                        ( lastOrder instanceof BuyOrder && tempOrder.getPrice() < lastOrder.getPrice())  ) {
                    price = tempOrder.getPrice();
                    break;
                }
            }
        }

        // now check size
        if(matchedOrder.getSize() > lastOrder.getSize())
            size = lastOrder.getSize();

        // update sizes
        matchedOrder.setSize(matchedOrder.getSize() - size);
        lastOrder.setSize(lastOrder.getSize() - size);

        // delete if zero
        if(matchedOrder.getSize() == 0) {
            ob.deleteOrder(matchedOrder);
        }
        if(lastOrder.getSize() == 0) {
            ob.deleteOrder(lastOrder);
        }

        // set up the trade to return
        aTrade = new Trade(lastOrder, matchedOrder, price, size);
        // set the last price
        ob.setLastPrice(price);

        return aTrade;
    }

    /**
     * True only for a limit order whose best opposite order is a market order; false on an empty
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
                throw new IllegalArgumentException();
            }

            // now examine first element, if a market price then the limit ..market rule matches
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
