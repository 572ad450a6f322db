// Stand-in for the message service library's type: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Told of a message service's life: starting, started, crashed, closing and closed.
 */
public interface MessageServiceEventListener {

    void messageServiceStarting();

    void messageServiceStarted();

    void messageServiceCrashed();

    void messageServiceWillClose();

    void messageServiceClosed();
}
