/*
 * Stand-in for the distributions library of the University of Alabama in Huntsville's
 * statistics applets (not served by a registry): a random variable drawn from a distribution.
 */
package edu.uah.math.distributions;

public class RandomVariable {
    private final Distribution distribution;

    public RandomVariable(Distribution distribution) {
        this.distribution = distribution;
    }

    public double simulate() {
        return distribution.simulate();
    }
}
