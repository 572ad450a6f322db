// Stand-in for the message service library's type: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

/**
 * A command of the type getType() names, sent through the service it was created on.
 *
 * @param <I> the data sent
 * @param <O> the reply
 */
public abstract class AbstractCommandInvoker<I, O> {

    private MessageService<?> messageService;

    public abstract String getType();

    /**
     * Binds this command to the service it is sent through.
     */
    public void createCommand(MessageService<?> messageService) {
        this.messageService = messageService;
    }

    public Proxy getProxy() {
        return new Proxy();
    }

    public class Proxy {

        /**
         * Sends the data, which may be null, and returns the peer's reply.
         */
        @SuppressWarnings("unchecked")
        public O invoke(I data) throws CommandInvokeException {
            return (O) ((MessageService<I>) messageService).send(getType(), data);
        }
    }
}
