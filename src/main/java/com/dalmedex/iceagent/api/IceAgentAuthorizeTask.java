package com.dalmedex.iceagent.api;

import net.dirtt.icelib.licensing.IceLicense;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

/**
 * Implementation of Task which authorizes ICE with the ICEagent.
 * <p/>
 * This is executed after an ICEagent connection is made.
 */
public class IceAgentAuthorizeTask implements IceAgentTask {

    /**
     * Null until execute runs. It stays null if no connection was made or if the agent returned no
     * usable license.
     */
    private IceLicense license;
    private String iceVersionNumber;

    public IceAgentAuthorizeTask(String iceVersionNumber) {
        this.iceVersionNumber = iceVersionNumber;
    }

    /**
     * This is called after the ICEagent has accepted the connection.
     */
    @Override
    public void execute(IceAgentConnection connection) throws CommandInvokeException {
        // Overwritten on each run.
        license = connection.authorize(this.iceVersionNumber);
    }

    public IceLicense getLicense() {
        return license;
    }

    @Override
    public String getProgressBarMessage() {
        return "Validating ICE License";
    }
}
