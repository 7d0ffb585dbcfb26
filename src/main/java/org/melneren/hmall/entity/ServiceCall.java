package org.melneren.hmall.entity;

/**
 * The customer service phone number, as a setting's content.
 */
public class ServiceCall {

    /**
     * The phone number text, held as the setting's content.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
