/*
 * First-in, first-out list. enqueue appends, and dequeue removes the head while holding the
 * queue's lock. Calling dequeue on an empty queue throws NoSuchElementException from
 * Vector.firstElement.
 */
package pritatix.intermediaries.orderbook;

import java.util.Vector;

public class Queue
{
  Vector elem = new Vector();
  public synchronized void enqueue (Object o)
  {
    elem.add (o);
  }
  public synchronized Object dequeue ()
  {
    Object o = elem.firstElement();
    elem.remove (o);
    return o;
  }
  public boolean isEmpty()
  {
    return elem.isEmpty ();
  }
}
