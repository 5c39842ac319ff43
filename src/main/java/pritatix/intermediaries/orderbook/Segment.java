/*
 * Market segment that holds its exchange, an id and the current State. setState, gotoTrading and
 * gotoBreak each replace the state and then notify the observers.
 */
package pritatix.intermediaries.orderbook;

import java.util.Observable;

// Segment class implements the observable in the Observer Pattern;
// observers are notified of each state change.
class Segment extends Observable
{
  private IExchange exch;
  private State state;
  private int segmentID;

  public Segment (IExchange e, int id)
  {
    exch = e;
    segmentID = id;
  }
  public void setExchange (Exchange e)
  {
    this.exch = e;
  }
  public void setState (State s)
  {
    state = s;
    // Observable's notifyObservers does nothing unless setChanged is called first.
    setChanged ();
    notifyObservers (state);
  }
  public IExchange getExchange ()
  {
    return exch;
  }
  public State getState ()
  {
    return state;
  }
  public void gotoTrading ()
  {
    state = new TradingState ();
    setChanged ();
    notifyObservers (state);
  }
  public void gotoBreak ()
  {
    state = new BreakState ();
    setChanged ();
    notifyObservers (state);
  }
  public void setSegmentId (int id)
  {
    this.segmentID = id;
  }
}
