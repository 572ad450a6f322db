/*
 * Runs IceAgentConnection.connect on its own named thread so a caller can poll progress and give
 * up on a slow attempt. Three volatile flags report state: connecting stays true until run ends,
 * connected turns true only on success before a timeout, and failedToConnect turns true on
 * IOException. The end of run and timeout() both hold lock, so a success that arrives late either
 * closes its own connection or wins and makes the timeout a no-op. Callers call start and then
 * poll the flags.
 */
package com.dalmedex.iceagent.api;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentConnectionThread implements Runnable {

    private static Logger logger = LoggerFactory.getLogger(AgentConnectionThread.class);

    private boolean authorizationAgentDebugVerbose = false;
    /**
     * Starts true so a poller that checks before run begins still sees the attempt as in progress.
     */
    private volatile boolean connecting = true;
    private boolean timedOut = false;
    private volatile boolean connected = false;
    private IceAgentConnection connection;
    private Object lock = new Object();
    private volatile boolean failedToConnect = false;

    public AgentConnectionThread(AgentConnectionParams agentConnectionParams, boolean authorizationAgentDebugVerbose) throws MessageException {
        this.connection = new IceAgentConnection(agentConnectionParams);
        this.authorizationAgentDebugVerbose = authorizationAgentDebugVerbose;
    }

    /**
     * Call this to kick off this threads activity.
     */
    public void start() {
        Thread newThread = new Thread(this);
        newThread.setName("ICEagent Connection Thread");
        newThread.start();
    }

    @Override
    public void run() {

        try {
            if (authorizationAgentDebugVerbose) {
                logger.debug("Connecting to ICE agent...");
            }

            // blocks until the connection attempt is done
            connection.connect();

            if (authorizationAgentDebugVerbose) {
                logger.debug("Connection successful.");
            }

            // If the caller has already timed out, no one else will take ownership of this
            // connection, so it is closed here.
            synchronized (lock) {
                if (this.timedOut) {
                    connection.close();
                } else {
                    this.connected = true;
                }
            }
        } catch (IOException e) {
            logger.error("Error in ICEagent connection thread", e);
            failedToConnect = true;
        } finally {
            // This is in finally so the caller's polling loop ends after success, an IOException
            // or an unchecked exception.
            this.connecting = false;
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public IceAgentConnection getConnection() {
        return this.connection;
    }

    public void timeout() {
        synchronized (lock) {
            // Once connected, timedOut stays false and the caller keeps the live connection from
            // getConnection.
            if (!connected) {
                this.timedOut = true;
            }
        }
    }

    public boolean failedToConnect() {
        return failedToConnect;
    }
}
