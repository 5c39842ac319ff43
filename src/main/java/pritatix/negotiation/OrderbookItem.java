/*
 * Wraps a Proposal for ordering in an orderbook. At construction it copies the unit price of the
 * proposal's first line item and the proposal's owner, so later edits to that line item's price do
 * not change the stored price.
 */
package pritatix.negotiation;

/**
 * A comparable orderbook item
 */
public class OrderbookItem implements Comparable {
    private Proposal proposal;
    private double price;
    private String owner;

    public OrderbookItem(Proposal proposal) {
        price = proposal.getUnitPrice();
        owner = proposal.getOwner();
        this.proposal = proposal;
    }

    public boolean equals(OrderbookItem obi) {
        return obi.getPrice() == price;
    }

    /**
     * Orders items by price alone: prices 5.0 against 7.5 give -1 and equal prices give 0. An
     * argument that is not an OrderbookItem also gives 0.
     */
    public int compareTo(Object other) {
        if (other instanceof OrderbookItem) {
            OrderbookItem obi = (OrderbookItem) other;
            int r = 0;
            if (!this.equals(obi)) {
                double diff = price - obi.getPrice();
                r = (diff > 0) ? 1 : -1;
            }
            return r;
        }
        return 0;
    }
    
    public Proposal getProposal(){
        return this.proposal;
    }
    public double getPrice() {
        return price;
    }
    
    public void setOwner(String owner){
        this.owner = owner;
    }
    
    public String getOwner(){
        return this.owner;
    }

}
