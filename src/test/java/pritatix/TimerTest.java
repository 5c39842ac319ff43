/*
 * Starts a market from a pool file and checks, through the messages it records, the timer agent's
 * part in ending the trading. The timer sends a delete_group message with content iig, and only
 * after its second wake_up. Each of the three forest children then leaves the platform, having
 * sent exactly one unsubscribe_from_all_message_groups message.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.local;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.Message;

import java.util.List;

import org.junit.jupiter.api.Test;

class TimerTest {
    @Test
    void theTimersSecondWakeUpEndsTheTrading() throws Exception {
        Market market = new Market("src/test/resources/timer.pool");
        try {
            waitFor("delete_group", 20000, () -> !market.messages("delete_group").isEmpty());
            Message delete = market.messages("delete_group").get(0);
            assertEquals("iig", delete.getContent());
            assertEquals("timer", local(delete.getSender()));
            // Only the timer's own wake_up messages are kept, so index 1 is its second; comparing
            // positions in market.trace puts the delete after it.
            List<Message> wakeUps = market.messages(m -> m.getPerformative().equals("wake_up") && local(m.getSender()).equals("timer"));
            // the first wake-up only arms the timer
            assertTrue(market.trace.indexOf(delete) > market.trace.indexOf(wakeUps.get(1)));
            for (int i = 1; i <= 3; i++) {
                String child = "forest_" + i;
                waitFor(child + " terminated", 10000, () -> market.agent(child) == null);
                assertEquals(1, market.messages(m -> m.getPerformative().equals("unsubscribe_from_all_message_groups")
                    && local(m.getSender()).equals(child)).size());
            }
            assertEquals("forest", local(((com.ls.lars.server.AgentTemplate) market.agent("forest")).getAgentName()));
        } finally {
            // Stopping the platform in finally means a failed wait or assertion does not leave the
            // agents running.
            market.platform.stop();
        }
    }
}
