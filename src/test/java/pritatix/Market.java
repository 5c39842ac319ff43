/*
 * Wraps a platform for tests. Every message the platform routes goes through a trace callback into
 * one list, and the messages methods filter a copy of that list under the same lock. waitFor polls
 * a condition every 100 ms and fails the test at the deadline. A market comes either from a pool
 * file or as a bare platform named test, whose agents are then asked for one by one through
 * create; find and local help search Swing trees and compare agent names.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.fail;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;
import com.ls.lars.server.Platform;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** A platform started for a test, with every routed message kept. */
public class Market {
    /**
     * Appended by platform threads and read by tests, so both sides use this list's monitor. Its
     * order is the order in which the platform reported the messages.
     */
    public final List<Message> trace = new ArrayList<>();
    public final Platform platform;

    public Market(String poolFile) throws Exception {
        platform = Platform.start(poolFile, m -> {
            synchronized (trace) {
                trace.add((Message) m);
            }
        });
    }

    public Market() {
        platform = new Platform("test");
        // The trace is attached before anything is sent, so no message of this market is missed.
        platform.setTrace(m -> {
            synchronized (trace) {
                trace.add((Message) m);
            }
        });
    }

    /** Asks am for a new agent of this class, in group iig, configured from cfgFile (may be null). */
    public void create(String className, String name, String cfgFile) {
        HashMap request = new HashMap();
        request.put("class", className);
        request.put("name", name);
        request.put("group", "iig");
        // The cfgFile key is left out when there is no file, rather than mapped to null.
        if (cfgFile != null) request.put("cfgFile", cfgFile);
        platform.send("test", new SingleMessage("new_agent", "am", request));
    }

    public List<Message> messages(String performative) {
        return messages(m -> performative.equals(m.getPerformative()));
    }

    /**
     * Returns a new list, a snapshot: messages traced later do not appear in it.
     */
    public List<Message> messages(Predicate<Message> which) {
        List<Message> found = new ArrayList<>();
        synchronized (trace) {
            for (Message m : trace)
                if (which.test(m)) found.add(m);
        }
        return found;
    }

    /**
     * Unchecked cast to whatever type the caller expects. Tests read null as an agent that is not
     * there.
     */
    @SuppressWarnings("unchecked")
    public <A> A agent(String name) {
        return (A) platform.getAgent(name);
    }

    /**
     * The condition is checked before any sleep, so a condition that already holds returns at
     * once. The deadline is checked only after a false result, and fail throws the test's
     * assertion error.
     */
    public static void waitFor(String what, long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("waited " + millis + " ms for " + what);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Depth-first search in component order that returns the first match, or null.
     */
    public static Component find(Container c, Predicate<Component> which) {
        for (Component child : c.getComponents()) {
            if (which.test(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Cuts off everything from the first @, so forest_1@pritatix becomes forest_1; null passes
     * through.
     */
    public static String local(String name) {
        return name == null ? null : name.replaceAll("@.*", "");
    }
}
