// Stand-in for the message service library's exception: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * A command could not be sent or its reply not be read.
 */
public class CommandInvokeException extends MessageException {

    public CommandInvokeException(String message, Throwable cause) {
        super(message, cause);
    }
}
