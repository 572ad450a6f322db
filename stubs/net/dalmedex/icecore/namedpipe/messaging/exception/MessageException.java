// Stand-in for the message service library's base exception: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * A message service failed to start, to verify its peer or to carry a message.
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
