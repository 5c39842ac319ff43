/*
 * Boolean gene whose randomize picks true or false with even odds.
 */
package pritatix.learning.stdea;

import java.util.Random;

/**
 * A <code>Gene</code> holding a Boolean value.
 */
public class BooleanGene extends Gene {
  
  public final void randomize(Random rand) {
    this.geneValue = new Boolean(0.5f > rand.nextFloat());
  }
  
  public final void mutate(Random rand) {
    // Needs a value stored first, through randomize or setGeneValue; then flips it.
    this.geneValue = new Boolean(!((Boolean)this.geneValue).booleanValue());
  }
  
}
