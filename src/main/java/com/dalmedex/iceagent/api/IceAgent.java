package com.dalmedex.iceagent.api;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class for interacting with the ICEagent.  Used to perform operations
 * like AuthorizeTask and LogoutTask with the agent while displaying a progress bar in whatever system
 * uses this API.
 */
public class IceAgent {

    private static Logger logger = LoggerFactory.getLogger(IceAgent.class);

    /**
     * Convenience method for performTask with default parameters.
     *
     * @param task,              The task to perform.
     * @param progressCallback,  Calls back to progress bar system.
     * @param debugLogging,      Whether or not to log debugging information.
     */
    public static void performTask(IceAgentTask task, IceAgentCallbacks.Progress progressCallback, boolean debugLogging) {
        performTask(task, progressCallback, new AgentConnectionParams(), debugLogging);
    }

    /**
     * Attempts to get a connection to the IceAgent, reporting progress
     * to whatever system is calling it (via callback).
     * <p/>
     * Once connected, this executes the given task on the connection
     * and closes the connection afterwards.
     * <p/>
     * If no connection is made within the maximum connection time,
     * the task is not executed.
     *
     * @param task,                   The task to perform.
     * @param progressCallback,       Calls back to progress bar system.
     * @param agentConnectionParams,  The connection parameters.
     * @param debugLogging,           Whether or not to log debugging information.
     */
    public static void performTask(IceAgentTask task, IceAgentCallbacks.Progress progressCallback, AgentConnectionParams agentConnectionParams, boolean debugLogging) {

        // Set only after a successful connect, so the finally block closes only a connection that
        // this call took over.
        IceAgentConnection connection = null;
        try {

            AgentConnectionThread connectionThread = new AgentConnectionThread(agentConnectionParams, debugLogging);

            // try to connect to ICEagent on a separate thread
            connectionThread.start();

            // Blocks until connect ends, the time runs out, or the thread is interrupted.
            monitorTimeout(connectionThread, progressCallback);

            // False after a failure, a timeout or an interrupt. The task is then skipped silently,
            // and the caller sees only its empty result.
            if (connectionThread.isConnected()) {
                connection = connectionThread.getConnection();

                if (debugLogging)
                    logger.debug("Trying to perform ICEagent task " + task.getClass().getSimpleName());

                // fake progress to set up the return / results
                progressCallback.onProgressStarted(1);
                progressCallback.onProgressUpdated(1);
                task.execute(connection);
            }
        } catch (MessageException e) {
            // Logged and not rethrown; callers learn of failure only through the task's result.
            logger.error("Error authorizing", e);
        } finally {
            if (connection != null) {
                logger.debug("Closing connection to ICE agent.");
                connection.close();
            }
        }
    }

    /**
     * Monitors connection.  Waits until connection succeeds or timeout occurs.
     *
     * @param connectionThread,  The connection thread.
     * @param progressCallback,  The progress callback handler, which relays
     *                           events to whatever system is calling the ICEagent API.
     */
    private static void monitorTimeout(AgentConnectionThread connectionThread,
                                       IceAgentCallbacks.Progress progressCallback) {
        // The bar counts 500 ms ticks. For example, a maximum of 6000 gives onProgressStarted(12).
        long connectionTimeout = connectionThread.getConnection().getMaxConnectionTimeout();
        long timeoutCheckInterval = 500;
        long startTime = System.currentTimeMillis();
        long timeDifference = 0;

        progressCallback.onProgressStarted((int) (connectionTimeout / timeoutCheckInterval));

        boolean interrupted = false;
        while (connectionThread.isConnecting() && !connectionThread.isConnected() && timeDifference < connectionTimeout && !interrupted) {
            try {
                Thread.sleep(timeoutCheckInterval);
                timeDifference = System.currentTimeMillis() - startTime;
                // Integer division: 1499 ms elapsed reports 2 ticks.
                progressCallback.onProgressUpdated((int) (timeDifference / timeoutCheckInterval));
            } catch (InterruptedException e) {
                interrupted = true;
                // Restores the interrupt flag after the loop ends, so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }

        // Marks the thread as timed out, so a connection that completes later is closed instead of
        // kept.
        if (timeDifference >= connectionTimeout || interrupted) {
            connectionThread.timeout();
        }
    }
}
