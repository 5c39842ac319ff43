/*
 * Stand-in for the distributions library of the University of Alabama in Huntsville's
 * statistics applets (not served by a registry): a distribution that can be sampled.
 * java.util.Random does the draws.
 */
package edu.uah.math.distributions;

import java.util.Random;

public abstract class Distribution {
    static final Random RANDOM = new Random();

    public abstract double simulate();

    public abstract double getMean();
}
