// Stand-in for the message service library's exception: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * No connect attempt reached the transport.
 */
public class TransportUnavailableException extends MessageException {

    public TransportUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
