package org.melneren.hmall.agent;

/**
 * Failure of an old API call. type: 0 unexpected HTTP status, 1 network, 2 malformed reply,
 * 3 token missing or expired, 4 reply not understood, -1 interrupted, -2 anything else.
 */
public class NetException extends Exception {

    /**
     * These codes range from -2 to 4; callers branch on type() rather than on the message.
     */
    private final byte type;

    public NetException(byte type) {
        this.type = type;
    }

    public NetException(byte type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public NetException(byte type, String message) {
        super(message);
        this.type = type;
    }

    public byte type() {
        return type;
    }
}
