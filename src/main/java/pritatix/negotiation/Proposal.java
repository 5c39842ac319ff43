/*
 * Describes an ASK or BID over a list of ProposalLineItem objects, with the type stored as 0 or 1
 * to match the indexes of typeText. Most accessors read only the first line item, so the proposal
 * must hold at least one item before they are called, or ArrayList throws
 * IndexOutOfBoundsException. reverseProposal and replyProposal build counter-proposals of the
 * opposite type.
 */
package pritatix.negotiation;

import java.util.ArrayList;

/**
 * A negotiation proposal (ASK or BID) made up of line items.
 */

public class Proposal {
    private ArrayList lineItems = new ArrayList();
    
    public static final int ASK = 0;
    public static final int BID = 1;
    public static final String[] typeText = {"ASK","BID"};
    private int documentType;
    private String owner = "";

    /**
     * The given list is kept by reference, not copied, so later changes to it are seen by this
     * proposal.
     */
    public Proposal(int type,ArrayList items){
        this.documentType = type;
        this.lineItems = items;
    }
    
    public Proposal(int type,ProposalLineItem lineItem){
        this.documentType = type;
        this.lineItems.add(0,lineItem);
    }
    
    public Proposal(int type,Integer factorId, int quantity,double unitPrice){
        this.documentType = type;
        lineItems.add(0,new ProposalLineItem(factorId,quantity,unitPrice));
    }
    
    public void addLineItem(ProposalLineItem p){
        lineItems.add(p);
    }
    
    public ProposalLineItem getLineItem(int index){
        return ((ProposalLineItem) lineItems.get(index));
    }

    public ProposalLineItem getLineItem(){
        return ((ProposalLineItem) lineItems.get(0)); //Assuming using first
    }

    public double getUnitPrice(){
        return ((ProposalLineItem) lineItems.get(0)).getUnitPrice(); //Assuming using first
    }

    public Integer getFactorID(){
        return ((ProposalLineItem) lineItems.get(0)).getFactorID(); //Assuming using first
    }

    public int getQuantity(){
        return ((ProposalLineItem) lineItems.get(0)).getProductQuantity(); //Assuming using first
    }
    
    public void setQuantity(int q){
        ProposalLineItem pli = ((ProposalLineItem) lineItems.get(0));
        pli.setProductQuantity(q);
        lineItems.set(0,pli);
    }

    
    
    public int getDocumentType(){
        return this.documentType;
    }

    public int getType(){
        return getDocumentType();
    }

    /**
     * Returns the opposite type without changing this proposal; any type other than BID yields
     * BID.
     */
    public int switchDocumentType(){
        if (getDocumentType()==BID) return ASK; else return BID;
    }
    
    public static final int switchDocumentType(int type){
        if (type == BID) return ASK; else return BID;
    }
    

    /**
     * The new proposal shares this proposal's line item list, so items added to either one appear
     * in both.
     */
    public Proposal reverseProposal (){
        
        return new Proposal(switchDocumentType(), lineItems);
    }
    
    public Proposal replyProposal(double price){
       return new Proposal(switchDocumentType(),getFactorID(),getQuantity(),price);
    }
    
    /**
     * Joins type, factor ID, unit price and quantity with tabs, then adds four columns for factor
     * IDs 1 to 4, with the price only in the matching column. For example, an ASK for factor 2 at
     * 5.0 with quantity 3 gives 0, 2, 5.0, 3, empty, 5.0, empty, empty.
     */
    public String toString(){
        String logLine = "";
        int j = getFactorID();
        logLine = getDocumentType()+"\t"+j+"\t"+getUnitPrice()+"\t"+getQuantity();
        
        for (int i = 1; i < 5; i++){
            if (j != i) {
                logLine = logLine+"\t";
            } else {
                logLine = logLine+"\t"+getUnitPrice();
            }
        }
        
        return logLine;
    }
    
    public String getOwner(){
        return this.owner;
    }
    
    public void setOwner(String owner){
        this.owner = owner;
    }
    

       
}
