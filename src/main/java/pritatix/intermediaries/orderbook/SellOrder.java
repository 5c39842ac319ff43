package pritatix.intermediaries.orderbook;

public class SellOrder extends Order implements Comparable
{
  /**
   * Both market, or equal prices (including a limit at 0, the price market orders carry), fall
   * back to order number, with the lower (older) number sorting first. Otherwise market orders sort
   * first and limits ascend by price.
   */
  public int compareTo(Object obj)
  {
    SellOrder o = (SellOrder)obj;
    if ((o.isMarket() && this.isMarket()) || o.getPrice() == this.getPrice())
    {
      // Same price level: ordered by order number.
      if (this.getOrderNumber() < o.getOrderNumber())
        return -1;
      else if (this.getOrderNumber() == o.getOrderNumber())
        return 0;
      else
        return 1;
    }
    if (this.isMarket())
      return -1;
    if (o.isMarket())
      return 1;
    if (this.getPrice() > o.getPrice())
      return 1;
    else
      return -1;
  }
  public SellOrder(int size, double price, String participant, boolean isMarket,
                   int securityId)
  {
    this.setSize(size);
    this.setPrice(price);
    this.setParticipant(participant);
    this.setIsMarket(isMarket);
    this.setTime(System.currentTimeMillis ());
    this.setOrderNumber(Order.getNextOrderNumber());
    this.setSecurityID(securityId);
    this.setType(SELL);
    // Market orders always carry price 0, whatever was passed.
    if (isMarket)
      this.setPrice(0.);
  }
  public SellOrder(int size, double price, String participant, String negotiationID,
                   boolean isMarket, int securityId)
  {
    this.setSize(size);
    this.setPrice(price);
    this.setParticipant(participant);
    this.setParticipantsOrderingID(negotiationID);
    this.setIsMarket(isMarket);
    this.setTime(System.currentTimeMillis ());
    this.setOrderNumber(Order.getNextOrderNumber());
    this.setSecurityID(securityId);
    this.setType(SELL);
    if (isMarket)
      this.setPrice(0.);
  }
  /**
   * Sets no order number, participant or security id, so they stay at their defaults.
   */
  public SellOrder(int size, double price, boolean isMarket)
  {
    this.setTime(System.currentTimeMillis ());
    this.setSize(size);
    this.setPrice(price);
    this.setIsMarket(isMarket);
  }
}
