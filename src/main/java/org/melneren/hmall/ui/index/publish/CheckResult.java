package org.melneren.hmall.ui.index.publish;

/**
 * The server's answer before a consult call: type 1 may call now, 2 may pay or upgrade, 3 may only
 * pay; msg is the text the dialog shows.
 */
public class CheckResult {

    /**
     * Until set, type is 0, which matches none of the listed types.
     */
    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
