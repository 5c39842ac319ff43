/*
 * Tests Tool.getHashPath resolving a slash path through nested maps and lists, Tool.indexOf
 * matching strings regardless of case, and RingArray keeping statistics over its last three
 * values.
 */
package pritatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class UtilTest {
    @Test
    void getHashPathWalksMapsAndLists() {
        HashMap factor = new HashMap();
        factor.put("factorID", "2");
        HashMap stock = new HashMap();
        // The factor map sits at list index 1, behind an empty map at index 0, so the path segment
        // "1" selects it.
        stock.put("factor", new ArrayList(Arrays.asList(new HashMap(), factor)));
        HashMap root = new HashMap();
        root.put("stock", stock);
        assertEquals("2", Tool.getHashPath(root, "stock/factor/1/factorID"));
        // An out-of-range index, a missing key or a path going past a string value each give null,
        // while an empty path gives the root itself.
        assertNull(Tool.getHashPath(root, "stock/factor/5/factorID"));
        assertNull(Tool.getHashPath(root, "stock/missing/factorID"));
        assertNull(Tool.getHashPath(root, "stock/factor/1/factorID/deeper"));
        assertSame(root, Tool.getHashPath(root, ""));
    }

    @Test
    void indexOfIgnoresCaseAndTakesTheFirstMatch() {
        String[] modes = {"none", "plus", "full", "PLUS"};
        assertEquals(1, Tool.indexOf(modes, "Plus"));
        assertEquals(-1, Tool.indexOf(modes, "half"));
        assertEquals(-1, Tool.indexOf(modes, null));
        assertEquals(-1, Tool.indexOf(new String[0], "none"));
    }

    @Test
    void ringArrayStatistics() {
        RingArray r = new RingArray(3);
        r.addValue(2);
        r.addValue(4);
        assertEquals(3, r.getMean(), 1e-9);
        assertEquals(2, r.getMinimum(), 1e-9);
        assertEquals(4, r.getMaximum(), 1e-9);
        // With mean 3 the squared deviations are 1 and 1, summing to 2: divided by n = 2 that
        // gives 1, by n - 1 = 1 it gives 2.
        assertEquals(1, r.getPSD(), 1e-9);           // population variance 1
        assertEquals(2, r.getVariance(), 1e-9);      // sample variance 2
        r.addValue(9);
        r.addValue(6);                               // the ring is full: a slot is overwritten
        assertEquals(3, r.size());
        assertEquals(r.stream().mapToDouble(v -> (Double) v).sum() / 3, r.getMean(), 1e-9);
        assertEquals(9, r.getMaximum(), 1e-9);
        r.addValue(5);
        r.addValue(7);                               // 9 and 4 are gone
        // The asserted 7 and 5 match a ring holding only the last three values, 6, 5 and 7.
        assertEquals(7, r.getMaximum(), 1e-9);
        assertEquals(5, r.getMinimum(), 1e-9);
    }
}
