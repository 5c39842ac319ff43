package pritatix.intermediaries.orderbook;

/**
 * Closed state for a break; inherits ClosedState's shared BreakRule.
 */
class BreakState extends ClosedState {
    /**
     * Creates a new BreakState.
     */
    public BreakState() {
    }
}
