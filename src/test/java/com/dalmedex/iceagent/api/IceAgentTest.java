/*
 * Runs IceAgent.performTask end to end over TLS on loopback. StandInIceAgent serves a free port on
 * a daemon thread for the whole class and logs each request it receives into agentOutput. Each
 * test runs a task, then checks the logged requests, the progress callbacks in calls, and whether
 * execute ran. The failure cases expect performTask to return normally with the task skipped.
 */
package com.dalmedex.iceagent.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLServerSocketFactory;

import iceagent.standin.StandInIceAgent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Runs each job through IceAgent.performTask against the stand-in agent on a free loopback port.
 */
class IceAgentTest {

    private static ServerSocket agentSocket;
    /**
     * Shared with the server thread across all tests; clearAgentOutput empties it before each one,
     * so contains only sees that test's requests.
     */
    private static final ByteArrayOutputStream agentOutput = new ByteArrayOutputStream();

    /** Progress callbacks and task runs, in the order they happen. */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private final IceAgentCallbacks.Progress progress = new IceAgentCallbacks.Progress() {
        @Override
        public void onProgressStarted(int totalValue) {
            calls.add("started " + totalValue);
        }

        @Override
        public void onProgressUpdated(int progressValue) {
            calls.add("updated " + progressValue);
        }
    };

    private final IceAgentTask recordingTask = new IceAgentTask() {
        @Override
        public void execute(IceAgentConnection agent) {
            calls.add("execute");
        }

        @Override
        public String getProgressBarMessage() {
            return "Recording";
        }
    };

    @BeforeAll
    static void startAgent() throws IOException {
        // Port 0 lets the system choose a free port, read back later with getLocalPort; this end
        // and the client both use the default JSSE factories, so the test JVM needs a matching key
        // store and trust store for the handshake.
        agentSocket = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        PrintStream log = new PrintStream(agentOutput, true);
        Thread agent = new Thread(() -> {
            try {
                StandInIceAgent.serve(agentSocket, log);
            } catch (IOException e) {
                // closed after the tests
            }
        });
        agent.setDaemon(true);
        agent.start();
    }

    @AfterAll
    static void stopAgent() throws IOException {
        // accept then fails, serve sees isClosed and rethrows, and the thread ends in its empty
        // catch.
        agentSocket.close();
    }

    @BeforeEach
    void clearAgentOutput() {
        agentOutput.reset();
    }

    private static AgentConnectionParams params(int port) {
        AgentConnectionParams params = new AgentConnectionParams();
        // ClientMessageService.address takes the host from between the tls_socket: prefix and the
        // last colon, and the port from after that colon.
        params.setTransportUrl("tls_socket:127.0.0.1:" + port);
        params.setSocketConnectTimeout(1000);
        params.setVerificationTimeout(1000);
        params.setMaxConnectAttempts(2);
        params.setConnectRetryInterval(100);
        return params;
    }

    @Test
    void authorizeSendsTheVersionAndTheRefusalGivesNoLicense() {
        IceAgentAuthorizeTask task = new IceAgentAuthorizeTask("5.0");

        IceAgent.performTask(task, progress, params(agentSocket.getLocalPort()), false);

        // MessageData prints as its sorted map, so this checks that the version went under the key
        // version.
        assertTrue(agentOutput.toString().contains("AUTH_COMMAND {version=5.0}"), agentOutput.toString());
        // The agent puts a name only into VERIFY replies; every other reply it sends is empty, so
        // no licence comes back.
        assertNull(task.getLicense());
    }

    @Test
    void logoutSendsTheLogoutCommand() {
        IceAgent.performTask(new IceAgentLogoutTask(), progress, params(agentSocket.getLocalPort()), false);

        assertTrue(agentOutput.toString().contains("LOGOUT_COMMAND null"), agentOutput.toString());
    }

    @Test
    void progressCountsTicksOfTheMaxConnectTimeThenOneOfOneBeforeTheTask() {
        // The expected 8 means the 4100 ms maximum connect time, divided into 500 ms ticks (8.2),
        // is rounded down.
        IceAgent.performTask(recordingTask, progress, params(agentSocket.getLocalPort()), false);

        // 2 attempts x (1000 + 1000 ms) + 1 wait of 100 ms = 4100 ms, in 500 ms ticks
        assertEquals("started 8", calls.get(0));
        // After connecting, a fresh one-step progress is started and completed before the task
        // runs.
        assertEquals(List.of("started 1", "updated 1", "execute"), calls.subList(calls.size() - 3, calls.size()));
    }

    @Test
    void defaultParamsSizeTheProgressFromAgentConnectionParams() {
        // 77000 / 500 gives exactly 154 ticks; only the first recorded call is checked.
        IceAgent.performTask(recordingTask, progress, false);

        // 3 attempts x (15000 + 10000 ms) + 2 waits of 1000 ms = 77000 ms
        assertEquals("started 154", calls.get(0));
    }

    @Nested
    class FailureSkipsTheTaskWithoutThrowing {

        @Test
        void whenNoAgentListens() throws IOException {
            int freePort;
            // Closing the probe leaves a port that nothing listens on, so every connect attempt
            // fails.
            try (ServerSocket probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                freePort = probe.getLocalPort();
            }

            IceAgent.performTask(recordingTask, progress, params(freePort), false);

            assertFalse(calls.contains("execute"));
        }

        @Test
        void whenThePeerNeverCompletesVerification() throws IOException {
            // A plain socket: the connection is queued, but nothing ever answers.
            try (ServerSocket silentPeer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                AgentConnectionParams params = params(silentPeer.getLocalPort());
                // The backlog lets the TCP connect succeed, but the TLS handshake is never
                // answered, so the 300 ms read timeout during verification ends the single
                // attempt.
                params.setVerificationTimeout(300);
                params.setMaxConnectAttempts(1);

                IceAgent.performTask(recordingTask, progress, params, false);
            }

            assertFalse(calls.contains("execute"));
        }

        @Test
        void whenTheTransportUrlIsUnusable() {
            AgentConnectionParams params = new AgentConnectionParams();
            // Lacking the tls_socket: prefix, this URL is rejected by ClientMessageService.address
            // before any service exists.
            params.setTransportUrl("named_pipe:ICEagent");

            IceAgent.performTask(recordingTask, progress, params, false);

            // Stricter than the other failure cases: not even a progress run may start.
            assertTrue(calls.isEmpty());
        }
    }
}
