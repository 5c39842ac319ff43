/*
 * A fixed-capacity ring of doubles built on ArrayList: addValue appends until capacity is reached,
 * then overwrites the oldest slot, and after each write recomputes minimum, maximum, mean and
 * population variance over the values held. Values put in through inherited ArrayList methods are
 * left out of the statistics until calculateStatistics is called.
 */
package pritatix.util;

import java.util.ArrayList;

public class RingArray extends ArrayList implements Cloneable {
    private int pointer;
    
    private double minimum;
    private double maximum;
    private double mean;
    /**
     * Population variance, the mean of squares minus the squared mean, divided by n rather than
     * n-1.
     */
    private double pvariance;
    
    private static int DEFAULT_SIZE = 30;
    private int capacity;
    
    public RingArray() {
        capacity=DEFAULT_SIZE;
        pointer=0;
    }
    
    public RingArray(int size) {
        capacity=size;
        pointer=0;
    }
    
    public synchronized void addValue(double v) {
        if (this.isEmpty()) {
            this.add(new Double(v));
            pointer=size()-1;
            mean=v;
            maximum=v;
            minimum=v;
        } else {
            if (size()<capacity) {
                this.add(new Double(v));
                calculateStatistics();
                pointer=size()-1;
            } else {
                // The pointer names the slot written last and moves before the write, so the
                // oldest slot is overwritten first and the pointer then names it.
                incrementPointer();
                this.set(pointer,new Double(v));
                calculateStatistics();
                
            }
            
        }
    }
    
    private void incrementPointer() {
        // Wraps to the start, e.g. capacity 30 and pointer 29 give 0.
        pointer=(pointer+1) % capacity;
    }
    
    public synchronized void calculateStatistics() {
        double v=-1,m=0,msqr=0;
        // the extremes are those of the values held now, not of values overwritten before
        maximum=Double.NEGATIVE_INFINITY;
        minimum=Double.POSITIVE_INFINITY;
        //calculate brute force
        for(int i=0;i<size();i++) {
            v=((Double)get(i)).doubleValue();
            maximum=Math.max(maximum,v);
            minimum=Math.min(minimum,v);
            // running averages of v and v^2
            m=(double)i/(i+1)*m+v/(i+1);
            msqr=(double)i/(i+1)*msqr+v*v/(i+1);
        }
        mean=m;
        // Rounding can leave msqr-mean*mean slightly below zero, which would make getPSD return
        // NaN.
        pvariance=Math.max(0,msqr-mean*mean);
    }
    
    public double getMinimum() {
        return minimum;
    }
    
    public double getMaximum() {
        return maximum;
    }
    
    public double getAverage() {
        return mean;
    }
    
    public double getMean() {
        return mean;
    }
    
    public double getPSD() {
        return Math.sqrt(pvariance);
    }
    
    public double getVariance() {
        // Scales to sample variance: for 2 and 4 this gives 2/1*1=2. With a single value the
        // factor divides by zero.
        return ((double)size()/(size()-1))*pvariance;
    }
    
    public double getSD() {
        return Math.sqrt(getVariance());
    }
    
    public int getPointer() {
        return pointer;
    }
    
    public void setPointer(int pointer) {
        this.pointer = pointer;
    }
    
}
