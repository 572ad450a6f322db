// Stand-in for the message service library's type: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Something a CreateListener makes for a name that a peer asks for.
 */
public interface MessageCreateable {
}
