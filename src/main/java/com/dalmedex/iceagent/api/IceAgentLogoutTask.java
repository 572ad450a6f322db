package com.dalmedex.iceagent.api;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

/**
 * Implementation of Task which logs out through the ICEagent.
 * <p/>
 * This is executed after an ICEagent connection is made.
 */
public class IceAgentLogoutTask implements IceAgentTask {

    /**
     * This is called after the ICEagent has accepted the connection.
     */
    @Override
    public void execute(IceAgentConnection connection) throws CommandInvokeException {
        // No result is returned, so success shows only as the absence of an exception.
        connection.logout();
    }

    @Override
    public String getProgressBarMessage() {
        return "Logging out";
    }
}
