/*
 * A Factor subclass that carries the quantity, unit price, owner and negotiation identifier of one
 * proposal line. The constructor passes the product ID to setProductIdentification and stores the
 * quantity and the price.
 */
package pritatix.negotiation;

import pritatix.accounting.Factor;

public class ProposalLineItem extends Factor {
	private int productQuantity = 0;

	private double unitPrice = 0.00;
	private String owner = "";
	/**
	 * Stays null until setNegotiationID is called, while owner starts as an empty string.
	 */
	private String negotiationID;

	/**
	 * @param productID
	 * @param productQuantity
	 * @param unitPrice
	 */
	public ProposalLineItem(Integer productID, int productQuantity,
			double unitPrice) {
		setProductIdentification(productID);
		this.productQuantity = productQuantity;
		this.unitPrice = unitPrice;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setProductQuantity(int quantity) {
		this.productQuantity = quantity;
	}

	public int getProductQuantity() {
		return this.productQuantity;
	}

	public double getUnitPrice() {
		return this.unitPrice;
	}

	public void setUnitPrice(double price) {
		this.unitPrice = price;
	}

	public void setNegotiationID(String negotiationID) {
		this.negotiationID = negotiationID;
	}

	public String getNegotiationID() {
		return negotiationID;
	}
}
