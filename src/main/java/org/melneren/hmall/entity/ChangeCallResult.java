package org.melneren.hmall.entity;

/**
 * Result of asking for a call-back line: the virtual number to dial (x_number) bound to the
 * caller, or status 10001 with the price when the caller must pay first.
 */
public class ChangeCallResult {

    /**
     * This is null when the key is absent. Compare by value with a null check: == on Integer fails
     * for 10001, since only -128 to 127 are cached.
     */
    private Integer status;
    /**
     * The price is kept as the text the server sends.
     */
    private String price;
    private String bind_id;
    private String x_number;
    private String caller_number;

    public Integer getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getBind_id() {
        return bind_id;
    }

    public String getX_number() {
        return x_number;
    }

    public String getCaller_number() {
        return caller_number;
    }
}
