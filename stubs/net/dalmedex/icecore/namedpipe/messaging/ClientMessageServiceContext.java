// Stand-in for the message service library's settings: written from its callers in this project.
package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Where and how a ClientMessageService connects.
 */
public class ClientMessageServiceContext {

    private String transportUri;
    private String messageServiceName;
    private int maxConnectAttempts;
    private long connectRetryInterval;
    private int connectTimeout;
    private int verificationTimeout;

    public String getTransportUri() {
        return transportUri;
    }

    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public String getMessageServiceName() {
        return messageServiceName;
    }

    public void setMessageServiceName(String messageServiceName) {
        this.messageServiceName = messageServiceName;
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

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getVerificationTimeout() {
        return verificationTimeout;
    }

    public void setVerificationTimeout(int verificationTimeout) {
        this.verificationTimeout = verificationTimeout;
    }
}
