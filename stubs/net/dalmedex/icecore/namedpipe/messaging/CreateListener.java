// Stand-in for the message service library's type: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Makes what a peer asks for by name, and is handed the service it belongs to.
 */
public interface CreateListener {

    MessageCreateable create(String name);

    void setMessageService(MessageService<?> messageService);
}
