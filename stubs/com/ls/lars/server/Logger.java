/*
 * Stand-in for the LARS agent platform's agent logger (the platform can't be had): appends the
 * lines at or below the agent's log level to log/<logFile>, $a standing for the agent's name.
 */
package com.ls.lars.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
    private final String fileName;
    private final int level;
    private PrintWriter out;

    public Logger(String agentLocalName, String logFile, int level) {
        this.fileName = "log/" + logFile.replace("$a", agentLocalName);
        this.level = level;
    }

    public synchronized void log(String className, int level, String method, String text) {
        if (level > this.level) return;
        try {
            if (out == null) {
                new File(fileName).getParentFile().mkdirs();
                out = new PrintWriter(new FileWriter(fileName, true), true);
            }
            out.println(new Date() + " [" + level + "] " + className + "." + method + ": " + text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getLogLevelString() {
        return String.valueOf(level);
    }

    synchronized void close() {
        if (out != null) out.close();
        out = null;
    }
}
