package org.melneren.hmall.entity;

/**
 * Posted when a customer-service push arrives while the chat is open: tid is the conversation,
 * mid the new message, nid the notification to dismiss (0 for none).
 */
public class CustomerServiceEvent {

    private int tid;
    private int mid;
    private int nid;

    public int getTid() {
        return tid;
    }

    public int getMid() {
        return mid;
    }

    public int getNid() {
        return nid;
    }

    /**
     * All three are ints, so passing them out of order still compiles; the order is tid, mid, nid.
     */
    public CustomerServiceEvent(int tid, int mid, int nid) {
        this.tid = tid;
        this.mid = mid;
        this.nid = nid;
    }
}
