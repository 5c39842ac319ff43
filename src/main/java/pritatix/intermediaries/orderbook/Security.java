/*
 * Security record holding a numeric id, an optional symbol, a last price and the segment it
 * belongs to. The constructors set different subsets of these fields, and unset fields keep their
 * defaults: null, or 0 for the price.
 */
package pritatix.intermediaries.orderbook;

class Security
{
  private Segment segment;
  private String symbol;
  private double lastPrice;
  private int securityId;

  public Security (int id)
  {
    this.securityId = id;
  }
  public Security (int id, String symbol)
  {
    this.securityId = id;
    this.symbol = symbol;
  }
  public Security (int id, String symbol, Segment seg)
  {
    this.securityId = id;
    this.symbol = symbol;
    this.segment = seg;
  }
  public Security (int id, Segment seg)
  {
    this.securityId = id;
    this.segment = seg;
  }
  public Security()
  {
  }
  public String getSymbol()
  {
    return symbol;
  }
  public String toString()
  {
    // A security with no symbol prints as its id, so a security with id 3 shows as "3".
    return ((symbol != null) ? symbol : Integer.toString (securityId));
  }
  public double getLastPrice()
  {
    return lastPrice;
  }
  public void setSymbol (String s)
  {
    symbol = s;
  }
  public void setLastPrice (double pr)
  {
    lastPrice = pr;
  }
  public Segment getSegment ()
  {
    return segment;
  }
  public void setSegment (Segment s)
  {
    segment = s;
  }
  public int getSecurityId ()
  {
    return securityId;
  }
}
