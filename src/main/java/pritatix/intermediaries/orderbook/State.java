package pritatix.intermediaries.orderbook;

/**
* This abstract class is used to support the concept of
* state over the OrderBook. Subclasses apply the rules for
* incoming orders and bootstrap the OrderBook when the state
* is entered.
*/

abstract class State
{
  /**
   * Called for each incoming order.
   */
  public abstract void applyRules (OrderBook ob, Order o)
            throws TradeClosedException;
  /**
   * Called when the state is entered.
   */
  public abstract void bootstrapState (OrderBook ob)
            throws TradeClosedException;
}
