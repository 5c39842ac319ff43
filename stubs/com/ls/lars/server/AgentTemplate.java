/*
 * Stand-in for the LARS agent platform's agent base class (the platform can't be had): names,
 * logging, sending, synchronous requests and the agent's own message thread, which hands each
 * message with performative a_b_c to the agent's interpretABC(Message).
 */
package com.ls.lars.server;

import com.ls.TimeoutException;
import com.ls.lars.communication.LarsNaming;
import com.ls.lars.communication.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AgentTemplate {
    protected String homePlatform;
    protected Logger logger;
    private final String agentName;
    Platform platform;
    private final LinkedBlockingQueue inbox = new LinkedBlockingQueue();
    private final Map waiters = new ConcurrentHashMap();
    private Thread messageThread;
    private volatile boolean running = true;

    public AgentTemplate(String name, String homePlatform, List cfg) {
        this.homePlatform = homePlatform;
        this.agentName = LarsNaming.buildGlobalName(name, homePlatform);
        this.logger = new Logger(LarsNaming.getLocalName(name), "$a.log", 3);
    }

    public String getAgentName() {
        return agentName;
    }

    public void sendMessage(Message m) {
        if (m == null) return;
        m.setSender(agentName);
        if (platform != null) platform.route(m);
    }

    /** Sends m and waits for the message whose inReplyTo is m's replyWith; that reply is still dispatched. */
    public Message sendSynchronousRequest(Message m, long millis) throws TimeoutException {
        CompletableFuture reply = new CompletableFuture();
        waiters.put(m.getReplyWith(), reply);
        sendMessage(m);
        try {
            return (Message) reply.get(millis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new TimeoutException("no reply to " + m + " within " + millis + " ms");
        } finally {
            waiters.remove(m.getReplyWith(), reply);
        }
    }

    public String createReplyId() {
        return LarsNaming.getLocalName(agentName) + "#" + platform.nextId();
    }

    /** Takes the agent off the platform, its groups and services, and ends its message thread. */
    public boolean terminateAction() {
        running = false;
        if (platform != null) platform.remove(this);
        if (messageThread != null && messageThread != Thread.currentThread()) messageThread.interrupt();
        logger.close();
        return true;
    }

    void deliver(Message m) {
        if (m.getInReplyTo() != null) {
            CompletableFuture waiter = (CompletableFuture) waiters.remove(m.getInReplyTo());
            if (waiter != null) waiter.complete(m);
        }
        inbox.add(m);
    }

    void startMessageThread() {
        messageThread = new Thread(this::takeMessages, "agent " + agentName);
        messageThread.start();
    }

    private void takeMessages() {
        while (running) {
            Message m;
            try {
                m = (Message) inbox.take();
            } catch (InterruptedException e) {
                return;
            }
            dispatch(m);
        }
    }

    private void dispatch(Message m) {
        StringBuilder name = new StringBuilder("interpret");
        for (String part : m.getPerformative().split("_"))
            if (part.length() > 0) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        for (Class c = getClass(); c != null; c = c.getSuperclass()) {
            Method handler;
            try {
                handler = c.getDeclaredMethod(name.toString(), Message.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                handler.setAccessible(true);
                handler.invoke(this, m);
            } catch (InvocationTargetException e) {
                System.err.println(agentName + ": " + name + " failed on " + m);
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return;
        }
        logger.log("AgentTemplate", 1, "dispatch", "no " + name + " for " + m + "; dropped");
    }
}
