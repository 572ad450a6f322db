/*
 * Mutable settings that IceAgentConnection reads once, in its constructor, to configure the client
 * message service: transport address, socket connect timeout, verification timeout, connect
 * attempt count and retry interval. Each field starts from the matching constant in Defaults, so a
 * fresh instance works without calling any setter. Changes made after the connection is
 * constructed do not reach it.
 */
package com.dalmedex.iceagent.api;

public class AgentConnectionParams {

    /**
     * Setters do no validation, so whatever value is stored is copied into the message service
     * context as is.
     */
    private String transportUrl = Defaults.transportUrl;
    private int socketConnectTimeout = Defaults.socketConnectTimeout;
    private int verificationTimeout = Defaults.verificationTimeout;
    private int maxConnectAttempts = Defaults.maxConnectAttempts;
    private long connectRetryInterval = Defaults.connectRetryInterval;

    public String getTransportUrl() {
        return transportUrl;
    }

    public void setTransportUrl(String transportUrl) {
        this.transportUrl = transportUrl;
    }

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public void setSocketConnectTimeout(int socketConnectTimeout) {
        this.socketConnectTimeout = socketConnectTimeout;
    }

    public int getVerificationTimeout() {
        return verificationTimeout;
    }

    public void setVerificationTimeout(int verificationTimeout) {
        this.verificationTimeout = verificationTimeout;
    }

    public int getMaxConnectAttempts() {
        return maxConnectAttempts;
    }

    public void setMaxConnectAttempts(int maxConnectAttempts) {
        this.maxConnectAttempts = maxConnectAttempts;
    }

    public long getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public void setConnectRetryInterval(long connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
    }

    /**
     * Default values of the settings above, which the fields start with.
     */
    public class Defaults {
        /**
         * Defaults is a non-static inner class, but its fields are compile-time constants, so they
         * are read as AgentConnectionParams.Defaults.x without any instance.
         */
        public static final String transportUrl = "tls_socket:127.0.0.1:52561";
        public static final int socketConnectTimeout = 15000;
        public static final int verificationTimeout = 10000;
        public static final int maxConnectAttempts = 3;
        public static final long connectRetryInterval = 1000l;
    }
}
