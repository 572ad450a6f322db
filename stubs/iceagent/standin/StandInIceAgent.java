// Stand-in for the ICEagent, the local licence agent: a plain program that lets the library run.
// It always refuses a licence; there is no way to make it grant one.
package iceagent.standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocketFactory;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Listens on a {@code tls_socket:HOST:PORT} (by default {@code tls_socket:127.0.0.1:52561}) and
 * serves one connection after another: it answers verification as {@code ICEagent} and every
 * command with an empty reply, so AUTH_COMMAND is refused. It prints a line for each request.
 * The TLS key comes from the javax.net.ssl.keyStore system properties.
 */
public class StandInIceAgent {

    private static final String NAME = "ICEagent";

    public static void main(String[] args) throws IOException, MessageException {
        String transportUri = args.length > 0 ? args[0] : "tls_socket:127.0.0.1:52561";
        InetSocketAddress address = ClientMessageService.address(transportUri);
        ServerSocket server = SSLServerSocketFactory.getDefault()
                .createServerSocket(address.getPort(), 50, address.getAddress());
        System.out.println("Stand-in ICEagent listening on " + transportUri);
        serve(server, System.out);
    }

    /**
     * Serves connections until the server socket is closed.
     */
    public static void serve(ServerSocket server, PrintStream log) throws IOException {
        while (true) {
            try (Socket socket = server.accept();
                 DataInputStream in = new DataInputStream(socket.getInputStream());
                 DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
                while (true) {
                    MessageProtocol.Message request = MessageProtocol.XML.read(in);
                    MessageData reply = new MessageData();
                    if (ClientMessageService.VERIFY_TYPE.equals(request.type())) {
                        reply.putString(ClientMessageService.NAME_KEY, NAME);
                    }
                    log.println(request.type() + " " + request.data());
                    MessageProtocol.XML.write(out, request.type(), reply);
                }
            } catch (IOException e) {
                if (server.isClosed()) {
                    throw e;
                }
            }
        }
    }
}
