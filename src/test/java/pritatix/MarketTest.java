/*
 * Starts the full example market once for all tests, waits for each of the ten child agents to be
 * set up and records the genotype each started with. Tests then wait, with long timeouts, for
 * behaviour that the running market produces by itself: holdings founding children, bilateral
 * deals, holding price updates, adopted genotypes, and the observer's log and chart. Because the
 * market is shared and keeps running, most checks take the first matching message in the trace.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.local;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.Message;

import pritatix.accounting.StockLineItem;
import pritatix.learning.stdea.Genotype;
import pritatix.negotiation.Proposal;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** The example market on the platform: holdings, trading agents, learning and observers. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MarketTest {
    static final String[] CHILDREN = {"forest_1", "forest_2", "forest_3", "sawmill_1", "sawmill_2", "sawmill_3",
        "carpenter_1", "carpenter_2", "joinery_1", "joinery_2"};
    Market market;
    /**
     * The original genotype objects, kept so that a later change can be found by reference.
     */
    Map<String, Genotype> firstGenotypes = new HashMap<>();

    @BeforeAll
    void start() throws Exception {
        market = new Market("src/test/resources/market.pool");
        for (String child : CHILDREN) {
            waitFor(child + " set up", 30000, () -> {
                BAgent a = market.agent(child);
                return a != null && a.technology != null && a.executionState != BAgent.INITIALIZING;
            });
            BAgent a = market.agent(child);
            firstGenotypes.put(child, a.getStrategy().getMyGenotype());
        }
    }

    @AfterAll
    void stop() {
        market.platform.stop();
    }

    @Test
    void aHoldingFoundsItsAgentsAndHandsOnTheirProperties() {
        // Exactly three new_agent requests come from the holding forest, in order forest_1 to
        // forest_3.
        List<Message> newAgents = market.messages(m -> m.getPerformative().equals("new_agent") && local(m.getSender()).equals("forest"));
        assertEquals(3, newAgents.size());
        for (int i = 1; i <= 3; i++) {
            HashMap c = (HashMap) newAgents.get(i - 1).getContent();
            assertEquals("forest_" + i, c.get("name"));
            assertEquals("pritatix.BAgent", c.get("class"));
            assertEquals("iig", c.get("group"));
            assertEquals("agents/pritatix/newagent.cfg", c.get("cfgFile"));
            String child = "forest_" + i;
            List<Message> created = market.messages(m -> m.getPerformative().equals("agent_created") && child.equals(m.getContent()));
            List<Message> props = market.messages(m -> m.getPerformative().equals("set_properties") && local(m.getReceiver()).equals(child));
            assertEquals(1, created.size());
            assertEquals(1, props.size());
            // Each child's agent_created must come before its set_properties in the trace.
            assertTrue(market.trace.indexOf(created.get(0)) < market.trace.indexOf(props.get(0)));
        }
        BAgent forest = market.agent("forest_1");
        assertEquals(100.0, forest.initial_budget);            // equity 300 split by init_number 3
        assertEquals(0.05, forest.COSTS_OF_LIFE);              // the holding's cost_of_life
        BAgent carpenter = market.agent("carpenter_1");
        assertEquals(150.0, carpenter.initial_budget);         // money, as price_per_agent is positive
    }

    /** The negotiation that a commit between two agents of these holdings closed, cfp first. */
    List<Message> committedNegotiation(String holdingA, String holdingB) {
        // Takes the first commit between the two holdings, then gathers every message that carries
        // its reply-with id; the cfp is expected first among them.
        waitFor("a deal between " + holdingA + " and " + holdingB, 60000, () -> !commits(holdingA, holdingB).isEmpty());
        String id = commits(holdingA, holdingB).get(0).getReplyWith();
        return market.messages(m -> id.equals(m.getReplyWith()));
    }

    List<Message> commits(String holdingA, String holdingB) {
        // Either side may be sender or receiver. An empty prefix matches every name, which lets a
        // caller ask for deals with any partner.
        return market.messages(m -> m.getPerformative().equals("proposal_commited")
            && (local(m.getSender()).startsWith(holdingA) && local(m.getReceiver()).startsWith(holdingB)
                || local(m.getSender()).startsWith(holdingB) && local(m.getReceiver()).startsWith(holdingA)));
    }

    @Test
    void agentsProduceAndTradeBilaterally() {
        List<Message> deal = committedNegotiation("forest_", "sawmill_");
        assertEquals("cfp", deal.get(0).getPerformative());
        assertTrue(deal.stream().anyMatch(m -> m.getPerformative().equals("proposal")));
        assertTrue(deal.stream().anyMatch(m -> m.getPerformative().equals("proposal_accepted")));
        // bought TREE enters a sawmill's stock at the agreed price
        waitFor("TREE bought into a sawmill's stock", 30000, () -> {
            // Any sawmill whose TREE line has moved off a unit value of 10.0 counts as having
            // bought.
            for (int i = 1; i <= 3; i++) {
                BAgent s = market.agent("sawmill_" + i);
                if (((StockLineItem) s.inventory.get(0)).getUnitValue() != 10.0) return true;
            }
            return false;
        });
    }

    @Test
    void zeroIntelligenceAgentsTradeToo() {
        // The empty second prefix accepts a carpenter's commit with any partner.
        List<Message> deal = committedNegotiation("carpenter_", "");
        assertEquals("cfp", deal.get(0).getPerformative());
        BAgent carpenter = market.agent("carpenter_1");
        assertTrue(carpenter.getStrategy() instanceof pritatix.strategy.zeroIntelligence);
    }

    @Test
    void aDealsPriceGoesToTheHoldingWhichAnswersWithUpdatePrice() {
        waitFor("update_price from a holding", 60000, () -> !market.messages("update_price").isEmpty());
        Message update = market.messages("update_price").get(0);
        // The exchange_price that caused this update is the one whose reply-with equals the
        // update's in-reply-to and which was sent by the update's receiver.
        Message exchange = market.messages(m -> m.getPerformative().equals("exchange_price")
            && m.getReplyWith().equals(update.getInReplyTo()) && m.getSender().equals(update.getReceiver())).get(0);
        String holding = local(update.getSender());
        // The member that asked is named after its holding, followed by an underscore.
        assertTrue(local(exchange.getSender()).startsWith(holding + "_"));
        HashMap answer = (HashMap) update.getContent();
        assertTrue(answer.get("exchange") instanceof Double);
        assertEquals(((Proposal) ((HashMap) exchange.getContent()).get("proposal")).getFactorID(),
            ((Proposal) answer.get("proposal")).getFactorID());
    }

    @Test
    void agentsAdoptALearnedGenotype() {
        waitFor("an agent that adopted a learned genotype", 90000, () -> {
            for (String child : CHILDREN) {
                BAgent a = market.agent(child);
                // Compared by reference, so any replacement of the genotype object counts.
                if (a.getStrategy().getMyGenotype() != firstGenotypes.get(child)) return true;
            }
            return false;
        });
        assertFalse(market.messages(m -> m.getPerformative().equals("inform")).isEmpty());
    }

    @Test
    void observersLogAndPlotCommittedPurchases() throws Exception {
        waitFor("a row in log/SnapLog.xls", 60000, () -> {
            try {
                // More than one line means that a data row follows the header.
                return Files.readAllLines(Paths.get("log/SnapLog.xls")).size() > 1;
            } catch (Exception e) {
                return false;
            }
        });
        // Tab-separated; the first data row's first column is 1.
        String[] row = Files.readAllLines(Paths.get("log/SnapLog.xls")).get(1).split("\t");
        assertEquals("1", row[0]);
        // the row is the buyer's side of a purchase committed by either side: observed agent, partner and good
        waitFor("the row's commit", 10000, () -> !market.messages(m -> m.getPerformative().equals("proposal_commited")
            && (m.getReceiver().equals(row[5]) && m.getSender().equals(row[6]) || m.getReceiver().equals(row[6]) && m.getSender().equals(row[5]))
            && String.valueOf(((Proposal) m.getContent()).getFactorID()).equals(row[3])).isEmpty());

        waitFor("points on the chart", 30000, () -> plottedPixels() > 0);
    }

    /** Pixels of TREE's and BOARD's colours on the chart, outside its legend. */
    int plottedPixels() {
        // Takes the first coat.Pane inside the observer's frame, found by its title.
        Component pane = null;
        for (Frame f : Frame.getFrames())
            if ("B2B-OS ObserverAgentGUI".equals(f.getTitle())) pane = Market.find(f, c -> c instanceof coat.Pane);
        assertNotNull(pane);
        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        Component p = pane;
        try {
            // Paints on the Swing event thread into an image the size of the pane.
            SwingUtilities.invokeAndWait(() -> p.paint(image.getGraphics()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        int count = 0;
        // The rightmost 130 columns are skipped so that the legend is not counted.
        for (int x = 0; x < image.getWidth() - 130; x++)
            for (int y = 0; y < image.getHeight(); y++) {
                // The mask drops the alpha byte, so only pure blue and pure red pixels are
                // counted.
                int rgb = image.getRGB(x, y) & 0xffffff;
                if (rgb == 0x0000ff || rgb == 0xff0000) count++;
            }
        return count;
    }
}
