/*
 * Subclass of ClosedState that adds nothing, so it behaves the same as ClosedState.
 */
package pritatix.intermediaries.orderbook;

class StoppedState extends ClosedState
{
}
