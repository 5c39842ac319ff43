/*
 * Contract for objects that randomize their values from a caller-supplied random source.
 */
package pritatix.learning.stdea;

import java.util.Random;

public interface IRandomizeable	{ 

	void randomize(Random rand);

}
