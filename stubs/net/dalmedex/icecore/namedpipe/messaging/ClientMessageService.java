// Stand-in for the message service library's client: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * A message service on a TLS socket to {@code tls_socket:HOST:PORT}. start() connects and checks
 * that the peer answers to the service name; commands are then sent one at a time.
 */
public class ClientMessageService implements MessageService<MessageData> {

    /** The message type of the verification exchange, and the key of the name it carries. */
    public static final String VERIFY_TYPE = "VERIFY";
    public static final String NAME_KEY = "name";
    private static final String TRANSPORT_PREFIX = "tls_socket:";

    private final MessageServiceEventListener eventListener;
    private final ClientMessageServiceContext context;
    private final MessageProtocol protocol;
    private final InetSocketAddress address;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public ClientMessageService(MessageServiceEventListener eventListener, CreateListener createListener,
                                ClientMessageServiceContext context, MessageProtocol protocol) throws MessageException {
        this.eventListener = eventListener;
        this.context = context;
        this.protocol = protocol;
        this.address = address(context.getTransportUri());
        createListener.setMessageService(this);
    }

    /**
     * The address of a {@code tls_socket:HOST:PORT} transport URI.
     *
     * @throws MessageException for any other form
     */
    public static InetSocketAddress address(String transportUri) throws MessageException {
        int colon = transportUri == null ? -1 : transportUri.lastIndexOf(':');
        if (colon <= TRANSPORT_PREFIX.length() || !transportUri.startsWith(TRANSPORT_PREFIX)) {
            throw new MessageException("Unusable transport URI: " + transportUri);
        }
        try {
            return new InetSocketAddress(transportUri.substring(TRANSPORT_PREFIX.length(), colon),
                    Integer.parseInt(transportUri.substring(colon + 1)));
        } catch (IllegalArgumentException e) {
            throw new MessageException("Unusable transport URI: " + transportUri, e);
        }
    }

    /**
     * Every attempt's connect and verification timeouts, plus the waits between attempts.
     */
    public long getMaxPossibleConnectTime() {
        int attempts = context.getMaxConnectAttempts();
        return attempts * ((long) context.getConnectTimeout() + context.getVerificationTimeout())
                + (attempts - 1) * context.getConnectRetryInterval();
    }

    public void start() throws MessageException {
        eventListener.messageServiceStarting();
        for (int attempt = 1; socket == null; attempt++) {
            try {
                socket = SSLSocketFactory.getDefault().createSocket();
                socket.connect(address, context.getConnectTimeout());
            } catch (IOException e) {
                closeSocket();
                if (attempt >= context.getMaxConnectAttempts()) {
                    throw new TransportUnavailableException("No connection to " + context.getTransportUri(), e);
                }
                try {
                    Thread.sleep(context.getConnectRetryInterval());
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new TransportUnavailableException("Interrupted while connecting", interrupted);
                }
            }
        }
        try {
            socket.setSoTimeout(context.getVerificationTimeout());
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            MessageData name = new MessageData();
            name.putString(NAME_KEY, context.getMessageServiceName());
            protocol.write(out, VERIFY_TYPE, name);
            MessageData answer = protocol.read(in).data();
            if (answer == null || !context.getMessageServiceName().equals(answer.getString(NAME_KEY))) {
                throw new IOException("The peer did not answer to " + context.getMessageServiceName());
            }
        } catch (IOException e) {
            closeSocket();
            throw new MessageException("Verification failed", e);
        }
        eventListener.messageServiceStarted();
    }

    @Override
    public synchronized MessageData send(String type, MessageData data) throws CommandInvokeException {
        try {
            protocol.write(out, type, data);
            return protocol.read(in).data();
        } catch (IOException e) {
            eventListener.messageServiceCrashed();
            throw new CommandInvokeException("Cannot invoke " + type, e);
        }
    }

    public void close() {
        eventListener.messageServiceWillClose();
        closeSocket();
        eventListener.messageServiceClosed();
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already gone
        }
        socket = null;
    }
}
