package pritatix;

import static org.junit.jupiter.api.Assertions.fail;

import com.ls.lars.communication.Message;
import com.ls.lars.server.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** A platform started for a test, with every routed message kept. */
public class Market {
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
        platform.setTrace(m -> {
            synchronized (trace) {
                trace.add((Message) m);
            }
        });
    }

    public List<Message> messages(String performative) {
        return messages(m -> performative.equals(m.getPerformative()));
    }

    public List<Message> messages(Predicate<Message> which) {
        List<Message> found = new ArrayList<>();
        synchronized (trace) {
            for (Message m : trace)
                if (which.test(m)) found.add(m);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public <A> A agent(String name) {
        return (A) platform.getAgent(name);
    }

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

    public static String local(String name) {
        return name == null ? null : name.replaceAll("@.*", "");
    }
}
