/*
 * Empties the proposalcatalog table over JDBC, then starts one market from catalog.pool that all
 * tests share under the per-class lifecycle. Tests watch the trace for the catalog agent's service
 * registrations and its open_ext. They make agents publish through open_catalog and count the
 * resulting rows with SQL, and they query the catalog with get_data. Because the table and the
 * market are shared, every row count is filtered by agent id.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.local;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.GroupMessage;
import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import pritatix.accounting.StockLineItem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** The catalog agent on MariaDB, as the test command provides it. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BIDBWrapperTest {
    Market market;
    Connection db;

    @BeforeAll
    void start() throws Exception {
        db = DriverManager.getConnection("jdbc:mysql://localhost/iig?user=guest&useSSL=false");
        // The table is emptied before the market starts, so every row counted later was written
        // during this run.
        db.createStatement().execute("delete from proposalcatalog");
        // One market for the whole class, so agents keep their stock and rows from one test to the
        // next.
        market = new Market("src/test/resources/catalog.pool");
    }

    @AfterAll
    void stop() throws Exception {
        market.platform.stop();
        db.close();
    }

    /**
     * Counts the rows that match a raw SQL condition. Checked exceptions become RuntimeException,
     * so the method can run inside waitFor's lambda.
     */
    int rows(String where) {
        try (ResultSet rs = db.createStatement().executeQuery("select count(*) from proposalcatalog where " + where)) {
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void theWrapperRegistersItsServicesAndOpensToTheMarket() {
        waitFor("open_ext to iig", 20000, () -> !market.messages(m -> m instanceof GroupMessage
            && m.getPerformative().equals("open_ext") && local(m.getSender()).equals("catalog")).isEmpty());
        // The open_ext message is addressed to the group iig.
        assertEquals("iig", market.messages("open_ext").get(0).getReceiver());
        List<Message> registered = market.messages(m -> m.getPerformative().equals("register_service") && local(m.getSender()).equals("catalog"));
        // The first register_service from catalog must offer is_ext alone and the second get_data
        // and actualize_db_proposal, so the order of registration is checked too.
        assertEquals(Arrays.asList("is_ext"), new ArrayList((List) registered.get(0).getContent()));
        assertEquals(Arrays.asList("get_data", "actualize_db_proposal"), new ArrayList((List) registered.get(1).getContent()));
    }

    BAgent ready(String agent) {
        // A genotype on the agent's strategy is taken as the sign that set-up is done.
        waitFor(agent + " set up", 20000, () -> market.agent(agent) != null && ((BAgent) market.agent(agent)).getStrategy().getMyGenotype() != null);
        return market.agent(agent);
    }

    void openCatalog(String agent) {
        ready(agent);
        // open_catalog is sent from operator with no content and makes the agent publish its
        // proposals.
        market.platform.send("operator", new SingleMessage("open_catalog", agent, null));
    }

    @Test
    void agentsPublishTheirProposalsAsRows() throws Exception {
        openCatalog("joinery_1");
        waitFor("joinery_1's rows", 20000, () -> rows("agentid='joinery_1@pritatix'") == 2);
        assertEquals(1, rows("agentid='joinery_1@pritatix' and type='ASK' and factorid=2 and quantity=1"));   // a PANEL it needs
        assertEquals(1, rows("agentid='joinery_1@pritatix' and type='BID' and factorid=3 and quantity=1"));   // the TABLE it holds

        BAgent joinery = ready("joinery_2");
        synchronized (joinery) {                   // more PANEL, its input, than it needs
            ((StockLineItem) joinery.inventory.get(2)).setProductQuantity(10);
        }
        openCatalog("joinery_2");
        // Only the TABLE row is awaited, and after it no PANEL row may exist.
        waitFor("joinery_2's TABLE row", 20000, () -> rows("agentid='joinery_2@pritatix' and factorid=3") == 1);
        assertEquals(0, rows("agentid='joinery_2@pritatix' and factorid=2"));      // its input is not offered

        openCatalog("forest_1");
        waitFor("forest_1's rows", 20000, () -> rows("agentid='forest_1@pritatix'") >= 3);
        int published = rows("agentid='forest_1@pritatix'");
        BAgent forest = market.agent("forest_1");
        synchronized (forest) {                    // one unreserved TREE left, and no money to grow more
            // With budget 0 and one unreserved TREE, reopening the catalog must shrink forest_1's
            // rows to a single row.
            forest.budget = 0;
            StockLineItem tree = (StockLineItem) forest.inventory.get(0);
            tree.setReservedQuantity(0);
            tree.setProductQuantity(1);
        }
        openCatalog("forest_1");
        waitFor("the surplus deleted, one row at a time", 20000, () -> rows("agentid='forest_1@pritatix'") == 1);
    }

    @Test
    void getDataIsAnsweredWithTheRowsWithinTheLimitPrice() throws Exception {
        // BOARD, which no agent of this market publishes
        db.createStatement().execute("insert into proposalcatalog values (null, 'seller@x', 'BID', 1, 1, 35), (null, 'seller@x', 'BID', 1, 1, 55),"
            + " (null, 'dear@x', 'BID', 1, 1, 70), (null, 'buyer@x', 'ASK', 1, 1, 50)");
        // The get_data content is a list of offer type, factor id and limit price.
        Message bids = new SingleMessage("get_data", "catalog", new ArrayList(Arrays.asList("BID", 1, 60.0)));
        bids.setReplyWith("bids");
        market.platform.send("operator", bids);
        Message asks = new SingleMessage("get_data", "catalog", new ArrayList(Arrays.asList("ASK", 1, 40.0)));
        asks.setReplyWith("asks");
        market.platform.send("operator", asks);
        // Both answers are awaited together and then taken in trace order, which this test takes
        // to be the order the requests were sent in.
        waitFor("both answers", 20000, () -> market.messages("data_base_response").size() == 2);
        List<Message> answers = market.messages("data_base_response");
        assertEquals("operator", answers.get(0).getReceiver());
        assertEquals("bids", answers.get(0).getInReplyTo());
        // a header row, then a row for each agent offering BOARD at 60 or less: its lowest price
        List found = (List) answers.get(0).getContent();
        assertEquals(2, found.size());
        // Worked: of the BID rows at 35, 55 and 70, the 70 from dear@x is above 60. seller@x has
        // 35 and 55 and is listed once at its lowest, 35, with each value given as a string.
        assertEquals(Arrays.asList("seller@x", "35", "1", "BID"), found.get(1));
        found = (List) answers.get(1).getContent();                  // asking 40 or more
        // For ASK with 40, the only row is the one at 50, and it qualifies.
        assertEquals(Arrays.asList("buyer@x", "50", "1", "ASK"), found.get(1));
    }
}
