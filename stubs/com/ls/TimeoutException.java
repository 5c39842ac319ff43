/*
 * Stand-in for the LARS agent platform's TimeoutException (the platform can't be had):
 * thrown by AgentTemplate.sendSynchronousRequest when no reply arrives in time.
 */
package com.ls;

public class TimeoutException extends Exception {
    public TimeoutException(String message) {
        super(message);
    }
}
