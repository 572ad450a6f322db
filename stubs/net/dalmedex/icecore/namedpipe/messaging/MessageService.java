// Stand-in for the message service library's type: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

/**
 * Carries commands of type D to the peer and brings back its reply.
 */
public interface MessageService<D> {

    D send(String type, D data) throws CommandInvokeException;
}
