/*
 * Client-side command of type LOGOUT_COMMAND that asks the agent to remove authentication.
 * IceAgentConnection creates it during connect, and IceAgentLogoutTask triggers it.
 */
package com.dalmedex.iceagent.api;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

@SuppressWarnings("unchecked")
public class LogoutCommand extends AbstractCommandInvoker<MessageData, MessageData> {

    public static final String TYPE = "LOGOUT_COMMAND";

    /**
     * Will remove authentication through the agent.
     *
     * @throws CommandInvokeException
     */
    public void logout() throws CommandInvokeException {
        // Sends no payload and ignores any reply; only a CommandInvokeException signals failure.
        getProxy().invoke(null);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
