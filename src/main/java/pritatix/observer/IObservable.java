/*
 * Contract for objects that push a Snapshot to their observers.
 */
package pritatix.observer;

import pritatix.Snapshot;

public interface IObservable
{
    public void notifyObservers(Snapshot snapshot);
}
