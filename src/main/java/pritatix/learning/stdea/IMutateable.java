/*
 * Contract for objects that alter themselves using a caller-supplied random source.
 */
package pritatix.learning.stdea;

import java.util.Random;

public interface IMutateable	{ 

	void mutate(Random rand);
    
}
