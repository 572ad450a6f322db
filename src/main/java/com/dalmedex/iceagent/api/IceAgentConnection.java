/*
 * Wraps a ClientMessageService that speaks XML over the transport named in AgentConnectionParams,
 * and exposes the agent's authorize and logout commands. The constructor only configures the
 * service. connect starts it and registers both commands, so authorize and logout only work after
 * a successful connect; before that the command fields are null. close shuts the service down, and
 * either AgentConnectionThread or IceAgent calls it, depending on whether the attempt timed out.
 * The object registers itself as both event listener and create listener, and apart from logging,
 * its callbacks do nothing.
 */
package com.dalmedex.iceagent.api;

import java.io.IOException;

import net.dirtt.icelib.licensing.IceLicense;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.CreateListener;
import net.dalmedex.icecore.namedpipe.messaging.MessageCreateable;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceEventListener;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a connection to the Ice Agent.
 */
public class IceAgentConnection implements MessageServiceEventListener, CreateListener {

    private ClientMessageService messageService;
    private AuthorizeCommand authCommand;
    private LogoutCommand logoutCommand;
    private static final Logger LOG = LoggerFactory.getLogger(IceAgentConnection.class);

    /**
     * A MessageException while building the service escapes this constructor and so also escapes
     * AgentConnectionThread's constructor.
     */
    public IceAgentConnection(AgentConnectionParams agentConnectionParams) throws MessageException {
        ClientMessageServiceContext ctx = new ClientMessageServiceContext();
        ctx.setTransportUri(agentConnectionParams.getTransportUrl());
        ctx.setMessageServiceName("ICEagent");
        ctx.setMaxConnectAttempts(agentConnectionParams.getMaxConnectAttempts());
        ctx.setConnectRetryInterval(agentConnectionParams.getConnectRetryInterval());
        ctx.setConnectTimeout(agentConnectionParams.getSocketConnectTimeout());
        ctx.setVerificationTimeout(agentConnectionParams.getVerificationTimeout());

        this.messageService = new ClientMessageService(this, this, ctx, MessageProtocol.XML);
    }

    /**
     * Maximum timeout for connection.
     *
     * @return maximum timeout for connection.
     */
    public long getMaxConnectionTimeout() {
        // IceAgent's monitoring loop uses this value both as the deadline after which it times out
        // the connection thread and to size its progress total.
        return this.messageService.getMaxPossibleConnectTime();
    }

    public void connect() throws IOException {
        LOG.info("ICEagent connection starting");
        try {
            this.messageService.start();

            // Commands are created only after start returns, so a failed start leaves authCommand
            // and logoutCommand unset.
            this.authCommand = new AuthorizeCommand();
            this.authCommand.createCommand(this.messageService);

            this.logoutCommand = new LogoutCommand();
            this.logoutCommand.createCommand(this.messageService);

            LOG.info("Message service created successfully");
        } catch (TransportUnavailableException e) {
            String msg = "ICEagent message service failed to start, transport not available";
            LOG.error(msg, e);
            throw new IOException(msg, e);
        } catch (MessageException e) {
            String msg = "ICEagent message service failed to start during handshake.";
            LOG.error(msg, e);
            close();
            throw new IOException(msg, e);
        }

    }

    public void close() {
        LOG.debug("ICEagent message service closing.");
        this.messageService.close();
    }

    public IceLicense authorize(String version) throws CommandInvokeException {
        return authCommand.authorize(version);
    }

    public void logout() throws CommandInvokeException {
        logoutCommand.logout();
    }

    @Override
    public void messageServiceCrashed() {
        LOG.error("ICEagent message service crashed");
    }

    @Override
    public MessageCreateable create(String name) {
        return null;
    }

    @Override
    public void messageServiceClosed() {

    }

    @Override
    public void messageServiceStarting() {

    }

    @Override
    public void messageServiceWillClose() {
        LOG.info("ICEagent message service reconnected");
    }

    @Override
    public void messageServiceStarted() {

    }

    @Override
    public void setMessageService(MessageService<?> messageService) {

    }

}
