package pritatix.intermediaries.orderbook;

/**
 * Class TradeClosedException
 * Signals that the order book has exhausted all matches available ( no matching
 * buy and sell orders on book )
 */
class TradeClosedException extends Exception {
  public TradeClosedException() {}
  /**
   * Lets callers attach a reason for the closed book.
   */
  public TradeClosedException(String msg) {super(msg);}
}
