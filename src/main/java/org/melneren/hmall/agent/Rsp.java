package org.melneren.hmall.agent;

/**
 * Reply of the old API: code is the envelope's status, info its message. data holds the
 * JsonSelector while the agent reads the body, then whatever the call hands back.
 */
public class Rsp {

    public final int code;
    public final String info;
    /**
     * Package-private so only the agent sets it; callers cast data() to the type their call
     * returns.
     */
    Object data;

    public Rsp(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public Object data() {
        return data;
    }
}
