/*
 * Stock entry for one product that tracks on-hand and reserved quantities, a unit value averaged
 * on each addition, and a running delta of quantity changes that resetProductQuantityDelta returns
 * and clears. Quantity and value mutators are synchronized; getters are not. Cloning goes through
 * the copy constructor.
 */
package pritatix.accounting;

import java.util.Date;

public class StockLineItem extends Factor implements Cloneable {

    private int productQuantity = 0;

    private int reservedQuantity = 0;

    private Date inStorageTime; // time when line item was created

    public static final String sPropType[] = {"input", "output"};

    private double unitValue;

    private int productQuantityDelta=0;

    public StockLineItem(Integer fID, int q, double d)
    {
        super();
        setProductIdentification(fID);
        this.unitValue = d;
        this.productQuantity=q;
        this.reservedQuantity = 0;
        // A new item counts its whole starting quantity as change, so the first delta read equals
        // q.
        this.productQuantityDelta = q;
        this.inStorageTime = new Date();
    }

    public StockLineItem (StockLineItem f)
    {
        //  copy constructor, used for cloning

        super();

        setProductIdentification( f.getProductIdentification().intValue() );
        this.unitValue = f.getUnitValue();
        this.productQuantity = f.getProductQuantity();
        this.reservedQuantity = f.getReservedQuantity();
        this.productQuantityDelta = f.getProductQuantityDelta();
        // The copy gets the current time rather than the source's inStorageTime, and the
        // description fields are not copied.
        this.inStorageTime = new Date();
    }


    public Date getInStorageTime()
    {
        return inStorageTime;
    }


    public int getProductQuantity()
    {
        return productQuantity;
    }

    public synchronized void setProductQuantity(int newProductQuantity)
    {
        // Adds the difference to the delta, e.g. delta 0 with quantity 5 set to 8 gives delta 3;
        // setting it back to 5 gives delta 0 again.
        productQuantityDelta = productQuantityDelta + newProductQuantity - productQuantity;
        this.productQuantity=newProductQuantity;
    }

    /**
     * Example: 10 units at 2.0 plus 5 at 5.0 gives (20 + 25) / 15 = 3.0. When old and added
     * quantities sum to zero, the division yields NaN or infinity.
     */
    public synchronized void addProductQuantity(int addProductQuantity, double addValue)
    {
        // weighted average of the old and the added unit values
        unitValue = (unitValue * this.productQuantity + addProductQuantity * addValue) / (this.productQuantity	+ addProductQuantity);

        productQuantityDelta = productQuantityDelta + addProductQuantity;
        this.productQuantity=this.productQuantity + addProductQuantity;
    }

    public int getAvailableQuantity()
    {
        // Can be negative, since setReservedQuantity does not check against productQuantity.
        return productQuantity-reservedQuantity;
    }

    public int getReservedQuantity()
    {
        return reservedQuantity;
    }


    public synchronized void setReservedQuantity(int newReservedQuantity) {
        this.reservedQuantity = newReservedQuantity;
    }



    public double getUnitValue()
    {
        return unitValue;
    }

    public synchronized void addUnitValue(double newValue)
    {
        // Plain mean with the current value, not weighted by quantity: 4.0 then 8.0 gives 6.0.
        unitValue=(unitValue+newValue)/2;
    }

    public synchronized int resetProductQuantityDelta()
    {
        //  returns the accumulated delta and resets it

        int ret= productQuantityDelta;
        productQuantityDelta=0;
        return ret;
    }

    public int getProductQuantityDelta() {
        return productQuantityDelta;
    }



    public Object clone() throws CloneNotSupportedException
    {
        //  Deep copy of a StockLineItem

        return new StockLineItem(this);

    }



}
