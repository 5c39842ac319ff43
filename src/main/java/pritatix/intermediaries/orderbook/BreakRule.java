/*
 * Decides the opening price of an order book when a closed phase ends, using which sides hold
 * orders and whether they are market or limit orders. processRule runs the checks in a fixed
 * order, and each later helper relies on the earlier ones. hasBuysAndSells makes sure both
 * iterators have a first element, and the market checks decide whether maximumExecution or
 * getBestOneSidePrice may run. The price is stored with setOpeningPrice rather than returned, and
 * no Trade is built.
 */
package pritatix.intermediaries.orderbook;

import java.util.Iterator;

class BreakRule implements Rule {
    public Trade processRule(OrderBook ob, Order o) throws  TradeClosedException {
        // An empty side gives 0. Both sides all-market use the last price, and exactly one
        // all-market side uses getBestOneSidePrice. Otherwise each side holds a limit order, which
        // maximumExecution needs.
        if (!hasBuysAndSells(ob))
            ob.setOpeningPrice(0);
        else if (!containsMarket(ob))
            if (limitsOverlap(ob))
                ob.setOpeningPrice(maximumExecution(ob));
            else
                ob.setOpeningPrice(0);
        else if (onlyMarkets(ob))
            ob.setOpeningPrice(ob.getLastPrice());
        else if (onlyMarketsOnOneSide(ob))
            ob.setOpeningPrice(getBestOneSidePrice(ob));
        else
            ob.setOpeningPrice(maximumExecution(ob));

        return null;
    }

    public boolean fitsCriteria(OrderBook ob, Order o) {
        // Always true, so this rule applies to every order passed to it.
        return true;
    }

    public boolean hasBuysAndSells(OrderBook ob) {
        // Precondition for containsMarket and limitsOverlap, which call next() on both iterators
        // without checking hasNext().
        return ob.getBuyOrders().hasNext() && ob.getSellOrders().hasNext();
    }

    public boolean containsMarket(OrderBook ob) {
        Iterator buys = ob.getBuyOrders();
        Iterator sells = ob.getSellOrders();

        // get the best buy and sell
        Order o1 = (Order) buys.next();
        Order o2 = (Order) sells.next();

        if (o1.isMarket() || o2.isMarket())
            return true;

        return false;
    }

    public boolean limitsOverlap(OrderBook ob) {
        Iterator buys = ob.getBuyOrders();
        Iterator sells = ob.getSellOrders();

        // get the best buy and sell
        double highestBuy = ((Order) buys.next()).getPrice();
        double lowestSell = ((Order) sells.next()).getPrice();

        // Equal prices count as overlap: a best buy at 98 and a best sell at 98 return true.
        if (highestBuy >= lowestSell)
            return true;

        return false;
    }

    public boolean onlyMarkets(OrderBook ob) {
        boolean ret = true;

        Iterator buys = ob.getBuyOrders();
        Iterator sells = ob.getSellOrders();

        while (buys.hasNext())
            if (!((Order) buys.next()).isMarket())
                ret = false;

        while (sells.hasNext())
            if (!((Order) sells.next()).isMarket())
                ret = false;

        return ret;
    }

    public double getBestOneSidePrice(OrderBook ob) {
        Iterator buyOrders = ob.getBuyOrders();
        Iterator sellOrders = ob.getSellOrders();

        Order buyOrder = null, sellOrder = null, limitOrder = null;
        double limitPrice = 0.0;

        double refPrice = ob.getLastPrice();

        while (buyOrders.hasNext()) {
            if (!((buyOrder = (Order) buyOrders.next()).isMarket())) {
                limitPrice = buyOrder.getPrice();
                limitOrder = buyOrder;
                break;
            }
        }

        while (sellOrders.hasNext()) {
            // A sell limit found here overwrites any buy limit. Under processRule only one side
            // has limits, so limitOrder is that side's first limit.
            if (!((sellOrder = (Order) sellOrders.next()).isMarket())) {
                limitPrice = sellOrder.getPrice();
                limitOrder = sellOrder;
                break;
            }
        }

        // A buy limit only moves the price above the last price, and a sell limit only below it.
        // With a last price of 98.5, a buy limit at 100 gives 100 and one at 97 gives 98.5.
        if ((limitOrder instanceof BuyOrder) && (limitPrice > refPrice))
            return limitPrice;
        else if ((limitOrder instanceof SellOrder) && (limitPrice < refPrice))
            return limitPrice;
        else
            return refPrice;
    }

    public boolean onlyMarketsOnOneSide(OrderBook ob) {
        boolean buyMarketOnly = true, sellMarketOnly = true;

        Iterator buys = ob.getBuyOrders();
        Iterator sells = ob.getSellOrders();

        while (buys.hasNext())
            if (!((Order) buys.next()).isMarket())
                buyMarketOnly = false;

        while (sells.hasNext())
            if (!((Order) sells.next()).isMarket())
                sellMarketOnly = false;

        // Exclusive or: true only when exactly one side is all-market, since both all-market is
        // handled by onlyMarkets.
        if ((buyMarketOnly || sellMarketOnly) && !(buyMarketOnly && sellMarketOnly))
            return true;
        return false;
    }

    public double maximumExecution(OrderBook ob) {
        Iterator buyOrders = ob.getBuyOrders();
        Iterator sellOrders = ob.getSellOrders();

        double sellProduct = 0, buyProduct = 0, sellAverage = 0,
         buyAverage = 0, Average = 0,
         sellMarket = 0, buyMarket = 0;
        int sellCumul = 0, buyCumul = 0;

        // get the market and buy limit orders
        Order o = (Order) buyOrders.next();
        // Relies on market orders coming before limit orders and on each side holding at least one
        // limit, otherwise next() runs past the end.
        while (o.isMarket()) {
            buyMarket += o.getSize();
            o = (Order) buyOrders.next();
        }

        while (buyOrders.hasNext()) {
            buyCumul += o.getSize();
            buyProduct += o.getSize() * o.getPrice();
            o = (Order) buyOrders.next();
        }

        // The loop stops before adding the last order it fetched, so that order is added here.
        buyCumul += o.getSize();
        buyProduct += o.getSize() * o.getPrice();
        buyAverage = buyProduct / buyCumul;

        // Market size is valued at the side's limit average. For example, a market 100 with limits
        // 100@96 and 100@97 gives a product of 19300 and an average of 96.5, then a product of
        // 28950 over a size of 300.
        buyProduct += buyMarket * buyAverage;
        buyCumul += buyMarket;
        buyAverage = buyProduct / buyCumul;

        // get the market and sell limit orders
        o = (Order) sellOrders.next();
        while (o.isMarket()) {
            sellMarket += o.getSize();
            o = (Order) sellOrders.next();
        }

        while (sellOrders.hasNext()) {
            sellCumul += o.getSize();
            sellProduct += o.getSize() * o.getPrice();
            o = (Order) sellOrders.next();
        }

        sellCumul += o.getSize();
        sellProduct += o.getSize() * o.getPrice();
        sellAverage = sellProduct / sellCumul;

        sellProduct += sellAverage * sellMarket;
        sellCumul += sellMarket;
        sellAverage = sellProduct / sellCumul;

        // Size-weighted average over both sides. Continuing the example with one sell limit
        // 100@100: (28950 + 10000) / 400 = 97.375.
        Average = (sellProduct + buyProduct) / (sellCumul + buyCumul);

        return Average;


    }
}
