package com.dalmedex.iceagent.api;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

/**
 * Unit of work that IceAgent.performTask runs once on an open connection. performTask closes that
 * connection afterwards, so tasks need not close it.
 */
public interface IceAgentTask {

    /**
     * Runs the task.
     *
     * @param agent the connection to run the task on.
     * @throws net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException
     */
    public void execute(IceAgentConnection agent) throws CommandInvokeException;

    /**
     * Display message for the progress bar.
     *
     * @return progress bar message.
     */
    public String getProgressBarMessage();
}
