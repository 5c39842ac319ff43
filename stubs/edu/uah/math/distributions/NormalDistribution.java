/*
 * Stand-in for the distributions library of the University of Alabama in Huntsville's
 * statistics applets (not served by a registry): the normal distribution.
 */
package edu.uah.math.distributions;

public class NormalDistribution extends Distribution {
    private final double mean, sd;

    public NormalDistribution(double mean, double sd) {
        this.mean = mean;
        this.sd = sd;
    }

    public double getMean() {
        return mean;
    }

    public double simulate() {
        return mean + sd * RANDOM.nextGaussian();
    }
}
