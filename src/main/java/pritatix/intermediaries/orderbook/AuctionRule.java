package pritatix.intermediaries.orderbook;

import java.util.Iterator;

/**
 * Implements a standard Auction match rule.
 * <p>
 * A buyOrder and a sellOrder match if the sell price does not exceed the buy
 * price, or if one of them is a market order.
 * This class matches the best orders at the Orderbook (the new order is ignored).
 */
class AuctionRule implements Rule {

    /** Create a MatchRule for a standard Auction. */
    AuctionRule () {
        super();
    }

    /**
     * Matches the first buyOrder and the first sellOrder of the Orderbook
     * (the new order is ignored).
     * <p>
     * 1.let buyOrder be the first buyOrder of the book
     * 2.let sellOrder be the first sellOrder of the book
     * 3.the traded quantity is the smaller quantity of both orders
     * 4.both orders are reduced by the traded quantity
     * 5.an order whose quantity drops to zero is deleted from the book
     * 6.the trade is made at the openingPrice of the book
     *
     * @param ob OrderBook this rule will be applied to.
     * @param o the new order (not used).
     * @return the Trade of the matched orders.
     */
    public Trade processRule(OrderBook ob, Order o){
        // get the first buyOrder and sellOrder of the book

        Iterator buyOrders = ob.getBuyOrders();
        Iterator sellOrders = ob.getSellOrders();

        // Both sides must be non-empty here, because next() throws NoSuchElementException on an
        // empty side, so callers check fitsCriteria first.
        Order buyOrder = (Order)buyOrders.next();
        Order sellOrder = (Order)sellOrders.next();

        // make sure the quantity exchanged fits to the trade

        int size = buyOrder.getSize();
        // The traded quantity is the smaller size. For example, buy 100 against sell 30 trades 30,
        // leaves the buy with 70 and deletes the sell.
        if(sellOrder.getSize() < size)
            size = sellOrder.getSize();
        // delete both orders or reduce the last one by the used quantity
        buyOrder.setSize( buyOrder.getSize() - size );
        sellOrder.setSize( sellOrder.getSize() - size );
        // Deletion happens before the Trade is built, so the trade holds orders whose sizes are
        // already reduced, and the traded amount travels only in size.
        if ( buyOrder.getSize() == 0)
            ob.deleteOrder(buyOrder);
        if ( sellOrder.getSize() == 0)
            ob.deleteOrder(sellOrder);

        // Both sides trade at the book's opening price, not at either order's price.
        Trade tmp =  new Trade(buyOrder, sellOrder, ob.getOpeningPrice(), size);

        // just for screen output
        ob.print(null);

        // return the matched trade
        return tmp;
    }

    /**
     * Returns true, if this rule can be applied to the specified book.
     * This class checks the first orders at the Orderbook (the new order is ignored).
     * <p>
     * 1.let buyOrder be the first buyOrder of the book
     * 2.let sellOrder be the first sellOrder of the book
     * 3.if (sellOrder.price <= buyOrder.price) || someone isMarket
     *      buyOrder and sellOrder match
     * @param ob OrderBook this rule should be applied to.
     * @param o the new order (not used).
     * @return true, if this rule can be applied to the specified book.
     */
    public boolean fitsCriteria(OrderBook ob, Order o){
        // get the first order from each side to check the price criteria
        Iterator buyOrders = ob.getBuyOrders();
        Iterator sellOrders = ob.getSellOrders();

        if (buyOrders.hasNext() && sellOrders.hasNext()) {
            Order sellOrder = (Order)sellOrders.next();
            Order buyOrder = (Order)buyOrders.next();

            // if the price criteria match on one side (if one order is a market order...)
            if (sellOrder.isMarket() || buyOrder.isMarket() || sellOrder.getPrice() <= buyOrder.getPrice() ) {
                return true;
            }
        }
        return false;
    }

}
