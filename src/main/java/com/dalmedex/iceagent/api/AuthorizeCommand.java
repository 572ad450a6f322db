/*
 * Client-side command of type AUTH_COMMAND that sends a version string to the agent and turns the
 * reply into an IceLicense. The reply's user string is split on '|', and its first five fields
 * plus an optional signature build the license. Any other reply shape yields null instead of an
 * error.
 */
package com.dalmedex.iceagent.api;

import net.dirtt.icelib.licensing.IceLicense;
import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

@SuppressWarnings("unchecked")
public class AuthorizeCommand extends AbstractCommandInvoker<MessageData, MessageData> {

    public static final String TYPE = "AUTH_COMMAND";
    //input data type
    private static final String VERSION_KEY = "version";
    //return data types
    private static final String USER_KEY = "u";
    private static final String SIGNATURE_KEY = "signature";

    /**
     * Authorizes the given ICE version through the agent.
     *
     * @param version          ICE version
     * @return                 IceLicense instance if there is a license
     * @throws CommandInvokeException
     */
    public IceLicense authorize(String version) throws CommandInvokeException {
        MessageData data = new MessageData();
        data.putString(VERSION_KEY, version);
        // A CommandInvokeException from the call propagates unchanged to the task that called
        // authorize.
        MessageData returnedData = getProxy().invoke(data);

        IceLicense license = null;
        if (returnedData.containsString(USER_KEY)) {
            String userStr = returnedData.getString(USER_KEY);
            // For example, "a|b|c|d|e|f" gives six parts and the sixth is ignored, while "a|b|c"
            // gives three and leaves the license null. Trailing empty fields are dropped by split,
            // so "a|b|c|d|" counts as four parts.
            String[] userParts = userStr.split("\\|");
            if (userParts.length >= 5) {
                // A missing signature is passed as null rather than treated as a failure.
                String signature = returnedData.containsString(SIGNATURE_KEY) ? returnedData.getString(SIGNATURE_KEY) : null;
                license = new IceLicense(userParts[0], userParts[1], userParts[2], userParts[3], userParts[4], signature);
            }
        }

        return license;
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
