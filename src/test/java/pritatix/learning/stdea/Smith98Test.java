/*
 * Checks the learning module of a BAgent's strategy: nine plumages keep the recommendation at
 * NONE, the tenth turns it to MATE, learning from the agent's own genotype yields a new genotype
 * whose every gene lies near 0.5 (the agent's) or 0.9 (the fittest courter's), and one more
 * plumage brings NONE back.
 */
package pritatix.learning.stdea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import pritatix.BAgent;
import pritatix.learning.ILearning;

import org.junit.jupiter.api.Test;

class Smith98Test {
    @Test
    void matesWithTheFittestCourterOnceEnoughPlumagesAreIn() {
        BAgent owner = new BAgent("learner", "test", null);
        owner.getStrategy().setMyGenotype(new Genotype(0.5, 0.5, 0.5, 0.5, 0.5, 0.5));
        ILearning learning = owner.getStrategy().getLearningModule();
        Genotype mine = owner.getStrategy().getMyGenotype();
        Genotype weak = new Genotype(0.1, 0.1, 0.1, 0.1, 0.1, 0.1);
        Genotype fittest = new Genotype(0.9, 0.9, 0.9, 0.9, 0.9, 0.9);
        for (int i = 1; i <= 9; i++) {
            // Courter c5 carries the fittest genotype with value 100; the other eight carry the
            // weak genotype with their index as value.
            learning.addInformation(new Plumage("c" + i, "h", i == 5 ? 100 : i, i == 5 ? fittest : weak));
            assertEquals(ILearning.NONE, learning.getRecommendedLearningAction());
        }
        learning.addInformation(new Plumage("c10", "h", 1, weak));
        assertEquals(ILearning.MATE, learning.getRecommendedLearningAction());

        Genotype child = (Genotype) learning.learn(mine);
        assertNotSame(mine, child);
        for (int i = 0; i < 6; i++) {
            double v = ((FloatGene) child.geneAt(i)).getDoubleValue();
            assertTrue(Math.abs(v - 0.5) < 0.1 || Math.abs(v - 0.9) < 0.1, "gene " + i + " = " + v);
        }
        // maturing starts anew
        learning.addInformation(new Plumage("c11", "h", 1, weak));
        assertEquals(ILearning.NONE, learning.getRecommendedLearningAction());
    }
}
