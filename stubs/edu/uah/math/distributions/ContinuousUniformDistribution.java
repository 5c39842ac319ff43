/*
 * Stand-in for the distributions library of the University of Alabama in Huntsville's
 * statistics applets (not served by a registry): the uniform distribution between a and b.
 * The bounds may come in either order, and may be equal.
 */
package edu.uah.math.distributions;

public class ContinuousUniformDistribution extends Distribution {
    private double a, b;

    public ContinuousUniformDistribution() {
        this(0, 1);
    }

    public ContinuousUniformDistribution(double a, double b) {
        setParameters(a, b);
    }

    public void setParameters(double a, double b) {
        this.a = a;
        this.b = b;
    }

    public double getMinValue() {
        return Math.min(a, b);
    }

    public double getMaxValue() {
        return Math.max(a, b);
    }

    public double getMean() {
        return (a + b) / 2;
    }

    public double simulate() {
        return a + (b - a) * RANDOM.nextDouble();
    }
}
