/*
 * Callback interface: Timer calls updateTime on its registered object after each delay ends.
 */
package pritatix.intermediaries.orderbook;

interface Timed
{
  void updateTime();
}
