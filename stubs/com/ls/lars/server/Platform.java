/*
 * Stand-in for the LARS agent platform (the platform can't be had): reads a pool file, creates
 * its agents, and routes messages between them, to groups and to services. It plays the system
 * agents "am" (creates and deletes agents) and "amr" (groups and services) itself.
 * Start: java com.ls.lars.server.Platform <pool file>
 */
package com.ls.lars.server;

import com.ls.lars.communication.GroupMessage;
import com.ls.lars.communication.LarsNaming;
import com.ls.lars.communication.Message;
import com.ls.lars.communication.ServiceBroadcastMessage;
import com.ls.lars.communication.SingleMessage;
import com.ls.util.xml.XMLHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class Platform {
    private final String name;
    private final Map agents = new LinkedHashMap();   // local name -> AgentTemplate
    private final Map groups = new HashMap();         // local group name -> member names
    private final Map services = new HashMap();       // service -> provider names
    private final AtomicLong ids = new AtomicLong();
    private volatile boolean running = true;
    private volatile Consumer trace;

    public Platform(String name) {
        this.name = name;
        new File("log").mkdirs();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java com.ls.lars.server.Platform <pool file>");
            System.exit(2);
        }
        start(args[0]);
        Thread.currentThread().join();
    }

    /** Creates the platform named in the pool file and each of its agents. */
    public static Platform start(String poolFile) throws Exception {
        return start(poolFile, null);
    }

    /** As start(poolFile), handing every routed message to trace first. */
    public static Platform start(String poolFile, Consumer trace) throws Exception {
        HashMap pool = new XMLHandler().parse(new String(Files.readAllBytes(Paths.get(poolFile)), "UTF-8"));
        Platform platform = new Platform((String) pool.get("platform"));
        platform.trace = trace;
        for (Iterator it = asList(pool.get("agent")).iterator(); it.hasNext(); ) {
            HashMap a = (HashMap) it.next();
            String reply = platform.createAgent((String) a.get("class"), (String) a.get("name"), null,
                (String) a.getOrDefault("logFile", "$a.log"), (String) a.getOrDefault("logLevel", "3"),
                (String) a.get("cfgFile"));
            if (!reply.equals("agent_created")) System.err.println("agent " + a.get("name") + ": " + reply);
        }
        return platform;
    }

    public synchronized AgentTemplate getAgent(String agentName) {
        return (AgentTemplate) agents.get(LarsNaming.getLocalName(agentName));
    }

    /** Sends m from the named sender, which needs not be an agent. */
    public void send(String sender, Message m) {
        m.setSender(sender);
        route(m);
    }

    /** Every routed message is handed to trace first. */
    public void setTrace(Consumer trace) {
        this.trace = trace;
    }

    /** Ends every agent's message thread; the platform routes nothing more. */
    public void stop() {
        List all;
        synchronized (this) {
            all = new ArrayList(agents.values());
        }
        for (Iterator it = all.iterator(); it.hasNext(); )
            ((AgentTemplate) it.next()).terminateAction();
        running = false;
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    synchronized void route(Message m) {
        if (!running) return;
        Consumer t = trace;
        if (t != null) t.accept(m);
        if (m instanceof ServiceBroadcastMessage) {
            deliverAll((List) services.get(m.getPerformative()), m);
        } else if (m instanceof GroupMessage) {
            deliverAll((List) groups.get(local(m.getReceiver())), m);
        } else if ("am".equals(local(m.getReceiver()))) {
            agentManager(m);
        } else if ("amr".equals(local(m.getReceiver()))) {
            agentManagerRegistry(m);
        } else {
            AgentTemplate receiver = (AgentTemplate) agents.get(local(m.getReceiver()));
            if (receiver != null) {
                receiver.deliver(m);
            } else if (!"agent_not_available".equals(m.getPerformative()) && agents.get(local(m.getSender())) != null) {
                reply(m, "agent_not_available", m.getContent(), "am");
            }
        }
    }

    synchronized void remove(AgentTemplate agent) {
        String local = local(agent.getAgentName());
        if (agents.get(local) != agent) return;
        agents.remove(local);
        removeEverywhere(groups, local);
        removeEverywhere(services, local);
    }

    private void deliverAll(List names, Message m) {
        if (names == null) return;
        for (Iterator it = new ArrayList(names).iterator(); it.hasNext(); ) {
            AgentTemplate a = (AgentTemplate) agents.get(local((String) it.next()));
            if (a != null) a.deliver(m);
        }
    }

    private void reply(Message request, String performative, Object content, String from) {
        Message r = request.createReply(performative, content);
        r.setSender(LarsNaming.buildGlobalName(from, name));
        route(r);
    }

    private void agentManager(Message m) {
        String p = m.getPerformative();
        if (p.equals("new_agent")) {
            HashMap c = (HashMap) m.getContent();
            String answer = createAgent((String) c.get("class"), (String) c.get("name"), (String) c.get("group"),
                (String) c.getOrDefault("logFile", "$a.log"), (String) c.getOrDefault("logLevel", "3"),
                (String) c.get("cfgFile"));
            reply(m, answer, c.get("name"), "am");
        } else if (p.equals("delete_agent")) {
            shutDown(Collections.singletonList(m.getContent()));
        } else if (p.equals("delete_group")) {
            shutDown((List) groups.get(local((String) m.getContent())));
        } else {
            System.err.println("am: not understood " + m);
        }
    }

    private void shutDown(List names) {
        if (names == null) return;
        for (Iterator it = new ArrayList(names).iterator(); it.hasNext(); ) {
            SingleMessage s = new SingleMessage("shut_down", (String) it.next(), null);
            s.setSender(LarsNaming.buildGlobalName("am", name));
            route(s);
        }
    }

    private void agentManagerRegistry(Message m) {
        String p = m.getPerformative();
        if (p.equals("subscribe_to_message_group")) {
            HashMap c = (HashMap) m.getContent();
            List members = (List) groups.computeIfAbsent(local((String) c.get("group")), k -> new ArrayList());
            if (!containsLocal(members, (String) c.get("agent"))) members.add(c.get("agent"));
            reply(m, "subscribe_to_message_group_succeeded", c, "amr");
        } else if (p.equals("unsubscribe_from_all_message_groups")) {
            HashMap c = (HashMap) m.getContent();
            removeEverywhere(groups, local((String) c.get("agent")));
            reply(m, "unsubscribe_from_all_message_groups_succeeded", c, "amr");
        } else if (p.equals("ask_group_members")) {
            String group = (String) ((HashMap) m.getContent()).get("group");
            reply(m, "response_group_members", members("group", group, (List) groups.get(local(group))), "amr");
        } else if (p.equals("register_service") || p.equals("unregister_service")) {
            for (Iterator it = ((List) m.getContent()).iterator(); it.hasNext(); ) {
                List providers = (List) services.computeIfAbsent(it.next(), k -> new ArrayList());
                providers.remove(m.getSender());
                if (p.equals("register_service")) providers.add(m.getSender());
            }
        } else if (p.equals("ask_service_provider_members")) {
            String service = (String) ((HashMap) m.getContent()).get("service_provider");
            reply(m, "response_service_provider_members", members("service_provider", service, (List) services.get(service)), "amr");
        } else {
            System.err.println("amr: not understood " + m);
        }
    }

    /** {key: {name, agent: members}}, or {key: {name, error}, error} when there are none. */
    private static HashMap members(String key, String groupName, List names) {
        HashMap inner = new HashMap();
        inner.put("name", groupName);
        HashMap content = new HashMap();
        content.put(key, inner);
        if (names == null || names.isEmpty()) {
            inner.put("error", "no members in " + groupName);
            content.put("error", "no members in " + groupName);
        } else {
            inner.put("agent", new ArrayList(names));
        }
        return content;
    }

    private synchronized String createAgent(String className, String localName, String group, String logFile,
                                            String logLevel, String cfgFile) {
        localName = local(localName);
        if (agents.containsKey(localName)) return "agent_present";
        AgentTemplate agent;
        try {
            agent = (AgentTemplate) Class.forName(className).getConstructor(String.class, String.class, List.class)
                .newInstance(localName, name, cfgFile == null ? new ArrayList() : Collections.singletonList(cfgFile));
        } catch (Exception e) {
            e.printStackTrace();
            return "type_not_found";
        }
        agent.platform = this;
        agent.logger = new Logger(localName, logFile, Integer.parseInt(logLevel));
        agents.put(localName, agent);
        if (group != null) ((List) groups.computeIfAbsent(local(group), k -> new ArrayList())).add(agent.getAgentName());
        agent.startMessageThread();
        SingleMessage init = new SingleMessage("init", agent.getAgentName(), readConfig(cfgFile));
        init.setSender("CONFIG_FILE");
        agent.deliver(init);
        return "agent_created";
    }

    private static HashMap readConfig(String cfgFile) {
        if (cfgFile == null || !new File(cfgFile).isFile()) return new HashMap();
        try {
            return new XMLHandler().parse(new String(Files.readAllBytes(Paths.get(cfgFile)), "UTF-8"));
        } catch (Exception e) {
            System.err.println("cannot read " + cfgFile + ": " + e);
            return new HashMap();
        }
    }

    private static List asList(Object o) {
        if (o == null) return new ArrayList();
        return o instanceof List ? (List) o : Collections.singletonList(o);
    }

    private static void removeEverywhere(Map lists, String localName) {
        for (Iterator it = lists.values().iterator(); it.hasNext(); ) {
            List names = (List) it.next();
            for (Iterator n = names.iterator(); n.hasNext(); )
                if (local((String) n.next()).equals(localName)) n.remove();
        }
    }

    private static boolean containsLocal(List names, String agentName) {
        for (Iterator it = names.iterator(); it.hasNext(); )
            if (local((String) it.next()).equals(local(agentName))) return true;
        return false;
    }

    private static String local(String agentName) {
        return agentName == null ? null : LarsNaming.getLocalName(agentName);
    }
}
