/*
 * Bounded queue that keeps only the newest maxSize elements.
 */
package pritatix.intermediaries.orderbook;

import java.util.Iterator;
import java.util.Vector;

public class SizedQueue extends Queue
{
  int maxSize;
  public SizedQueue (int size)
  {
    super();
    this.maxSize = size;
  }
  public void enqueue (Object o)
  {
    // When the queue is full, the oldest element is dropped first. With maxSize 3 and contents
    // a,b,c, enqueuing d leaves b,c,d.
    if (elem.size() >= this.maxSize)
    {
      // Delete an element from the top
      super.dequeue();
      super.enqueue (o);
    }
    else
    {
      super.enqueue (o);
    }
  }
  public Iterator iterator()
  {
    // Iterates over a copy, so enqueues made during iteration do not affect it.
    return new Vector (elem).iterator();
  }
  public int size()
  {
    return elem.size();
  }
}
